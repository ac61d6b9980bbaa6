/*
 * Creates and opens the local SQLite database with a single notes table, in which every column
 * except the ID is text. SQLiteOpenHelper calls onCreate the first time the database is opened,
 * and calls onUpgrade when the stored version is below DATABASE_VERSION.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class NotesDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "data";
    /**
     * Raising this value makes the helper call onUpgrade on databases that already exist.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Every column except _id is text not null, so each insert must supply a string for all of
     * them, for example "none" for a path with no saved map.
     */
    private static final String DATABASE_CREATE = "create table notes (" +
            "_id integer primary key autoincrement, " +
            "duration text not null, " +
            "distance text not null, " +
            "ritmo text not null, " +
	 		"calorias text not null, " +
	 		"path text not null, " +
            "day text not null," +
            "divisiones text not null);";

    public NotesDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only logs the change; no statement is run against db, so the notes table is left as it
        // was.
        Log.w("WorkoutDbAdapter", "Upgrading database from version " +
                oldVersion + " to " + newVersion + ", which will destroy all old data");
    }
}

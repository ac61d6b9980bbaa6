/*
 * Lists all saved workouts, newest first, and opens one in DetailActivity on tap. The database
 * opened in onCreate is queried again in every onResume, so returning from a detail screen
 * refreshes the list. A long press offers delete, which removes the snapshot file, then the row,
 * and reloads the list. Row views are filled by a SimpleCursorAdapter with HistorialViewBinder.
 */
package com.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.base.utils.BaseAppListActivity;
import com.test.R;

import java.io.File;

import unnamed.HistorialViewBinder;

public class Historial extends BaseAppListActivity {
	private DataBaseHelper dataBaseHelper;
	
	public Cursor cursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);
		setupActionBar();
		dataBaseHelper = new DataBaseHelper(this);
		dataBaseHelper.open();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadNotes();
		registerForContextMenu(getListView());
	}

	protected void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent i = new Intent(this, DetailActivity.class);
		// For a cursor-backed adapter, id is the row's _id, which is what fetchNote expects.
		i.putExtra("noteid", id);
		startActivity(i);
	}

	private void loadNotes() {
		cursor = dataBaseHelper.fetchAllNotes();
		// Managed cursors are closed by the activity, so each reload leaves the previous cursor to
		// it.
		startManagingCursor(cursor);
		String[] from = new String[] { DataBaseHelper.KEY_DURATION,
				DataBaseHelper.KEY_DISTANCE, DataBaseHelper.KEY_RITMO,
				DataBaseHelper.KEY_CAL, DataBaseHelper.KEY_PATH,
				DataBaseHelper.KEY_DATE };
		int to[] = new int[] { R.id.fecha, R.id.textarriba, R.id.textritm,
				R.id.shareButton };
		SimpleCursorAdapter notes = new SimpleCursorAdapter(this,
				R.layout.history_item, cursor, from, to);
		notes.setViewBinder(new HistorialViewBinder(this));
		setListAdapter(notes);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.ctxmenu, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// info.id is the _id of the long-pressed row.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();

		switch (item.getItemId()) {

		case R.id.delete:
			Cursor note = dataBaseHelper.fetchNote(info.id);
			startManagingCursor(note);
			// Shows the id of the row being deleted.
			Toast.makeText(this, Long.toString(info.id), Toast.LENGTH_SHORT)
					.show();
			String path = note.getString(note
					.getColumnIndexOrThrow(DataBaseHelper.KEY_PATH));
			// "none" marks a workout without a snapshot, so there is no file to remove.
			if (path != null && !path.equals("none")) {
				File file = new File("/mnt/sdcard/Selsalor/" + path);
				if (file.exists()) {
					file.delete();
				}
			}
			// The row is deleted after the file so that its path can still be read from it first.
			dataBaseHelper.deleteNote(info.id);
			// Builds a fresh cursor and adapter so the list no longer shows the deleted row.
			loadNotes();
			break;
		}
		return true;
	}

}

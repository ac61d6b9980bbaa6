/*
 * Opens the splits screen for the note shown by the DetailActivity passed in. Each click builds a
 * fresh intent, so it carries that activity's noteId as it is at click time.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.activity.DetailActivity;
import com.activity.DivisionActivity;

public class DivisionsClickListener implements View.OnClickListener {
    final DetailActivity activity;

    public DivisionsClickListener(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent in = new Intent(this.activity, DivisionActivity.class);
        // Forwards the current note id under the "noteid" extra key.
        in.putExtra("noteid", this.activity.noteId);
        this.activity.startActivity(in);
    }

}

/*
 * Fills each history row from the cursor, choosing what to write by view ID: date, top text, time,
 * and a share listener on the button.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.activity.Historial;
import com.test.R;

public class HistorialViewBinder implements SimpleCursorAdapter.ViewBinder {
    final Historial historial;

    public HistorialViewBinder(Historial historial) {
        this.historial = historial;
    }

    @Override
    public boolean setViewValue(View v, Cursor c, int i) {
        int id = v.getId();
        // Reads cursor columns by fixed index (6, 1, 2), so it depends on the cursor's column
        // order.
        if (id == R.id.fecha) {
            ((TextView) v).setText(c.getString(6));
        } else if (id == R.id.textarriba) {
            ((TextView) v).setText(c.getString(1));
        } else if (id == R.id.textritm) {
            ((TextView) v).setText("Tiempo: " + c.getString(2));
        } else if (id == R.id.shareButton) {
            // A new listener is attached on every bind, and it finds its row from the clicked
            // view's position.
            v.setOnClickListener(new ShareClickListener(this));
        }
        // Returns true for every view, including unmatched IDs, so SimpleCursorAdapter never binds
        // any view itself.
        return true;
    }

}

package unnamed;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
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
        String result;
        String day;
        int id = v.getId();
        if (id == R.id.fecha) {
            // Indexes follow the notes table: 6 is day, 1 duration, 2 distance.
            day = c.getString(6);
            TextView text_fecha = (TextView) v;
            text_fecha.setText(day);
        } else if (id == R.id.textarriba) {
            result = c.getString(1);
            TextView text_arriba = (TextView) v;
            text_arriba.setText(result);
        } else if (id == R.id.textritm) {
            result = "Tiempo: " + c.getString(2);
            TextView text_ritmo = (TextView) v;
            text_ritmo.setText(result);
        } else if (id == R.id.shareButton) {
            ImageView share = (ImageView) v;
            // A new listener is attached every time the row is bound, replacing the one on a
            // recycled view.
            share.setOnClickListener(new ShareClickListener(this));
        }
        return true;
    }

}

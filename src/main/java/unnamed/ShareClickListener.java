/*
 * Shares a history entry. It maps the clicked button back to its list row and moves the activity's
 * cursor there. If that row's stored image file exists, it opens a chooser with the JPEG and a
 * text built from string resources and two cursor columns.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.test.R;

import java.io.File;

class ShareClickListener implements View.OnClickListener {

    final HistorialViewBinder binder;

    ShareClickListener(HistorialViewBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onClick(View v) {
        // The position comes from the clicked view, so it matches the row now showing this button,
        // even with recycled rows.
        int position = binder.historial.getListView().getPositionForView(v);
        binder.historial.cursor.moveToPosition(position);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        // Column 5 is read as a file name under the directory MapSnapshotSaver writes to.
        String path = binder.historial.cursor.getString(5);
        // "none" is what MapSnapshotSaver stores when the map could not be saved. Such rows, and
        // rows whose file no longer exists, do nothing when tapped.
        if (!path.equals("none")) {
            File imageFile = new File("/mnt/sdcard/Selsalor/" + path);
            if (imageFile.exists()) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
                String text = binder.historial.getString(R.string.usando) + binder.historial.getString(R.string.app_name) + binder.historial.getString(R.string.recorrido) + binder.historial.cursor.getString(1) + binder.historial.getString(R.string.en) + binder.historial.cursor.getString(2);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                binder.historial.startActivity(Intent.createChooser(shareIntent, binder.historial.getString(R.string.compartir)));
            }
        }
    }

}

/*
 * Negative button of the GPS-off dialog shown when starting. It only cancels the dialog, so the
 * workout stays unstarted.
 */
package unnamed;

import android.content.DialogInterface;

class GpsDialogCancelListener implements DialogInterface.OnClickListener {
    final WorkoutStartClickListener parent;

    GpsDialogCancelListener(WorkoutStartClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}

/*
 * Negative button of the GPS-off dialog shown when continuing. It only cancels the dialog, so the
 * workout stays paused.
 */
package unnamed;

import android.content.DialogInterface;

class ResumeGpsCancelListener implements DialogInterface.OnClickListener {
    final WorkoutPauseClickListener parent;

    ResumeGpsCancelListener(WorkoutPauseClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}

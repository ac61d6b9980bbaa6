/*
 * Negative button handler for a main-activity dialog. It only cancels the dialog and leaves the
 * activity as it is.
 */
package unnamed;

import android.content.DialogInterface;

import com.activity.MainActivity;

public class MainCancelListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    public MainCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}

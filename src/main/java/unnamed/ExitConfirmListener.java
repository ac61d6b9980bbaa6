/*
 * Dialog button handler that raises the activity's notifyOnPause flag and closes the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.activity.MainActivity;

public class ExitConfirmListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    public ExitConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // Set before finish, so the flag is already true when the activity's pause runs.
        activity.notifyOnPause = true;
        activity.finish();
    }
}

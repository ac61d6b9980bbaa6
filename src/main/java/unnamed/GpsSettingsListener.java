/*
 * Positive button of the GPS-off dialog shown when continuing. It opens the system location
 * settings from the workout's activity, and the workout stays paused until continue is pressed
 * again with GPS on.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class GpsSettingsListener implements DialogInterface.OnClickListener {
    final WorkoutPauseClickListener parent;

    GpsSettingsListener(WorkoutPauseClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        Intent gpsOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        this.parent.workout.getActivity().startActivity(gpsOptionsIntent);
    }
}

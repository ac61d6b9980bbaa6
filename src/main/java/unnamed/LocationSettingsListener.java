/*
 * Positive button of the GPS-off dialog shown when starting. It opens the system location settings
 * from the workout's activity, and the workout starts only when start is pressed again with GPS
 * on.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsListener implements DialogInterface.OnClickListener {
    final WorkoutStartClickListener parent;

    LocationSettingsListener(WorkoutStartClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        Intent gpsOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        this.parent.workout.getActivity().startActivity(gpsOptionsIntent);
    }
}

/*
 * Receives the service's location broadcasts and applies them to the workout screen. It stores the
 * broadcast distance and max speed, passes the fix to the workout's location listener, and
 * recenters the map. While counting, it also draws the route, recalculates duration, calories, max
 * speed and divisions, and refreshes the fields. The workout's last location is updated only at
 * the end, so during these calls it still holds the previous fix.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.activity.ui.Workout;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

public class WorkoutUpdateReceiver extends BroadcastReceiver {
    final Workout workout;

    public WorkoutUpdateReceiver(Workout workout) {
        this.workout = workout;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // May be null when the extra is missing, but distance and max speed below are stored
        // either way.
        Location location = intent.getParcelableExtra("newlocation");
        // Both default to 0 when their extra is absent.
        Workout.setDistance(workout, intent.getFloatExtra("distance", 0f));
        Workout.setMaxSpeed(workout, intent.getFloatExtra("maxspeed", 0f));

        // Nothing else is processed until the workout has a location listener and a location.
        if (Workout.getLocationListener(this.workout) != null && location != null) {
            Workout.getLocationListener(this.workout).onLocationChanged(location);

            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(latLng);
            Workout.getGoogleMap(this.workout).animateCamera(cameraUpdate);

            // While counting, each fix draws the route and refreshes the fields. The calculations
            // also need a previous fix, so the first counted fix after the listener's first fix
            // only draws and refreshes.
            if (Workout.isCounting(this.workout)) {
                this.workout.drawRoute(location);
                if (Workout.getLastLocation(this.workout) != null) {
                    String time = Workout.getChronometer(this.workout).getText().toString();
                    // The chronometer text is split on colons. With hours, 1:02:03 gives 3600 +
                    // 120 + 3 = 3723 seconds; without them, 12:34 gives 720 + 34 = 754.
                    String[] units = time.split(":");
                    if (units.length > 2) {
                        Workout.setDuration(this.workout, ((Integer.parseInt(units[0]) * 60) * 60) + (Integer.parseInt(units[1]) * 60) + Integer.parseInt(units[2]));
                    } else if (units.length > 0) {
                        Workout.setDuration(this.workout, 60 * (Integer.parseInt(units[0])) + Integer.parseInt(units[1]));
                    }
                    // Duration is set first, so these calls see the time at this fix.
                    this.workout.calculateCalories(location);
                    this.workout.calculateMaxSpeed();
                    this.workout.checkDivision();
                }
                this.workout.populateFields();
            }
            // Set for every fix that gets this far, counting or not, so the first fix after
            // counting starts already has a previous point.
            Workout.setLastLocation(this.workout, location);
        }
    }
}

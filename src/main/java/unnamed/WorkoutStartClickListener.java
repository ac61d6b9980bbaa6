package unnamed;

import android.app.AlertDialog;
import android.location.LocationManager;
import android.util.Log;
import android.view.View;

import com.activity.ui.Workout;
import com.test.R;

/**
 * Handles the start/finish button, treating its label as the state. With the start label it starts
 * the chronometer if GPS is on, or asks the user to turn GPS on. With the end label it runs
 * SaveMapTask to capture the map and open the summary. Any other label does nothing.
 */
public class WorkoutStartClickListener implements View.OnClickListener {
    final Workout workout;

    public WorkoutStartClickListener(Workout workout) {
        this.workout = workout;
    }

    @Override
    public void onClick(View v) {
        Log.d(Workout.TAG, workout.finishButton.getText().toString());
        if (workout.finishButton.getText().toString().equals(workout.getString(R.string.start))) {
            if (Workout.getLocationManager(this.workout).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                workout.startChronometer();
            } else {
                // Neither dialog button starts the workout; after turning on GPS the user must
                // press start again.
                final AlertDialog.Builder builder = new AlertDialog.Builder(workout.getActivity());
                builder.setMessage(workout.getString(R.string.gps))
                        .setCancelable(false)
                        .setPositiveButton(workout.getString(R.string.actgps), new LocationSettingsListener(this));
                builder.setNegativeButton(workout.getString(R.string.cancelar), new GpsDialogCancelListener(this));
                AlertDialog alert = builder.create();
                alert.show();
            }
        } else if (workout.finishButton.getText().toString().equals(workout.getString(R.string.end))) {
            // A new task is created on each press, because an AsyncTask instance can be executed
            // only once.
            new SaveMapTask(workout).execute();
        }
    }
}

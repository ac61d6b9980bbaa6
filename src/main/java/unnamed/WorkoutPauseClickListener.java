package unnamed;

import android.app.AlertDialog;
import android.location.LocationManager;
import android.view.View;

import com.activity.ui.Workout;
import com.test.R;

/**
 * Handles the pause/continue button, treating its label as the state. With the pause label it
 * pauses the chronometer. With the continue label it resumes or starts the chronometer if GPS is
 * on, and otherwise shows a dialog that offers the location settings. Labels are compared with
 * string resources, so the button text must match them exactly, and any other label does nothing.
 */
public class WorkoutPauseClickListener implements View.OnClickListener {
    final Workout workout;

    public WorkoutPauseClickListener(Workout workout) {
        this.workout = workout;
    }

    @Override
    public void onClick(View v) {
        if (workout.pauseButton.getText().toString().equals(workout.getString(R.string.pause))) {
            workout.pauseChronometer();
        } else if (workout.pauseButton.getText().toString().equals(workout.getString(R.string.conti))) {
            // Only continuing checks GPS; pausing never needs it.
            if (Workout.getLocationManager(this.workout).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // The finish button's label separates the two continue cases: the end label means
                // a workout is under way and gets resumed, and any other label starts a new one.
                if (workout.finishButton.getText().toString().equals(workout.getString(R.string.end))) {
                    workout.resumeChronometer();
                } else {
                    workout.startChronometer();
                }
            } else {
                // The dialog cannot be dismissed by back or an outside touch, so the user has to
                // pick one of its two buttons.
                final AlertDialog.Builder builder = new AlertDialog.Builder(workout.getActivity());
                builder.setMessage(workout.getString(R.string.gps))
                        .setCancelable(false)
                        .setPositiveButton(workout.getString(R.string.actgps), new GpsSettingsListener(this));
                builder.setNegativeButton(workout.getString(R.string.cancelar), new ResumeGpsCancelListener(this));
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
    }

}

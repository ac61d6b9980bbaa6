/*
 * Finishes a workout. It shows a progress dialog, requests a map capture and waits on a background
 * thread until the workout's stopped flag turns true, then opens the Completed screen on the UI
 * thread with the workout's totals and saved map path. MapSnapshotSaver sets that flag after
 * writing the image or failing to, and this task resets it to false afterwards.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.activity.Completed;
import com.activity.ui.Workout;
import com.test.R;

public class SaveMapTask extends AsyncTask<Void, Void, Void> {
    final Workout workout;

    SaveMapTask(Workout workout) {
        this.workout = workout;
    }

    @Override
    protected void onPreExecute() {
        // Indeterminate dialog that cannot be cancelled, stored on the workout so onPostExecute
        // can dismiss it.
        Workout.setProgressDialog(workout, ProgressDialog.show(this.workout.getActivity(), this.workout.getString(R.string.wait), this.workout.getString(R.string.savemap), true));
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Called from the background thread, and the loop below ends only once the capture's
        // callback sets the stopped flag.
        workout.captureScreen();
        // Waits until the map snapshot has been written
        while (!Workout.isStopped(this.workout)) {
        }
        // Reset so the next save waits for its own snapshot instead of passing at once.
        Workout.setStopped(this.workout, false);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Runs on the UI thread after the wait; the path already holds the file name or "none".
        Workout.getProgressDialog(this.workout).dismiss();
        // The Completed screen reads these extras by key, and totaltime is the chronometer's
        // displayed text, not a number.
        Intent completedIntent = new Intent(this.workout.getActivity(), Completed.class);
        completedIntent.putExtra("totaltime", Workout.getChronometer(this.workout).getText().toString());
        completedIntent.putExtra("totaldistance", Workout.getDistance(this.workout));
        completedIntent.putExtra("avspeed", Workout.getAverageSpeed(this.workout));
        completedIntent.putExtra("maxspeed", Workout.getMaxSpeed(this.workout));
        completedIntent.putExtra("totalcalories", Workout.getCalories(this.workout));
        completedIntent.putExtra("path", Workout.getPath(this.workout));
        completedIntent.putExtra("divisiones", Workout.getSplits(this.workout));
        // Stopped after totaltime was read, so the extra holds the last time shown.
        workout.stopChronometer();
        this.workout.startActivity(completedIntent);
    }

}

package unnamed;

import android.graphics.Bitmap;
import android.util.Log;

import com.activity.ui.Workout;
import com.google.android.gms.maps.GoogleMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MapSnapshotSaver implements GoogleMap.SnapshotReadyCallback {
    Bitmap snapshot;
    final Workout workout;

    public MapSnapshotSaver(Workout workout) {
        this.workout = workout;
    }

    @Override
    public void onSnapshotReady(Bitmap snapshot) {
        this.snapshot = snapshot;

        // The file name is the current epoch millis, e.g. 1700000000000.jpeg, kept as the
        // workout's path.
        Workout.setPath(this.workout, System.currentTimeMillis() + ".jpeg");

        try {
            new File("/mnt/sdcard/Selsalor/").mkdirs();
            // A map that could not produce a snapshot hands over null, which fails like a write.
            if (this.snapshot == null) {
                throw new IOException("No snapshot");
            }
            FileOutputStream out = new FileOutputStream("/mnt/sdcard/Selsalor/" + Workout.getPath(this.workout));
            this.snapshot.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            Log.e(Workout.TAG, "Error: ", e);
            // On failure the path becomes "none", which the share path checks before attaching a
            // file.
            Workout.setPath(workout, "none");
        } catch (IOException e) {
            Log.e(Workout.TAG, "Error: ", e);
            Workout.setPath(workout, "none");
        }
        // Set whether the write succeeded or hit an I/O error, so SaveMapTask stops waiting either
        // way.
        Workout.setStopped(this.workout, true);
    }
}

/*
 * Receives location fixes for LocationService. Each fix reloads the service's running and paused
 * flags from the prefs file, updates distance while running, and is broadcast with the totals
 * under the NewLocation action. A paused flag found in prefs works as a one-shot reset: it is
 * cleared in prefs and every total is restored to its starting value before the fix is used. The
 * iscounting and isstopped keys are the state shared with whatever writes them.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

import com.activity.LocationService;

public class ServiceLocationListener implements LocationListener {
    final LocationService service;
    /**
     * Copy of the latest fix from this listener, kept apart from the service's own last location,
     * which drives distance.
     */
    Location lastLocation;

    public ServiceLocationListener(LocationService service, String provider) {
        this.service = service;
        Log.d(LocationService.getTag(), "LocationListener " + provider);
        // Starts as an empty location for the provider, so set has an object to copy into.
        lastLocation = new Location(provider);
    }

    @Override
    public void onLocationChanged(Location location) {
        SharedPreferences preferences;
        Log.d(LocationService.getTag(), "onLocationChanged: " + location);

        // Read fresh on every fix, so flag changes made elsewhere take effect on the next update.
        preferences = this.service.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        LocationService.setRunning(this.service, preferences.getBoolean("iscounting", false));
        LocationService.setPaused(this.service, preferences.getBoolean("isstopped", false));

        // Location.set copies the fix's values into this object rather than keeping the caller's
        // reference.
        lastLocation.set(location);

        // The reset runs before the distance step, so the fix that triggers it starts a new track:
        // the last location is now null, no distance is computed, and the fix becomes the origin
        // if running.
        if (LocationService.isPaused(this.service)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("isstopped", false);
            // commit writes synchronously, so the cleared flag is stored before the next fix reads
            // it.
            editor.commit();
            LocationService.setTotalDistance(this.service, 0f);
            LocationService.setSpeed(this.service, 0f);
            LocationService.setAvgSpeed(this.service, 0f);
            LocationService.setCalories(this.service, 0f);
            LocationService.setDivisionCount(this.service, 0);
            // Pace and max speed restart at -1, while the other totals restart at 0.
            LocationService.setPace(this.service, -1f);
            LocationService.setMaxSpeed(this.service, -1f);
            LocationService.setDivisionsLog(this.service, "");
            LocationService.setLastLocation(this.service, null);
        }

        if (LocationService.isRunning(this.service)) {
            // The first fix after a start or reset has no previous point and only becomes the
            // origin. From the second fix on, each fix and the previous one are passed to
            // calculateTotalDistance.
            if (LocationService.getLastLocation(this.service) != null) {
                this.service.calculateTotalDistance(location, LocationService.getLastLocation(this.service));
            }
            // Stored only while running, so when running resumes, the first new fix is measured
            // from the last fix taken while running.
            LocationService.setLastLocation(this.service, location);
        }

        // Implicit broadcast identified only by its action. The maxspeed extra carries the
        // service's pace, which WorkoutUpdateReceiver stores as the workout's max speed.
        Intent broadcastIntent = new Intent();
        broadcastIntent.putExtra("newlocation", location);
        broadcastIntent.putExtra("distance", LocationService.getTotalDistance(this.service));
        broadcastIntent.putExtra("maxspeed", LocationService.getPace(this.service));
        broadcastIntent.setAction("NewLocation");
        this.service.sendBroadcast(broadcastIntent);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d(LocationService.getTag(), "onProviderDisabled: " + provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d(LocationService.getTag(), "onProviderEnabled: " + provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d(LocationService.getTag(), "onStatusChanged: " + provider);
    }
}

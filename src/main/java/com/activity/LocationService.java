/*
 * Background service holding a run's position and running totals. onCreate gets the system
 * LocationManager and requests GPS updates for the first listener. onDestroy removes updates for
 * both listeners. The static accessors expose the fields to the location listeners. The calculate
 * methods accumulate distance and derive speed and pace from a pair of fixes. onBind returns null,
 * so the service is only started and stopped, never bound.
 */
package com.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.util.Log;

import unnamed.ServiceLocationListener;

public class LocationService extends Service {

	private static final String TAG = LocationService.class.getSimpleName();
	private LocationManager locationManager = null;
	private Location lastLocation = null;
	private float totalDistance = 0;
	private float speed = 0;
	private float avgSpeed = 0;
	private float calories = 0;
	/**
	 * -1 marks that no pace has been derived; both calculate methods fall back to it on a zero
	 * segment or a zero speed.
	 */
	private float pace = -1;
	/**
	 * Starts at -1 like pace; in this class only setMaxSpeed changes it.
	 */
	private float maxSpeed = -1;
	private int divisionCount = 0;
	private String divisionsLog = "";
	private boolean running = false;
	private boolean paused = false;

	/**
	 * Index 0 handles GPS and index 1 the network provider; only index 0 is registered in
	 * onCreate.
	 */
	ServiceLocationListener[] listeners = new ServiceLocationListener[] {
			new ServiceLocationListener(this, LocationManager.GPS_PROVIDER),
			new ServiceLocationListener(this, LocationManager.NETWORK_PROVIDER) };

	// Accessors used by the location listeners
	public static float setTotalDistance(LocationService service, float totalDistance) {
		// Each setter here stores the value on the given service and returns that same value, so a
		// caller can assign and use it in one expression.
		service.totalDistance = totalDistance;
		return totalDistance;
	}

	public static int setDivisionCount(LocationService service, int divisionCount) {
		service.divisionCount = divisionCount;
		return divisionCount;
	}

	public static Location setLastLocation(LocationService service, Location lastLocation) {
		service.lastLocation = lastLocation;
		return lastLocation;
	}

	public static String getTag() {
		return TAG;
	}

	public static String setDivisionsLog(LocationService service, String divisionsLog) {
		service.divisionsLog = divisionsLog;
		return divisionsLog;
	}

	public static boolean isPaused(LocationService service) {
		return service.paused;
	}

	public static boolean setRunning(LocationService service, boolean running) {
		service.running = running;
		return running;
	}

	public static float setSpeed(LocationService service, float speed) {
		service.speed = speed;
		return speed;
	}

	public static boolean isRunning(LocationService service) {
		return service.running;
	}

	public static boolean setPaused(LocationService service, boolean paused) {
		service.paused = paused;
		return paused;
	}

	public static float setAvgSpeed(LocationService service, float avgSpeed) {
		service.avgSpeed = avgSpeed;
		return avgSpeed;
	}

	public static Location getLastLocation(LocationService service) {
		return service.lastLocation;
	}

	public static float getTotalDistance(LocationService service) {
		return service.totalDistance;
	}

	public static float setCalories(LocationService service, float calories) {
		service.calories = calories;
		return calories;
	}

	public static float getPace(LocationService service) {
		return service.pace;
	}

	public static float setPace(LocationService service, float pace) {
		service.pace = pace;
		return pace;
	}

	public static float setMaxSpeed(LocationService service, float maxSpeed) {
		service.maxSpeed = maxSpeed;
		return maxSpeed;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(TAG, "onStartCommand");
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service after it is killed, in which case
		// onStartCommand gets a null Intent.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate");
		initializeLocationManager();
		try {
			// Updates arrive at most every 5000 ms and only after a move of at least 1 m.
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 5000, 1,
					listeners[0]);

		} catch (java.lang.SecurityException ex) {
			Log.i(TAG, "fail to request location update, ignore", ex);
		} catch (IllegalArgumentException ex) {
			Log.d(TAG,
					"gps provider does not exist " + ex.getMessage());
		}
	}

	@Override
	public void onDestroy() {
	
		Log.d(TAG, "onDestroy");

		super.onDestroy();
		
		if (locationManager != null) {
			// Each removal sits in its own try block so that one failure does not stop the
			// remaining listeners from being removed.
			for (int i = 0; i < listeners.length; i++) {
				try {
					locationManager.removeUpdates(listeners[i]);
				} catch (Exception ex) {
					Log.i(TAG, "fail to remove location listners, ignore", ex);
				}
			}
		}


	}

	private void initializeLocationManager() {
		Log.d(TAG, "initializeLocationManager");
		// Aquire a reference to the system Location Manager
		if (locationManager == null) {
			// Fetched once from the application context and reused afterwards.
			locationManager = (LocationManager) this.getApplicationContext()
					.getSystemService(Context.LOCATION_SERVICE);
		}
	}

	public float calculateDistance(Location lastLocation, Location thisLocation) {
		// returns distance in meters
		return lastLocation.distanceTo(thisLocation);
	}

	public void calculateTotalDistance(Location lastLocation,
			Location thisLocation) {
		float lastDistance = calculateDistance(lastLocation, thisLocation);
		// The total accumulates the segment length returned by distanceTo, which is in metres.
		totalDistance += lastDistance;

		// Calc pace from the last segment here
		if (lastDistance > 0) {
			// Pace comes from the last segment's length, so a 10 m segment gives 83.33 / 10 =
			// 8.333; a zero-length segment yields -1.
			pace = 83.33f / lastDistance;
		} else {
			pace = -1;
		}
	}

	public void calculateMaxSpeed(Location lastLocation, Location thisLocation) {
		// store the current speed in km/h
		speed = (thisLocation.getSpeed() * 3600) / 1000;
		if (speed > 0) {
			// Gives minutes per km from km/h, so 60 / 9 = 6.67; a zero speed gives -1. Whichever
			// calculate method runs last sets pace.
			pace = 60f / speed;
		} else {
			pace = -1;
		}
	}

}

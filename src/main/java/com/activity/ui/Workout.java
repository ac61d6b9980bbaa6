/*
 * Runs a workout screen: a map showing the route, a chronometer, and distance, pace, max pace and
 * calorie figures. onCreateView registers a WorkoutUpdateReceiver for "NewLocation" broadcasts,
 * starts LocationService and wires the map and the views, and onDestroy undoes the service and the
 * receiver. The start and pause listeners drive startChronometer, pauseChronometer,
 * resumeChronometer and stopChronometer, which keep the counting and paused flags. Those flags are
 * stored in the "prefs" SharedPreferences so onResume can restore them. The static getters and
 * setters give classes in other packages access to the private workout state.
 */
package com.activity.ui;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.TextView;

import com.activity.LocationService;
import com.activity.utils.TouchEffect;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.test.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

import unnamed.MapSnapshotSaver;
import unnamed.WorkoutPauseClickListener;
import unnamed.WorkoutStartClickListener;
import unnamed.WorkoutUpdateReceiver;

public class Workout extends Fragment implements View.OnClickListener, LocationSource  {

    /**
     * Log tag used by calculateMaxSpeed and checkDivision.
     */
    public static final String TAG = Workout.class.getSimpleName();
    /**
     * Request code of the startup permission request.
     */
    private static final int LOCATION_CODE = 1;
    /**
     * Request code of captureScreen's storage permission request.
     */
    private static final int SAVE_CODE = 2;

    /**
     * The hosting activity, captured in onCreateView and used to look up the location system
     * service.
     */
    private Context context;

    /**
     * Registered in onCreateView and unregistered in onDestroy, so both must run against the same
     * attached activity.
     */
    WorkoutUpdateReceiver locationReceiver;
    private Chronometer chronometer;
    /**
     * Kept from onCreate, which runs before onCreateView, so the map view can be created with the
     * saved bundle.
     */
    private Bundle savedState;

    public Button pauseButton;
    public Button finishButton;
    TextView distanceView;
    TextView avgSpeedView;
    TextView caloriesView;
    TextView maxSpeedView;

    private GoogleMap googleMap;
    Polyline routeLine;
    private MapView mapView;
    private LocationManager locationManager;
    /**
     * Set by the map through activate and cleared by deactivate, so readers of getLocationListener
     * must expect null.
     */
    private LocationSource.OnLocationChangedListener locationListener;
    private ProgressDialog progressDialog;

    private boolean counting = false;
    private boolean paused = false;
    long startTime = 0;
    /**
     * Chronometer text captured by pauseChronometer and parsed back by resumeChronometer;
     * startChronometer sets a placeholder.
     */
    private String elapsedText;

    private Location lastLocation = null;
    /**
     * Metres, as accumulated from Location.distanceTo; populateFields divides by 1000 for the Km
     * display.
     */
    private float distance = 0;
    private float duration = 0;
    private float calories = 0;
    private float pendingTime = 0;
    /**
     * -1 means no value yet; populateFields shows "N/A" for it instead of a number.
     */
    private float averageSpeed = -1;
    private float maxSpeed = -1;
    private float lapSpeed = -1;
    /**
     * Stays "none" until setPath stores a value.
     */
    private String path = "none";
    private int lapCount = 1;
    private String splits = "";


    /**
     * Holds the route points; drawRoute replaces it with the polyline's list whenever a polyline
     * exists.
     */
    List<LatLng> routePoints = new ArrayList<>();
    // Written on the main thread by MapSnapshotSaver while SaveMapTask waits on it in the background.
    private volatile boolean stopped = false;

    //Preparing values for split calculation
    float lastSplitDistance = 0;
    float lastSplitTime = 0;

    /**
     * One shared touch effect attached to both buttons in setupButtonListeners.
     */
    public static final TouchEffect TOUCH = new TouchEffect();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.workout, null);

        context = getActivity();
        setupButtonListeners(rootView);

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        locationReceiver = new WorkoutUpdateReceiver(this);

        //Registering the broadcast receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("NewLocation");
        getActivity().registerReceiver(locationReceiver, filter);

        //Starting the service that will get locations
        getActivity().startService(new Intent(getActivity(), LocationService.class));

        // The maps library is initialised before the map view is created or its map requested.
        MapsInitializer.initialize(getActivity());
        mapView = (MapView) rootView.findViewById(R.id.map);
        mapView.onCreate(savedState);

        // Also triggers the permission request and installs this fragment as the map's location
        // source.
        initMap(rootView);

        finishButton = (Button) rootView.findViewById(R.id.finish);
        pauseButton = (Button) rootView.findViewById(R.id.pause);

        distanceView = (TextView) rootView.findViewById(R.id.distancia);
        avgSpeedView = (TextView) rootView.findViewById(R.id.velmedia);
        caloriesView = (TextView) rootView.findViewById(R.id.calorias);
        maxSpeedView = (TextView) rootView.findViewById(R.id.maxspeed);

        chronometer = (Chronometer) rootView.findViewById(R.id.chronometer1);
        // Set after setupButtonListeners, so these listeners replace the fragment's own click
        // handler on both buttons.
        finishButton.setOnClickListener(new WorkoutStartClickListener(this));
        pauseButton.setOnClickListener(new WorkoutPauseClickListener(this));
        // Resetting before populating makes the views start at zero distance, zero calories and
        // "N/A" paces.
        restartStats();
        populateFields();

        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    /**
     * Acts only on the first call; if the view yields no map, neither the permission request nor
     * the location source happens.
     */
    private void initMap(View rootView){
        if (googleMap == null) {
            googleMap = ((MapView) rootView.findViewById(R.id.map)).getMap();
            if (googleMap != null) {
                requestLocationPermissions();
                googleMap.setLocationSource(this);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Requires every requested permission to be granted. An empty result, as when the request
        // is cancelled, counts as a denial.
        boolean granted = grantResults.length > 0 && !ArrayUtils.contains(grantResults, PackageManager.PERMISSION_DENIED);
        switch (requestCode) {
            case LOCATION_CODE :
                // A denial closes the activity.
                if (granted) {
                    moveCameraToLastLocation();
                } else {
                    this.getActivity().finish();
                }
                break;
            case SAVE_CODE :
                // Without storage the run is still summarised, with no snapshot.
                if (granted) {
                    saveScreen();
                } else {
                    new MapSnapshotSaver(this).onSnapshotReady(null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks for both permissions in one request as soon as either is denied, under LOCATION_CODE.
     * When both are already granted no request is made, so moveCameraToLastLocation runs only
     * after a grant arrives in onRequestPermissionsResult.
     */
    private void requestLocationPermissions() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_DENIED) {
                requestPermissions(permissions, LOCATION_CODE);
                break;
            }
        }
    }

    /**
     * Prefers the GPS fix and falls back to the network provider. The bare zoom to 15 comes first,
     * so with no fix from either provider the camera still ends up zoomed in.
     */
    private void moveCameraToLastLocation(){
        googleMap.setMyLocationEnabled(true);
        Location location = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null){
            googleMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            location = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (location != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 15));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // The location manager is fetched again on every resume.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The my-location layer needs a location permission; without one it waits for the grant.
        if (locationManager != null && googleMap != null && ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
        }
        // Restores the flags written by onPause or startChronometer; both default to false on
        // first use.
        SharedPreferences preferences = getActivity().getSharedPreferences("prefs", Activity.MODE_PRIVATE);
        counting = preferences.getBoolean("iscounting", false);
        paused = preferences.getBoolean("ispaused", false);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Stores the flags and current figures; commit writes synchronously before the fragment
        // goes to the background.
        SharedPreferences preferences = getActivity().getSharedPreferences("prefs", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("iscounting", counting);
        editor.putBoolean("ispaused", paused);
        editor.putString("elapsed", elapsedText);
        editor.putFloat("distancetext", distance);
        editor.putFloat("avspeedtext", averageSpeed);
        editor.putFloat("maxspeedtext", maxSpeed);
        editor.putFloat("calories", calories);
        editor.putLong("starttime", startTime);
        editor.commit();
    }

    @Override
    public void onDestroy() {
        // Stopping the service and unregistering the receiver need getActivity, so this runs while
        // the fragment is still attached.
        mapView.onDestroy();
        super.onDestroy();
        getActivity().stopService(new Intent(getActivity(), LocationService.class));
        getActivity().unregisterReceiver(locationReceiver);
    }

    /**
     * Uses the button views found in the layout, not the fields, which onCreateView assigns only
     * afterwards.
     */
    private void setupButtonListeners(View root) {
        View pauseButton = root.findViewById(R.id.pause);
        pauseButton.setOnClickListener(this);
        pauseButton.setOnTouchListener(TOUCH);

        View finishButton = root.findViewById(R.id.finish);
        finishButton.setOnClickListener(this);
        finishButton.setOnTouchListener(TOUCH);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        locationListener = onLocationChangedListener;
    }

    @Override
    public void deactivate() {
        locationListener = null;
    }

    /**
     * Clears the previous workout first, which also removes the old polyline from the map, and
     * then counts from now. The flags are committed at once rather than waiting for onPause. A new
     * 5-pixel blue polyline starts the route, so drawRoute's points appear only after this call.
     */
    public void startChronometer() {
        restartStats();
        startTime = SystemClock.elapsedRealtime();
        chronometer.setBase(startTime);
        chronometer.start();
        elapsedText = "nada";
        finishButton.setText(getString(R.string.end));
        pauseButton.setText(getString(R.string.pause));
        counting = true;
        paused = false;
        //Writing in shared preferences that the activity is counting/has been paused
        SharedPreferences preferences = getActivity().getSharedPreferences("prefs", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("iscounting", counting);
        editor.putBoolean("ispaused", paused);
        editor.commit();
        if (googleMap != null) {
            routeLine = googleMap.addPolyline(new PolylineOptions().width(5).color(Color.BLUE));
        }
    }

    /**
     * Leaves the statistics in place so populateFields shows the final figures. It writes an
     * "isstopped" preference key, which is separate from the volatile stopped field.
     */
    public void stopChronometer() {
        chronometer.stop();
        finishButton.setText(getString(R.string.start));
        pauseButton.setText(getString(R.string.conti));
        counting = false;
        paused = false;
        populateFields();
        //Marking the workout as stopped in shared preferences
        SharedPreferences preferences = getActivity().getSharedPreferences("prefs", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isstopped", true);
        editor.commit();
    }

    /**
     * The text is captured before stop so resumeChronometer can rebuild the elapsed time from it.
     */
    public void pauseChronometer() {
        elapsedText = chronometer.getText().toString();
        chronometer.stop();
        pauseButton.setText(getString(R.string.conti));
        counting = false;
        paused = true;
    }

    /**
     * Stats are reset only when the workout was not paused, i.e. a fresh start through this path.
     * The base is moved back by the parsed time: paused at "12:34", the base becomes now minus
     * 754,000 ms, so the display continues from 12:34.
     */
    public void resumeChronometer() {
        if (!paused){
            restartStats();
        }
        // Expects elapsedText in the chronometer's own format, as captured by pauseChronometer.
        // "1:02:03" gives 3,723,000 ms and "12:34" gives 754,000 ms; startChronometer's placeholder,
        // with no colon, gives 0.
        String[] units = elapsedText.split(":");
        int elapsedMillis = 0;
        if (units.length > 2) {
            elapsedMillis += Integer.parseInt(units[0]) * 60 * 60 * 1000
                    + Integer.parseInt(units[1]) * 60 * 1000 + Integer.parseInt(units[2]) * 1000;
        } else if (units.length > 1) {
            elapsedMillis += Integer.parseInt(units[0]) * 60 * 1000
                    + Integer.parseInt(units[1]) * 1000;
        }
        chronometer.setBase(SystemClock.elapsedRealtime() - elapsedMillis);
        chronometer.start();
        pauseButton.setText(getString(R.string.pause));
        counting = true;
        paused = false;
    }

    /**
     * Straight-line distance in metres between the two fixes.
     */
    public float calculateDistance(Location last, Location current) {
        return last.distanceTo(current);
    }

    /**
     * With a polyline, its current points are fetched, the new point is appended and the list is
     * written back to redraw the line. Without one, points gather only in routePoints. For
     * example, a line with 3 points grows to 4 per call.
     */
    public void drawRoute(Location location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        if (routeLine != null) {
            routePoints = routeLine.getPoints();
        }

        routePoints.add(latLng);
        if (routeLine != null) {
            routeLine.setPoints(routePoints);
        }
    }

    /**
     * Converts metres per unit of duration to kilometres per hour: with duration in seconds, 1000
     * m over 300 s gives 12. Float division by a zero duration gives Infinity or NaN rather than
     * an exception.
     */
    public void calculateSpeed() {
        averageSpeed = ((distance / duration) * 3600)/1000;
    }

    /**
     * Later assignments win: averageSpeed and maxSpeed end at the -1 sentinel, not 0. The polyline
     * is removed from the map before the reference is dropped.
     */
    public void restartStats() {
        maxSpeed = 0;
        averageSpeed = 0;
        duration = 0;
        lastLocation = null;
        distance = 0;
        duration = 0;
        pendingTime = 0;
        averageSpeed = -1;
        maxSpeed = -1;
        startTime = 0;
        calories = 0;
        if (routeLine != null) {
            routeLine.remove();
        }
        routeLine = null;
        lapSpeed = 0;
        lapCount = 1;
        splits = "";
        lastSplitDistance = 0;
        lastSplitTime = 0;
    }

    /**
     * "###.##" keeps at most two decimals and drops trailing zeros: 1234.5 m shows as "1.23Km" and
     * 2000 m as "2Km".
     */
    public void populateFields() {
        DecimalFormat formatter = new DecimalFormat("###.##");
        distanceView.setText(formatter.format(distance / 1000) + "Km");
        if (averageSpeed != -1) {
            avgSpeedView.setText(formatter.format(averageSpeed)+"min/Km");
        } else {
            avgSpeedView.setText("N/A min/Km");
        }
        if (maxSpeed != -1) {
            maxSpeedView.setText(formatter.format(maxSpeed)+"min/Km");
        } else {
            maxSpeedView.setText("N/A min/Km");
        }
        caloriesView.setText(formatter.format(calories) + "cal");
    }

    /**
     * Adds a fixed amount per location update: 0.3646 for speeds above 0 up to 1.53 m/s, and 0.73
     * above that. A fix with speed 0 adds nothing.
     */
    public void calculateCalories (Location location) {
        //Calculating the calories burned this iteration
        if (location.getSpeed() > 0){
            if (location.getSpeed() <= 1.53){
                calories += 0.3646f;
            } else {
                calories += 0.73f;
            }
        }
    }

    /**
     * Writes averageSpeed as minutes per kilometre: duration 600 and distance 2000 give 10 / 2 =
     * 5. With positive duration and zero distance the result is Infinity; with no duration it is
     * the -1 sentinel.
     */
    public void calculateMaxSpeed() {
        if (duration > 0){
            averageSpeed = (duration/60f)/(distance/1000f);
            Log.d(TAG, Float.toString(averageSpeed));
        }
        else {
            averageSpeed = -1;
        }
    }

    /**
     * Fires when distance in km strictly exceeds lapCount, and at most one split per call even
     * after a jump of several km. With lapCount 1, distance 1005, duration 330 and no earlier
     * split, the lap pace is 5.5 / 1.005 ≈ 5.47, and ":5.47min/Km" is appended to splits.
     */
    public void checkDivision() {
        //Comprobacion de division de vuelta
        if ((distance / 1000) > lapCount) {
            DecimalFormat twoDForm = new DecimalFormat("###.##");
            lapCount++;

            lapSpeed = ((duration - lastSplitTime)/60)/((distance - lastSplitDistance)/1000);
            lastSplitDistance = distance;
            lastSplitTime = duration;
            splits = splits + ":" + twoDForm.format(lapSpeed)+"min/Km";
            Log.d(TAG, splits);
        }
    }

    /**
     * With storage already granted the snapshot starts at once; otherwise it starts from
     * onRequestPermissionsResult.
     */
    public void captureScreen() {
        int writeCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (writeCheck != PackageManager.PERMISSION_GRANTED){
            // The fragment's own request, so the result comes to this fragment with SAVE_CODE.
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SAVE_CODE);
        } else {
            saveScreen();
        }
    }

    public void saveScreen() {
        // Handles the snapshot result; onRequestPermissionsResult also builds one on denial to
        // finish the run without an image.
        MapSnapshotSaver mapSaver = new MapSnapshotSaver(this);
        // The snapshot is delivered asynchronously to the callback; with no map there is none.
        if (googleMap != null) {
            googleMap.snapshot(mapSaver);
        } else {
            mapSaver.onSnapshotReady(null);
        }
    }

    /**
     * These static accessors take the fragment explicitly so classes in other packages can reach
     * its private fields.
     */
    public static ProgressDialog getProgressDialog(Workout workout) {
        return workout.progressDialog;
    }

    public static float getMaxSpeed(Workout workout) {
        return workout.maxSpeed;
    }

    public static String getSplits(Workout workout) { return workout.splits; }

    public static float getAverageSpeed(Workout workout) { return workout.averageSpeed; }

    public static float getDistance(Workout workout) {
        return workout.distance;
    }

    public static float getCalories(Workout workout) {
        return workout.calories;
    }

    public static String getPath(Workout workout) { return workout.path; }

    /**
     * Each setter assigns the field and returns the assigned value.
     */
    public static ProgressDialog setProgressDialog(Workout workout, ProgressDialog value) {
        workout.progressDialog = value;
        return value;
    }

    /**
     * Writes the volatile flag, so a background reader through isStopped sees the new value.
     */
    public static boolean setStopped(Workout workout, boolean value) {
        workout.stopped = value;
        return value;
    }

    public static Chronometer getChronometer(Workout workout) { return workout.chronometer; }

    public static String setPath(Workout workout, String value) {
        workout.path = value;
        return value;
    }

    public static Location setLastLocation(Workout workout, Location value) {
        workout.lastLocation = value;
        return value;
    }

    public static LocationManager getLocationManager(Workout workout) { return workout.locationManager; }

    public static float setDistance(Workout workout, float value) {
        workout.distance = value;
        return value;
    }

    public static LocationSource.OnLocationChangedListener getLocationListener(Workout workout) {
        return workout.locationListener;
    }

    public static float setMaxSpeed(Workout workout, float value) {
        workout.maxSpeed = value;
        return value;
    }

    public static float setDuration(Workout workout, float value) {
        workout.duration = value;
        return value;
    }

    public static GoogleMap getGoogleMap(Workout workout) {
        return workout.googleMap;
    }

    public static Location getLastLocation(Workout workout) {
        return workout.lastLocation;
    }

    /**
     * Reflects the in-memory flag, which onResume reloads from preferences.
     */
    public static boolean isCounting(Workout workout) {
        return workout.counting;
    }

    public static boolean isStopped(Workout workout) {
        return workout.stopped;
    }

}

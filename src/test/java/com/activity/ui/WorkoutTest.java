/*
 * Robolectric tests of the Workout fragment inside MainActivity: permission handling at launch,
 * starting, pausing and ending a run, the GPS-off dialog, the figures built from LocationService
 * fixes, and saving the map snapshot before the Completed summary opens. setUp enables the GPS
 * provider and grants storage and coarse location, and each test calls launch to get a fresh
 * activity and fragment. Fixes arrive either through the shadow LocationManager to a started
 * service or as "NewLocation" broadcasts. Time is advanced by idling the main looper, which moves
 * the clock the Chronometer reads.
 */
package com.activity.ui;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Button;
import android.widget.Chronometer;

import com.activity.Completed;
import com.activity.LocationService;
import com.activity.MainActivity;
import com.google.android.gms.maps.model.CameraPosition;
import com.test.R;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import unnamed.MapSnapshotSaver;

@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {
	private Application app;
	private ShadowLocationManager locations;
	private MainActivity activity;
	private Workout workout;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Every test starts with GPS on; tests that need it off switch it off before relaunching.
		locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		locations.setProviderEnabled(GPS_PROVIDER, true);
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION);
	}

	private void launch() {
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		workout = (Workout) activity.getSupportFragmentManager().findFragmentById(R.id.FrgListado);
		// Robolectric's window session leaves the window hidden, so no Chronometer would tick.
		activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		// Runs whatever the visibility change posted, so the views are ready before the test
		// clicks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void answerPermissions(int... results) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// The fragment asks for both permissions in this order, and the results are matched to
		// them by position.
		assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION}, request.requestedPermissions);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
	}

	static Location fix(String provider, double latitude, double longitude) {
		Location location = new Location(provider);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// Every fix moves at 3 m/s, which is 10.8 km/h.
		location.setSpeed(3f);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return location;
	}

	@Test
	public void grantedPermissionsShowTheLastFixDeniedOrEmptyFinish() {
		// Denies both before launch, so no location listener is registered until the result
		// arrives.
		shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE, ACCESS_COARSE_LOCATION);
		locations.setLastKnownLocation(GPS_PROVIDER, fix(GPS_PROVIDER, 40.4, -3.7));
		launch();
		assertNull(Workout.getLocationListener(workout));
		shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION);
		answerPermissions(PERMISSION_GRANTED, PERMISSION_GRANTED);
		assertFalse(activity.isFinishing());
		assertNotNull(Workout.getLocationListener(workout));
		// With a last known GPS fix, the camera centres on it at zoom 15.
		CameraPosition camera = Workout.getGoogleMap(workout).getCameraPosition();
		assertEquals(40.4, camera.target.latitude, 1e-9);
		assertEquals(15f, camera.zoom, 0f);

		locations.setLastKnownLocation(GPS_PROVIDER, null);
		// With no GPS fix, the network provider's last fix is used instead.
		locations.setLastKnownLocation(NETWORK_PROVIDER, fix(NETWORK_PROVIDER, 41.0, 2.0));
		launch();
		answerPermissions(PERMISSION_GRANTED, PERMISSION_GRANTED);
		camera = Workout.getGoogleMap(workout).getCameraPosition();
		assertEquals(41.0, camera.target.latitude, 1e-9);
		assertEquals(15f, camera.zoom, 0f);

		launch();
		// Any denied result finishes the activity, and so does an empty result array.
		answerPermissions(PERMISSION_GRANTED, PERMISSION_DENIED);
		assertTrue(activity.isFinishing());
		launch();
		answerPermissions();
		assertTrue(activity.isFinishing());
	}

	private String text(int id) {
		return activity.getString(id);
	}

	private void idle(int seconds) {
		// Adds 100 ms beyond the whole seconds so a tick due exactly on the boundary still runs;
		// idle(3) advances 3100 ms, after which the chronometer reads "00:03".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L + 100));
	}

	private void assertGpsDialogOpensSettingsOrCancels(String label, Button button) {
		button.performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The dialog cannot be dismissed by Back, only by one of its buttons.
		assertFalse(shadowOf(dialog).isCancelable());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(dialog.isShowing());
		assertEquals(label, button.getText().toString());
		// Cancel leaves the label unchanged and starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		button.performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		// The positive button opens the location source settings but still does not start or
		// resume the run.
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
		assertEquals(label, button.getText().toString());
	}

	@Test
	public void startRunsWithGpsOnAndAsksForSettingsWithGpsOff() {
		launch();
		workout.finishButton.performClick();
		assertEquals(text(R.string.end), workout.finishButton.getText().toString());
		assertEquals(text(R.string.pause), workout.pauseButton.getText().toString());
		// Starting records the counting state in the "prefs" shared preferences.
		assertTrue(activity.getSharedPreferences("prefs", 0).getBoolean("iscounting", false));
		// The route polyline exists as soon as the run starts, before any fix arrives.
		assertNotNull(workout.routeLine);
		idle(3);
		assertEquals("00:03", Workout.getChronometer(workout).getText().toString());

		locations.setProviderEnabled(GPS_PROVIDER, false);
		launch();
		// With GPS off, Start shows the settings dialog instead of starting the run.
		assertGpsDialogOpensSettingsOrCancels(text(R.string.start), workout.finishButton);
	}

	@Test
	public void pauseThenContinueResumesFromThePausedTime() {
		launch();
		// Pause on an idle workout starts the run too, as the finish button switching to End
		// shows.
		workout.pauseButton.performClick();
		assertEquals(text(R.string.end), workout.finishButton.getText().toString());
		idle(65);
		workout.pauseButton.performClick();
		assertEquals(text(R.string.conti), workout.pauseButton.getText().toString());
		String pausedAt = Workout.getChronometer(workout).getText().toString();
		// 65 s plus the 100 ms margin reads as about 01:05, so only the prefix is pinned.
		assertTrue(pausedAt.startsWith("01:0"));
		idle(30);
		workout.pauseButton.performClick();
		// Continue restores the time shown at pause, so the 30 s spent paused are not counted.
		assertEquals(pausedAt, Workout.getChronometer(workout).getText().toString());
		assertEquals(text(R.string.pause), workout.pauseButton.getText().toString());
		assertEquals(text(R.string.end), workout.finishButton.getText().toString());

		workout.pauseButton.performClick();
		locations.setProviderEnabled(GPS_PROVIDER, false);
		// Continue while GPS is off shows the same dialog as Start.
		assertGpsDialogOpensSettingsOrCancels(text(R.string.conti), workout.pauseButton);
	}

	private LocationService startService() {
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
		// startCommand is driven by hand because Robolectric only records the start request.
		return Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1).get();
	}

	/** A minute later, the GPS reports a fix at this latitude. */
	private Location move(double latitude) {
		// Idling first puts a minute on the chronometer between fixes, and the pace figures depend
		// on it.
		idle(60);
		Location fix = fix(GPS_PROVIDER, latitude, -3.7);
		locations.simulateLocation(fix);
		// Runs whatever the fix delivery posted to the main looper.
		idle(0);
		return fix;
	}

	@Test
	public void recordsARunFromTheServiceFixes() {
		launch();
		startService();
		workout.finishButton.performClick();
		Location last = null;
		for (int i = 0; i <= 6; i++) {
			// Seven fixes 0.0018 degrees of latitude apart, about 200 m each, so the six steps
			// make about 1.2 km.
			last = move(40.0 + i * 0.0018);
		}
		assertEquals(last.getLatitude(), Workout.getGoogleMap(workout).getMyLocation().getLatitude(), 0);
		assertEquals(last.getLatitude(), Workout.getGoogleMap(workout).getCameraPosition().target.latitude, 0);
		// Every fix adds one point to the route, the first one included.
		assertEquals(7, workout.routeLine.getPoints().size());
		assertEquals("1.2Km", workout.distanceView.getText().toString());
		// About seven minutes of chronometer time over 1.2 km gives roughly 5.83 min/Km.
		assertTrue(workout.avgSpeedView.getText().toString().matches("5\\.8\\d*min/Km"));
		// Matches the service's pace for one 200 m step, the same 0.42 that the summary test
		// asserts.
		assertEquals("0.42min/Km", workout.maxSpeedView.getText().toString());
		assertEquals("4.38cal", workout.caloriesView.getText().toString());
		// Only the first kilometre is completed, so exactly one split is recorded.
		assertTrue(Workout.getSplits(workout).matches(":5\\.8\\d*min/Km"));
	}

	private Intent awaitSummary() throws InterruptedException {
		Intent summary = null;
		// Skips the permission request's own intent.
		for (int i = 0; i < 500 && (summary == null || summary.getComponent() == null); i++) {
			Thread.sleep(10);
			idle(0);
			summary = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(Completed.class.getName(), summary.getComponent().getClassName());
		return summary;
	}

	@Test
	public void endingSavesTheMapAndOpensTheSummary() throws Exception {
		launch();
		startService();
		workout.finishButton.performClick();
		move(40.0);
		move(40.0018);
		String shown = Workout.getChronometer(workout).getText().toString();
		workout.finishButton.performClick();
		// The progress dialog stays up while the map snapshot is written.
		assertTrue(Workout.getProgressDialog(workout).isShowing());
		Intent summary = awaitSummary();
		// The path extra holds only the file name; the image itself lives in the snapshot folder.
		File image = new File("/mnt/sdcard/Selsalor/" + summary.getStringExtra("path"));
		assertTrue(image.getName().matches("\\d+\\.jpeg"));
		assertNotNull(BitmapFactory.decodeFile(image.getPath()));
		image.delete();
		assertEquals(shown, summary.getStringExtra("totaltime"));
		// Two fixes make one step of about 200 m over about two minutes, and 2 min / 0.2 km gives
		// the 10 min/Km average.
		assertEquals(200f, summary.getFloatExtra("totaldistance", 0), 1f);
		assertEquals(10f, summary.getFloatExtra("avspeed", 0), 0.1f);
		assertEquals(0.42f, summary.getFloatExtra("maxspeed", 0), 0.01f);
		assertEquals(0.73f, summary.getFloatExtra("totalcalories", 0), 0.001f);
		// The run is under one kilometre, so no split is recorded.
		assertEquals("", summary.getStringExtra("divisiones"));
		assertFalse(Workout.getProgressDialog(workout).isShowing());
		assertEquals(text(R.string.start), workout.finishButton.getText().toString());
	}

	@Test
	public void endingAsksForStorageThenSavesOrSummarisesWithoutTheMap() throws Exception {
		launch();
		// Storage is denied after launch, so ending the run must ask for it.
		shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
		int[][] answers = {{PERMISSION_GRANTED}, {PERMISSION_DENIED}};
		ShadowActivity.PermissionsRequest request = null;
		for (int[] answer : answers) {
			// Two clicks: the first starts the run and the second ends it.
			workout.finishButton.performClick();
			workout.finishButton.performClick();
			ShadowActivity.PermissionsRequest earlier = request;
			// Waits for a request object different from the previous round's, since the request is
			// made asynchronously.
			for (int i = 0; i < 500 && request == earlier; i++) {
				Thread.sleep(10);
				request = shadowOf(activity).getLastRequestedPermission();
			}
			assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, answer);
			String path = awaitSummary().getStringExtra("path");
			assertFalse(activity.isFinishing());
			// A granted answer saves the snapshot under a real name, while a denied one still
			// opens the summary, with path "none".
			assertEquals(answer[0] == PERMISSION_DENIED, path.equals("none"));
			new File("/mnt/sdcard/Selsalor/" + path).delete();
		}
	}

	@Test
	public void paceAndSplitsFollowDistanceAndTime() {
		launch();
		// The setters bypass location updates, so pace and splits are computed from these values
		// alone.
		Workout.setDistance(workout, 2000);
		Workout.setDuration(workout, 600);
		workout.calculateMaxSpeed();
		// 600 s over 2 km gives 600 / 60 / 2 = 5 min/Km.
		assertEquals(5f, Workout.getAverageSpeed(workout), 1e-4);
		Workout.setDuration(workout, 0);
		workout.calculateMaxSpeed();
		// A zero duration yields -1 instead of a pace.
		assertEquals(-1f, Workout.getAverageSpeed(workout), 0);

		Workout.setDistance(workout, 1000);
		Workout.setDuration(workout, 300);
		workout.checkDivision();
		// At exactly 1000 m, no split is recorded yet.
		assertEquals("", Workout.getSplits(workout));
		Workout.setDistance(workout, 1500);
		Workout.setDuration(workout, 360);
		workout.checkDivision();
		Workout.setDistance(workout, 2100);
		Workout.setDuration(workout, 750);
		workout.checkDivision();
		// The expected splits are 360 s over 1.5 km, which is 4 min/Km, and then (750 − 360) s
		// over 0.6 km, which is about 10.83 min/Km.
		assertEquals(":4min/Km:10.83min/Km", Workout.getSplits(workout));
	}

	@Test
	public void chronometerTextIsReadAsMinutesOrHours() {
		launch();
		// A broadcast carrying only a distance still updates the fragment's total.
		app.sendBroadcast(new Intent("NewLocation").putExtra("distance", 5f));
		idle(0);
		assertEquals(5f, Workout.getDistance(workout), 0);
		Chronometer chronometer = Workout.getChronometer(workout);
		String[] texts = {"12:34", "1:02:03"};
		long[] seconds = {754, 3723};
		for (int i = 0; i < texts.length; i++) {
			workout.startChronometer();
			app.sendBroadcast(new Intent("NewLocation").putExtra("newlocation", fix(GPS_PROVIDER, 40, 3)));
			idle(0);
			// Overwriting the chronometer's text sets the elapsed time that the next fix is
			// measured against.
			chronometer.setText(texts[i]);
			app.sendBroadcast(new Intent("NewLocation").putExtra("newlocation", fix(GPS_PROVIDER, 40.01, 3))
					.putExtra("distance", 2000f));
			idle(0);
			// 2000 m is 2 km, so "12:34", or 754 s, gives 754 / 60 / 2 ≈ 6.28 min/Km; "1:02:03" is
			// read with hours, as 3723 s.
			assertEquals(seconds[i] / 60f / 2, Workout.getAverageSpeed(workout), 1e-3);

			workout.pauseChronometer();
			workout.resumeChronometer();
			// Resuming sets the base so that the parsed time counts as already elapsed.
			assertEquals(seconds[i] * 1000, SystemClock.elapsedRealtime() - chronometer.getBase());
		}
		workout.startChronometer();
		workout.resumeChronometer();
		// With nothing recorded, resume puts the base at the current time, so the elapsed time is
		// zero.
		assertEquals(SystemClock.elapsedRealtime(), chronometer.getBase());
	}

	@Test
	public void serviceResetsItsTotalsOnceAfterAStop() {
		launch();
		LocationService service = startService();
		workout.finishButton.performClick();
		move(40.0);
		move(40.0018);
		float segment = LocationService.getTotalDistance(service);
		// Two fixes one step apart give a 200 m segment.
		assertEquals(200f, segment, 1f);
		assertEquals(83.33f / segment, LocationService.getPace(service), 1e-4);

		// Stopping makes the next fix reset the service's distance to 0 and its pace to -1, and it
		// clears "isstopped".
		workout.stopChronometer();
		move(40.0036);
		assertEquals(0f, LocationService.getTotalDistance(service), 0);
		assertEquals(-1f, LocationService.getPace(service), 0);
		assertFalse(activity.getSharedPreferences("prefs", 0).getBoolean("isstopped", true));
		move(40.0054);
		// The fix after that counts again from the reset point, giving one more segment.
		assertEquals(segment, LocationService.getTotalDistance(service), 1f);

		Location standing = fix(GPS_PROVIDER, 40, -3.7);
		standing.setSpeed(0);
		service.calculateMaxSpeed(standing, fix(GPS_PROVIDER, 40, -3.7));
		// The second fix's 3 m/s, or 10.8 km/h, gives 60 / 10.8 min/Km; the standing fix's zero
		// speed does not lower it.
		assertEquals(60f / 10.8f, LocationService.getPace(service), 1e-4);
	}

	@Test
	public void aSnapshotThatIsMissingOrCannotBeWrittenLeavesPathNone() throws Exception {
		launch();
		Workout.setPath(workout, "1.jpeg");
		// A null bitmap means no snapshot, so the path becomes "none" and the workout is marked
		// stopped.
		new MapSnapshotSaver(workout).onSnapshotReady(null);
		assertEquals("none", Workout.getPath(workout));
		assertTrue(Workout.isStopped(workout));
		// Cleared so that the second case must set it again.
		Workout.setStopped(workout, false);
		File folder = new File("/mnt/sdcard/Selsalor");
		File aside = new File("/mnt/sdcard/Selsalor.aside");
		// Moves the real folder aside so a plain file of the same name can replace it, which makes
		// writing the image fail.
		assertTrue(!folder.exists() || folder.renameTo(aside));
		try {
			assertTrue(folder.createNewFile());
			new MapSnapshotSaver(workout).onSnapshotReady(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
			assertEquals("none", Workout.getPath(workout));
			assertTrue(Workout.isStopped(workout));
		} finally {
			folder.delete();
			aside.renameTo(folder);
		}
	}
}

/*
 * Robolectric tests of the main screen's life cycle. The splash hands over to MainActivity and
 * finishes, and the toolbar's settings item opens the history. Pausing posts a notification that
 * resuming withdraws, and Back asks for confirmation before leaving.
 */
package com.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;

import com.activity.ui.Workout;
import com.test.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void splashOpensMainActivityWithWorkout() {
		// setupActivity runs onCreate, so by the time it returns the splash has already started
		// its successor and called finish.
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// Builds MainActivity from the very intent the splash sent, so the check covers the
		// hand-over and not just a default launch.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Workout workout = (Workout) main.getSupportFragmentManager().findFragmentById(R.id.FrgListado);
		assertNotNull(workout.getView().findViewById(R.id.map));
		// A fresh Workout shows the start label on its finish button, meaning no run is in
		// progress yet.
		assertEquals(main.getString(R.string.start), workout.finishButton.getText().toString());
	}

	@Test
	public void settingsItemOpensTheHistory() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// performIdentifierAction returns true only when some handler took the item.
		assertTrue(((Toolbar) main.findViewById(R.id.action_bar)).getMenu().performIdentifierAction(R.id.menu_setting, 0));
		assertEquals(Historial.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backAsksBeforeLeavingAndOtherPausesNotify() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// Pausing while the activity is not finishing posts the notification, and its content
		// intent must reopen MainActivity.
		controller.pause();
		Notification notification = shadowOf(notifications).getNotification(2211);
		assertEquals(main.getString(R.string.notitle), shadowOf(notification).getContentTitle());
		assertEquals(main.getString(R.string.notext), shadowOf(notification).getContentText());
		Intent reopen = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), reopen.getComponent().getClassName());
		controller.resume();
		// Resuming cancels that same notification.
		assertNull(shadowOf(notifications).getNotification(2211));

		main.onBackPressed();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(main.getString(R.string.exit), shadowOf(dialog).getTitle());
		assertEquals(main.getString(R.string.salir), shadowOf(dialog).getMessage());
		// The negative button dismisses the dialog, and idling the looper lets the dismissal run
		// before the checks.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());

		main.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		// Once the activity is finishing, a pause posts nothing, so the manager holds no
		// notification at all.
		controller.pause();
		assertEquals(0, shadowOf(notifications).size());
	}
}

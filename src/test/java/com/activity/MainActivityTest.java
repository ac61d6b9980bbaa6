package com.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.activity.ui.Workout;
import com.test.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void splashOpensMainActivityWithWorkout() {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		Workout workout = (Workout) main.getSupportFragmentManager().findFragmentById(R.id.FrgListado);
		assertNotNull(workout.getView().findViewById(R.id.map));
		assertEquals(main.getString(R.string.start), workout.finishButton.getText().toString());
	}
}

/*
 * Hosts the workout screen and manages a notification while the screen is in the background.
 * onCreate finds the Workout fragment by its layout id. onPause posts notification 2211, which
 * reopens this activity, unless notifyOnPause is set; onResume cancels it. The menu opens
 * Historial, and Back asks for confirmation and hands the answers to ExitConfirmListener and
 * MainCancelListener.
 */
package com.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.activity.ui.Workout;
import com.base.BaseActivity;
import com.test.R;

import unnamed.ExitConfirmListener;
import unnamed.MainCancelListener;

public class MainActivity extends BaseActivity {
	private static final String TAG = MainActivity.class.getSimpleName();
	private Workout workoutFragment;
	/**
	 * When true, onPause skips the notification; the field is public so other classes can set it.
	 */
	public boolean notifyOnPause = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notabs);
		workoutFragment = (Workout) getSupportFragmentManager().findFragmentById(R.id.FrgListado);
	}

	@Override
	public void onResume() {
		super.onResume();
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the same id as onPause, so it removes the notification posted there.
		nm.cancel(2211);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isOK = true;
		// The menu_setting item opens the history list.
		if (item.getItemId() == R.id.menu_setting) {
			Intent i = new Intent(this, Historial.class);
			startActivity(i);
		} else {
			isOK = super.onOptionsItemSelected(item);
		}
		return isOK;
	}
	
	@Override
	public void onBackPressed() {
		// Back does not finish directly here; the dialog's listeners decide what happens.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(getString(R.string.exit));
		alert.setMessage(getString(R.string.salir));
		alert.setPositiveButton(getString(android.R.string.yes), new ExitConfirmListener(this));
		alert.setNegativeButton(getString(android.R.string.cancel), new MainCancelListener(this));
		alert.create().show();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		//show a notification while paused
		if (!notifyOnPause){
		// Tapping the notification starts MainActivity, with request code 1 and no flags.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 1,
				new Intent(this, MainActivity.class), 0);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this)
				.setSmallIcon(R.drawable.runnericon)
				.setLargeIcon(((BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher))
						.getBitmap())
						.setContentTitle(
						getString(R.string.notitle))
				.setContentText(getString(R.string.notext))
				.setContentIntent(contentIntent)
				.setTicker(getString(R.string.noticker));

		NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Posting again under the same id replaces the earlier notification instead of adding one
		// per pause.
		mNotifyMgr.notify(2211, builder.build());}
	}
	
	


}

/*
 * Shows the summary of a just-finished workout and lets the user keep or discard it. onCreate
 * reads the figures from the launching Intent's extras, renders them with populateFields and then
 * opens the database. The menu's OK item writes one row through saveNote before finishing. The
 * home button finishes without writing, and Back also deletes the snapshot file named by path. The
 * connection opened in onCreate is closed in onDestroy.
 */
package com.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import com.base.BaseActivity;
import com.test.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Completed extends BaseActivity {
	/**
	 * These defaults are overwritten in onCreate: missing float extras fall back to 0 and missing
	 * string extras to null.
	 */
	private float totalDistance = 0;
	private String totalTime = "00:00";
	private float avgSpeed = 0;
	private float maxSpeed = 0;
	private float totalCalories = 0;
	String path = "none";
	String divisions="none";
	private DataBaseHelper dataBaseHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.completed);
		
		setupActionBar();
		
		Intent i = getIntent();
		// Distance is divided by 1000 and labelled Km wherever it is shown or saved.
		totalDistance = i.getFloatExtra("totaldistance", 0);
		avgSpeed = i.getFloatExtra("avspeed", 0);
		maxSpeed = i.getFloatExtra("maxspeed", 0);
		totalCalories = i.getFloatExtra("totalcalories", 0);
		totalTime = i.getStringExtra("totaltime");
		path = i.getStringExtra("path");
		divisions= i.getStringExtra("divisiones");
		populateFields();
		
		// The helper is opened after populateFields but before any menu action can reach saveNote,
		// and onDestroy closes it.
		dataBaseHelper = new DataBaseHelper(this);
		dataBaseHelper.open();

	}

	protected void setupActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dataBaseHelper != null) {
			dataBaseHelper.close();
		}
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.compl, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for the two items handled here and passes any other id to the superclass.
		boolean isOK = true;
		if (item.getItemId() == R.id.menu_ok) {
			saveNote();
			
			finish();
		}else if (item.getItemId() == android.R.id.home){
			finish();
		} else {
			isOK = super.onOptionsItemSelected(item);
		}
		return isOK;
	}

	@Override
	public void onBackPressed() {
		// Back leaves without saving, so the snapshot named by path is removed.
		File delimg = new File("/mnt/sdcard/Selsalor/" + path);
		  delimg.delete();
		  finish();
	}

	public void populateFields() {
		TextView distancia = (TextView) findViewById(R.id.distancia);
		TextView velmedia = (TextView) findViewById(R.id.velmedia);
		TextView calorias = (TextView) findViewById(R.id.calorias);
		TextView maxspeed = (TextView) findViewById(R.id.maxspeed);
		TextView tiempo = (TextView) findViewById(R.id.chronometer1);
		// The pattern "###.##" keeps at most two decimals and drops trailing zeros, so 5234 / 1000
		// = 5.234 shows as "5.23Km".
		DecimalFormat df = new DecimalFormat("###.##");
		distancia.setText(df.format(totalDistance / 1000) + "Km");
		// A value of -1 marks a speed that could not be derived and is shown as N/A.
		if (avgSpeed != -1) {
			velmedia.setText(df.format(avgSpeed) + "min/Km");
		} else {
			velmedia.setText("N/A min/Km");
		}
		if (maxSpeed != -1) {
			maxspeed.setText(df.format(maxSpeed) + "min/Km");
		} else {
			maxspeed.setText("N/A min/Km");
		}
		calorias.setText(df.format(totalCalories) + "cal");
		tiempo.setText(totalTime);
	}

	private void saveNote() {
		
		DecimalFormat df = new DecimalFormat("###.##");
		String distance = df.format(totalDistance / 1000) + "Km";
		// A value of -1 is saved as "-1min/Km", which DetailActivity turns back into N/A.
		String ritmo = df.format(avgSpeed) + "min/Km";
		String calorias = df.format(totalCalories) + "cal";
		// The timestamp is taken at save time in dd/MM/yyyy HH:mm form.
		String day = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(Calendar
				.getInstance().getTime());

		// insert's row id is returned by createNote and discarded here.
		dataBaseHelper.createNote(distance, totalTime, ritmo, calorias, path,
				day, divisions);
	}
}

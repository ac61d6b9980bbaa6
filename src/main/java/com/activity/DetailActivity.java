/*
 * Shows one saved workout, chosen by the noteid extra, and lets the user share its map snapshot.
 * onCreate opens the database before populateFields, which loads the row and fills the text views.
 * It also sets path, distance and duration and decodes the snapshot image from the SD card folder.
 * The share action reuses those fields, so it does anything only after populateFields has found a
 * row. A click on the divisions area is handed to DivisionsClickListener.
 */
package com.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.BaseActivity;
import com.test.R;

import java.io.File;

import unnamed.DivisionsClickListener;

public class DetailActivity extends BaseActivity {
	/**
	 * -1 means no row was passed, and the screen then stays blank.
	 */
	public long noteId;
	private DataBaseHelper dataBaseHelper;
	private String distance;
	/**
	 * These defaults stay when noteid is -1, so sharing then sees path "none" and sends nothing.
	 */
	private String duration = "00:00";
	String path = "none";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		setupActionBar();
		
		Intent i = getIntent();
		noteId = i.getLongExtra("noteid", -1);
		// open must run before populateFields, which queries through the helper.
		dataBaseHelper = new DataBaseHelper(this);
		dataBaseHelper.open();
		populateFields();
		
		RelativeLayout div= (RelativeLayout) findViewById(R.id.divisiones);
		div.setOnClickListener(new DivisionsClickListener(this));
	}
	
	
	protected void setupActionBar() {
		ActionBar actionBar = getActionBar();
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
		// Inflate the menu; this adds items to the action bar if it is present.
	 MenuInflater inflater = getMenuInflater();
	 inflater.inflate(R.menu.detail, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isOK = true;
		if (item.getItemId() == R.id.share) {

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg"); 
			
			// Without a snapshot file the share branch falls through to the superclass handler
			// rather than sending text alone.
			if (!path.equals("none")){
				
			// The stored path is a file name inside the Selsalor folder on the SD card.
			File imageFile = new File("/mnt/sdcard/Selsalor/" + path);
			if(imageFile.exists()) {
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
			// The text joins localized pieces with the duration and distance fields read in
			// populateFields.
			shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.usando)+ getString(R.string.app_name) + getString(R.string.recorrido) + duration + getString(R.string.en)+ distance);
			 startActivity(Intent.createChooser(shareIntent, getString(R.string.compartir)));
			 return isOK;
			}
			}
		}else if (item.getItemId() == android.R.id.home){
			finish();
			return isOK;
		}
		isOK = super.onOptionsItemSelected(item);
		return isOK;
	}
	public void populateFields() {
		TextView distancia = (TextView) findViewById(R.id.distancia);
		TextView duracion = (TextView) findViewById(R.id.duracion);
		TextView calorias = (TextView) findViewById(R.id.calorias);
		TextView maxspeed = (TextView) findViewById(R.id.maxspeed);
		TextView fecha = (TextView) findViewById(R.id.fecha);

		ImageView map = (ImageView) findViewById(R.id.map);
		if (noteId != -1) {
			Cursor note = dataBaseHelper.fetchNote(noteId);
			// The activity manages this cursor's lifecycle, so it is not closed here.
			startManagingCursor(note);
			path = note.getString(note
					.getColumnIndexOrThrow(DataBaseHelper.KEY_PATH));
			
			distance = note.getString(note
					.getColumnIndexOrThrow(DataBaseHelper.KEY_DISTANCE));
			duracion.setText(distance);
			duration = note.getString(note
					.getColumnIndexOrThrow(DataBaseHelper.KEY_DURATION));
			distancia.setText(duration);
			String ritmo = note.getString(note
					.getColumnIndexOrThrow(DataBaseHelper.KEY_RITMO));
			
			// Matches the string that saving -1 produces and restores the N/A label.
			if (ritmo.equals("-1min/Km")) {
				maxspeed.setText("N/A min/Km");
			} else {
				maxspeed.setText(ritmo);
			}
			
			calorias.setText(note.getString(note
					.getColumnIndexOrThrow(DataBaseHelper.KEY_CAL)));
			fecha.setText(note.getString(note
					.getColumnIndexOrThrow(DataBaseHelper.KEY_DATE)));
			// decodeFile returns null when the file is missing or unreadable, and the map view is
			// then left unchanged.
			Bitmap bitmap = BitmapFactory.decodeFile("/mnt/sdcard/Selsalor/"
					+ path);
			if (bitmap != null) {
				map.setImageBitmap(bitmap);
			}

		}
	}


	
}

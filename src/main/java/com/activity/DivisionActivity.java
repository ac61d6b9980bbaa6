/*
 * Lists the splits of one saved workout. onCreate reads noteid and opens the database. onResume
 * reloads the row's divisions string each time the screen comes back, splits it and builds a
 * DivisionAdapter, which is handed this activity with its public divisions array.
 */
package com.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;

import com.base.utils.BaseAppListActivity;
import com.test.R;

import unnamed.DivisionAdapter;

public class DivisionActivity extends BaseAppListActivity {

	public String[] divisions;
	private long noteId;
	private DataBaseHelper dataBaseHelper;
	String divisionsText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_division);
		Intent i = getIntent();
		noteId = i.getLongExtra("noteid", -1);
		setupActionBar();
		dataBaseHelper = new DataBaseHelper(this);
		dataBaseHelper.open();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadDivisions();
	}

	protected void setupActionBar() {
		ActionBar actionBar = getActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	private void loadDivisions() {
		// Without a valid id nothing is loaded and the list stays empty.
		if (noteId != -1) {
			Cursor c = dataBaseHelper.fetchNote(noteId);
			startManagingCursor(c);
			if (c.getCount() > 0 && c != null) {
				divisionsText = c.getString(c
						.getColumnIndexOrThrow(DataBaseHelper.KEY_DIV));
				
				if (divisionsText.length() > 0){
					// The first character is dropped and the rest is split on colons, so ":5:6"
					// gives ["5", "6"].
					divisions = divisionsText.substring(1).split(":");
		        setListAdapter(new DivisionAdapter(this));}
		}

	}

}
}

/*
 * Robolectric tests of how a finished run is stored and shown. The summary screen writes a row
 * through DataBaseHelper, and the history lists rows and deletes them along with their snapshot
 * image. The detail screen shows one row and shares it, and the splits screen lists that row's
 * stored splits. Each test opens its own helper in setUp and closes it in tearDown. Rows are added
 * with store, and snapshots are real JPEG files that image writes under /mnt/sdcard/Selsalor/.
 */
package com.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import com.test.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class StoredRunsTest {
	/**
	 * Every stored row uses this date, so the date views can be compared with it directly.
	 */
	private static final String DAY = "16/12/2026 10:00";
	private Application app;
	private DataBaseHelper db;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = new DataBaseHelper(app).open();
	}

	@After
	public void tearDown() {
		db.close();
	}

	/** Stores a run as Completed does: the distance goes first, into the duration column. */
	private long store(String distance, String path, String ritmo, String splits) {
		return db.createNote(distance, "12:34", ritmo, "12cal", path, DAY, splits);
	}

	private static File image(String name) throws IOException {
		// The screens look images up by file name in this folder, so tests pass only the name to
		// store.
		File file = new File("/mnt/sdcard/Selsalor/" + name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A 7 by 5 bitmap gives a width that the detail test can tell apart from the fallback
			// image.
			Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/**
	 * Both the history row and the detail screen share through a chooser. Its wrapped intent
	 * carries the snapshot's file URI and a text built from the stored distance and duration.
	 */
	private static void assertShares(Activity activity, File image) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(image), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Usando Registro de carreras, he recorrido 2.5Km en 12:34", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Passes the row id under "noteid", the extra that the detail and splits screens read.
	 */
	private static <T extends Activity> T open(Class<T> screen, long noteId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("noteid", noteId);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void summaryShowsTheRunStoresItOnOkAndDropsTheSnapshotOnBack() throws IOException {
		File snapshot = image("1.jpeg");
		// Completed receives the raw run values, and the expected texts show the conversions: 2500
		// metres become "2.5Km", the -1 max speed becomes "N/A min/Km", and divisiones is stored
		// unchanged.
		Intent run = new Intent(app, Completed.class).putExtra("totaltime", "12:34")
				.putExtra("totaldistance", 2500f).putExtra("avspeed", 5.5f).putExtra("maxspeed", -1f)
				.putExtra("totalcalories", 3.65f).putExtra("path", "1.jpeg").putExtra("divisiones", ":5.5min/Km");
		Completed completed = Robolectric.buildActivity(Completed.class, run).setup().get();
		assertEquals("2.5Km", text(completed, R.id.distancia));
		assertEquals("5.5min/Km", text(completed, R.id.velmedia));
		assertEquals("N/A min/Km", text(completed, R.id.maxspeed));
		assertEquals("3.65cal", text(completed, R.id.calorias));
		assertEquals("12:34", text(completed, R.id.chronometer1));
		// The OK item stores the row and finishes, keeping the snapshot on disk because the row
		// still points at it.
		assertTrue(((android.support.v7.widget.Toolbar) completed.findViewById(R.id.action_bar)).getMenu().performIdentifierAction(R.id.menu_ok, 0));
		assertTrue(completed.isFinishing());
		Cursor row = db.fetchAllNotes();
		assertTrue(row.moveToFirst());
		assertEquals("2.5Km", row.getString(row.getColumnIndexOrThrow(DataBaseHelper.KEY_DURATION)));
		assertEquals("1.jpeg", row.getString(row.getColumnIndexOrThrow(DataBaseHelper.KEY_PATH)));
		assertEquals(":5.5min/Km", row.getString(row.getColumnIndexOrThrow(DataBaseHelper.KEY_DIV)));
		assertTrue(snapshot.exists());

		// Fresh instances test Up and Back; the final count of 1 shows that neither stores a row,
		// and Back also deletes the unsaved run's snapshot.
		completed = Robolectric.buildActivity(Completed.class, run).setup().get();
		shadowOf(completed).clickMenuItem(android.R.id.home);
		assertTrue(completed.isFinishing());
		completed = Robolectric.buildActivity(Completed.class, run).setup().get();
		completed.onBackPressed();
		assertTrue(completed.isFinishing());
		assertFalse(snapshot.exists());
		assertEquals(1, db.fetchAllNotes().getCount());
	}

	@Test
	public void historyListsRunsNewestFirstOpensSharesAndDeletes() throws IOException {
		store("1Km", "none", "6min/Km", "");
		// Stored second, so it gets the higher id and must appear as the first row.
		final long newest = store("2.5Km", "2.jpeg", "5min/Km", "");
		File snapshot = image("2.jpeg");
		Historial historial = Robolectric.setupActivity(Historial.class);
		ListView list = historial.getListView();
		shadowOf(list).populateItems();
		final View first = list.getChildAt(0);
		assertEquals(DAY, text(first, R.id.fecha));
		assertEquals("2.5Km", text(first, R.id.textarriba));
		assertEquals("Tiempo: 12:34", text(first, R.id.textritm));
		assertEquals("1Km", text(list.getChildAt(1), R.id.textarriba));

		first.findViewById(R.id.shareButton).performClick();
		assertShares(historial, snapshot);
		// The older row's path is "none", so its share button starts nothing.
		list.getChildAt(1).findViewById(R.id.shareButton).performClick();
		assertNull(shadowOf(historial).getNextStartedActivity());

		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(historial).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		// The item click passes the row id of the clicked position, here the newest row.
		assertEquals(newest, detail.getLongExtra("noteid", -1));

		// The menu item is faked with its own AdapterContextMenuInfo because no context menu was
		// opened; the id inside it picks the row to delete.
		historial.onContextItemSelected(new RoboMenuItem(R.id.delete) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(first, 0, newest);
			}
		});
		assertFalse(snapshot.exists());
		// The adapter is requeried after the delete, leaving only the older row.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, db.fetchAllNotes().getCount());
		shadowOf(historial).clickMenuItem(android.R.id.home);
		assertTrue(historial.isFinishing());
	}

	@Test
	public void detailShowsTheStoredRunSharesItAndOpensItsSplits() throws IOException {
		// The pace argument "-1min/Km" is what the detail screen shows as "N/A min/Km".
		long id = store("2.5Km", "3.jpeg", "-1min/Km", ":6min/Km");
		File snapshot = image("3.jpeg");
		DetailActivity detail = open(DetailActivity.class, id);
		assertEquals("2.5Km", text(detail, R.id.distancia));
		assertEquals("12:34", text(detail, R.id.duracion));
		assertEquals("N/A min/Km", text(detail, R.id.maxspeed));
		assertEquals("12cal", text(detail, R.id.calorias));
		assertEquals(DAY, text(detail, R.id.fecha));
		ImageView map = (ImageView) detail.findViewById(R.id.map);
		// A width of 7 proves the map view holds the stored snapshot rather than a fallback.
		assertEquals(7, ((BitmapDrawable) map.getDrawable()).getBitmap().getWidth());

		// DetailActivity uses the framework action bar, so its Toolbar is looked up by the
		// platform's own id rather than R.id.action_bar.
		Toolbar bar = (Toolbar) detail.getWindow().getDecorView().findViewById(Resources.getSystem().getIdentifier("action_bar", "id", "android"));
		assertTrue(bar.getMenu().performIdentifierAction(R.id.share, 0));
		assertShares(detail, snapshot);
		// Removes the image now, since the rest of the test needs no file.
		snapshot.delete();
		// The first child of the splits container is its label.
		assertEquals("Divisiones", ((TextView) ((ViewGroup) detail.findViewById(R.id.divisiones)).getChildAt(0)).getText().toString());
		detail.findViewById(R.id.divisiones).performClick();
		Intent splits = shadowOf(detail).getNextStartedActivity();
		assertEquals(DivisionActivity.class.getName(), splits.getComponent().getClassName());
		assertEquals(id, splits.getLongExtra("noteid", -1));
		shadowOf(detail).clickMenuItem(android.R.id.home);
		assertTrue(detail.isFinishing());

		// Without a noteid extra the screen still opens, showing empty texts and a 48-pixel-wide
		// image in place of a snapshot.
		detail = Robolectric.setupActivity(DetailActivity.class);
		assertEquals("", text(detail, R.id.distancia));
		assertEquals(48, ((BitmapDrawable) ((ImageView) detail.findViewById(R.id.map)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void splitsListOneRowPerStoredSplit() {
		// The splits string starts with a separator, so ":6min/Km:5.5min/Km" yields exactly two
		// rows, numbered from 1.
		DivisionActivity divisions = open(DivisionActivity.class, store("2Km", "none", "6min/Km", ":6min/Km:5.5min/Km"));
		ListView list = divisions.getListView();
		shadowOf(list).populateItems();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Etapa 1", text(list.getChildAt(0), R.id.textetapa));
		assertEquals("6min/Km", text(list.getChildAt(0), R.id.textritm));
		assertEquals("Etapa 2", text(list.getChildAt(1), R.id.textetapa));
		assertEquals("5.5min/Km", text(list.getChildAt(1), R.id.textritm));
		shadowOf(divisions).clickMenuItem(android.R.id.home);
		assertTrue(divisions.isFinishing());

		// An empty splits string leaves the list without any adapter.
		divisions = open(DivisionActivity.class, store("0.5Km", "none", "6min/Km", ""));
		assertNull(divisions.getListView().getAdapter());
	}

	@Test
	public void notesKeepTheColumnOrderTheReadersUseAndDeleteReportsARemoval() {
		store("1Km", "a.jpeg", "6min/Km", "");
		long id = store("2.5Km", "b.jpeg", "5min/Km", "");
		Cursor all = db.fetchAllNotes();
		all.moveToFirst();
		// fetchAllNotes returns the newest row first. Columns are read by index: 0 is the id, 1
		// the first createNote argument, 2 the second, 5 the path and 6 the date.
		assertEquals(id, all.getLong(0));
		assertEquals("2.5Km", all.getString(1));
		assertEquals("12:34", all.getString(2));
		assertEquals("b.jpeg", all.getString(5));
		assertEquals(DAY, all.getString(6));
		// deleteNote reports whether a row was removed, so deleting the same id twice gives true
		// and then false.
		assertTrue(db.deleteNote(id));
		assertFalse(db.deleteNote(id));
	}
}

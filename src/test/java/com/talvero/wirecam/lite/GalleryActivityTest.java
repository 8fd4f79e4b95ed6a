/*
 * Robolectric tests that reach the gallery the way a user does. open writes small JPEG files into
 * WireCam/Media, starts the main screen, clicks its gallery button and builds GalleryActivity from
 * the intent that click started. AsyncTask work runs inline and the main looper is advanced by
 * hand, so each assertion sees the listing, selection, delete and ad states after their queued
 * work has run. The fields hold the folder and the current test's controller, activity and grid.
 */
package com.talvero.wirecam.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The gallery that the main screen opens. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

	/**
	 * Folder the gallery lists; files are created in it only when open is given names, so open()
	 * with none leaves it absent.
	 */
	File dir = new File(Environment.getExternalStorageDirectory(), "WireCam/Media");
	ActivityController<GalleryActivity> controller;
	GalleryActivity gallery;
	GridView grid;

	/**
	 * Before each test, AsyncTask jobs run on the calling thread through Runnable::run, so
	 * background tasks finish synchronously instead of on a pool thread.
	 */
	@Before
	public void runTasksInline() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Writes the files into WireCam/Media, then opens the gallery from the main screen. */
	void open(String... names) throws Exception {
		for (String name : names) {
			// Created inside the loop, so a call with no names never creates the folder, which
			// missingFolderShowsNoData relies on.
			dir.mkdirs();
			try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
				// Each file holds a real 4 by 4 JPEG so thumbnail decoding gets valid data; names
				// ending in .mp4 get the same bytes.
				Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.gallery).performClick();
		// Builds the gallery from the intent the click actually started, so this also checks that
		// the main screen targets it; nextStarted consumes that intent.
		controller = Robolectric.buildActivity(GalleryActivity.class, SplashScreenTest.nextStarted()).setup();
		gallery = controller.get();
		grid = gallery.findViewById(R.id.photoList);
		// Lets work posted during setup run before any assertion.
		idle();
	}

	/**
	 * Advances the main looper by 100 ms, running every task due within that time.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	View item(int position) {
		return grid.getChildAt(position);
	}

	@Test
	public void listsFolderSortedWithThumbnailsAndPlayMark() throws Exception {
		// Written as b then a, so the position checks show the grid sorts by name: a.mp4 at 0 with
		// the play mark, b.jpg at 1 without it.
		open("b.jpg", "a.mp4");
		// The progress dialog was created for the listing and has already been dismissed once the
		// listing completed.
		assertTrue(ShadowDialog.getLatestDialog() instanceof TransparentProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(2, grid.getCount());
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, gallery.findViewById(R.id.noData).getVisibility());
		assertEquals(View.VISIBLE, item(0).findViewById(R.id.playImage).getVisibility());
		assertEquals(View.GONE, item(1).findViewById(R.id.playImage).getVisibility());
		assertEquals("a.mp4", gallery.snapWrappers.get(0).getSnapName());
		ImageView thumb = item(1).findViewById(R.id.snapImage);
		// Polls up to 200 times, each a 10 ms sleep and an idle, about 2 s of real time, until the
		// thumbnail drawable is set.
		for (int i = 0; i < 200 && thumb.getDrawable() == null; i++) {
			Thread.sleep(10);
			idle();
		}
		assertNotNull(thumb.getDrawable());
	}

	@Test
	public void missingFolderShowsNoData() throws Exception {
		// No names, so the folder does not exist and the empty-state view replaces the grid.
		open();
		assertEquals(View.GONE, grid.getVisibility());
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.noData).getVisibility());
	}

	@Test
	public void tapOpensFileAndBackControlCloses() throws Exception {
		open("a.jpg", "b.jpg");
		// Item 1 is b.jpg; the view intent it starts carries that file's URI and an image MIME
		// type.
		grid.performItemClick(item(1), 1, 0);
		Intent view = SplashScreenTest.nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("file://" + new File(dir, "b.jpg").getAbsolutePath(), view.getDataString());
		assertEquals("image/*", view.getType());
		gallery.findViewById(R.id.back).performClick();
		assertTrue(gallery.isFinishing());
	}

	void longPress() {
		item(0).performLongClick();
		idle();
	}

	@Test
	public void selectionModeTogglesAndClears() throws Exception {
		open("a.jpg", "b.jpg");
		longPress();
		// A long press on any item enters selection mode, showing the action bar and every item's
		// checkbox.
		assertEquals(View.VISIBLE, gallery.findViewById(R.id.mLayout).getVisibility());
		CheckBox box = ((SnapAdapter.ViewHolder) item(1).getTag()).snapSelect;
		assertEquals(View.VISIBLE, box.getVisibility());
		// In selection mode a tap toggles the wrapper's flag and the checkbox instead of opening
		// the file.
		item(1).performClick();
		assertTrue(box.isChecked());
		assertTrue(gallery.snapWrappers.get(1).isSelect());
		item(1).performClick();
		assertFalse(gallery.snapWrappers.get(1).isSelect());

		item(0).performClick();
		gallery.findViewById(R.id.cancel).performClick();
		assertFalse(gallery.snapWrappers.get(0).isSelect());
		assertEquals(View.GONE, gallery.findViewById(R.id.mLayout).getVisibility());

		// Flushes work queued by cancel before entering selection mode again.
		idle();
		longPress();
		item(0).performClick();
		// The first back press only clears the selection; the second finishes the activity.
		gallery.onBackPressed();
		assertFalse(gallery.snapWrappers.get(0).isSelect());
		assertFalse(gallery.isFinishing());
		gallery.onBackPressed();
		assertTrue(gallery.isFinishing());
	}

	@Test
	public void selectionSurvivesScrolling() throws Exception {
		String[] names = new String[30];
		for (int i = 0; i < names.length; i++) {
			// Zero-padded so name order equals index order, putting 00.jpg at position 0.
			names[i] = String.format("%02d.jpg", i);
		}
		open(names);
		longPress();
		item(0).performClick();
		// Scrolling to the end and back recycles item views, so the selection must be kept in
		// snapWrappers, not in the views.
		grid.setSelection(29);
		idle();
		grid.setSelection(0);
		idle();
		assertTrue(gallery.snapWrappers.get(0).isSelect());
	}

	@Test
	public void deleteAsksThenDeletesSelectedFiles() throws Exception {
		open("a.jpg", "b.jpg", "c.mp4");
		// Outside selection mode nothing is selected, so delete shows no dialog.
		gallery.findViewById(R.id.delete).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		longPress();
		// Positions 0 and 2 are a.jpg and c.mp4, hence the count of 2 in the confirmation message.
		item(0).performClick();
		item(2).performClick();
		gallery.findViewById(R.id.delete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure to delete 2 files permanently?", shadowOf(dialog).getMessage());
		// Cancelling keeps all three files.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(3, dir.list().length);

		gallery.findViewById(R.id.delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("b.jpg", String.join(",", dir.list()));
		assertEquals(1, grid.getCount());
		assertEquals(View.GONE, gallery.findViewById(R.id.mLayout).getVisibility());
		// The first broadcast is a media scan for a.jpg, the first of the deleted files.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(new File(dir, "a.jpg")), scan.getData());
	}

	@Test
	public void adsWaitForNetwork() throws Exception {
		ConnectivityManager manager = RuntimeEnvironment.getApplication()
				.getSystemService(ConnectivityManager.class);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// No active network when the gallery opens, so no ad view is added; the original info is
		// kept so it can be restored.
		shadowOf(manager).setActiveNetworkInfo(null);
		open();
		LinearLayout ads = gallery.findViewById(R.id.adViewLayout);
		assertEquals(0, ads.getChildCount());
		shadowOf(manager).setActiveNetworkInfo(network);
		// Within 5 s after the network returns, the gallery adds exactly one AdView, so it keeps
		// checking while open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(1, ads.getChildCount());
		assertTrue(ads.getChildAt(0) instanceof AdView);

		shadowOf(manager).setActiveNetworkInfo(null);
		open();
		ads = gallery.findViewById(R.id.adViewLayout);
		// Destroyed before the network returns, the gallery must not add an ad afterwards.
		controller.pause().stop().destroy();
		shadowOf(manager).setActiveNetworkInfo(network);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(0, ads.getChildCount());
	}
}

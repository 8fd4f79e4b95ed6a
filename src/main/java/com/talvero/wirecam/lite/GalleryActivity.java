/*
 * Shows the files found in the WireCam/Media folder on external storage as a grid, and lets the
 * user open, select and delete them. CollectFileTask scans the folder off the UI thread and fills
 * allFiles and snapWrappers, which the adapter and the click handlers then read. A long press
 * switches mode to 1 (selection); cancel, back or any finished rescan returns it to 0. Each mode
 * switch builds a new SnapAdapter and shows or hides the cancel/delete bar. Deleting removes the
 * checked files, asks the media scanner about each path, then rescans the folder.
 */
package com.talvero.wirecam.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class GalleryActivity extends Activity {

	GridView photoList;
	TextView noData;
	File[] allFiles;
	/**
	 * Shared with each SnapAdapter built here. Each scan replaces the list with a new one, so an
	 * adapter only sees it after being rebuilt.
	 */
	ArrayList<SnapWrapper> snapWrappers = new ArrayList<SnapWrapper>();
	SnapAdapter adapter;

	TransparentProgressDialog transparentProgressDialog;
	/**
	 * 0 is browsing and 1 is selection. SnapAdapter copies the value when it is built, which is
	 * why every mode change creates a new adapter.
	 */
	int mode = 0;
	Button cancel, delete;
	LinearLayout mLayout;

	Handler  handler = new Handler();
	/**
	 * Retry task that AdBanner posts to itself while there is no network.
	 */
	Runnable runnable = new Runnable() { public void run() {
			AdBanner();
	 }};
    InterstitialAd mInterstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photo_activity);

		photoList = findViewById(R.id.photoList);
		noData = findViewById(R.id.noData);
		cancel = findViewById(R.id.cancel);
		delete = findViewById(R.id.delete);
		mLayout = findViewById(R.id.mLayout);

		mLayout.setVisibility(View.GONE);
		photoList.setDrawingCacheBackgroundColor(Color.TRANSPARENT);

		// Starts the grid on the empty list so it has an adapter before the first scan finishes.
		adapter = new SnapAdapter(getBaseContext(), snapWrappers, photoList, mode);
		photoList.setAdapter(adapter);

		// A long press on the grid now calls onCreateContextMenu, which is used here to enter
		// selection mode; no menu items are added.
		registerForContextMenu(photoList);

		CollectFile();

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});

		photoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				// The position can index allFiles because snapWrappers is filled from the same
				// sorted array in the same order, so position i in the grid is allFiles[i].
				intent.setDataAndType(Uri.parse("file://"
						+ allFiles[position].getAbsolutePath()), "image/*");

				startActivity(intent);
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mode == 1) {
					mode = 0;
					// Clears the flags first, so the rebuilt grid shows every checkbox unchecked.
					makeUnselect();
					adapter = new SnapAdapter(getBaseContext(), snapWrappers,
							photoList, mode);
					photoList.setAdapter(adapter);
					mLayout.setVisibility(View.GONE);
				}

			}
		});

		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirmDelete();
			}
		});
		
		AdBanner();
	}

	protected void confirmDelete() {
		// The names are gathered once, before the dialog, and the Yes handler deletes exactly
		// those.
		final ArrayList<String> files = getSelectedFiles();
		// With nothing selected, no dialog is shown.
		if(files.size()>0){
			
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(GalleryActivity.this);
			alertDialog.setTitle("Confirm Delete");
			alertDialog.setMessage("Are you sure to delete "+files.size()+" files permanently?");
			alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					for (int j = 0; j < files.size(); j++) {
						try {
							File sd = Environment.getExternalStorageDirectory();
							// When storage is not writable, that file is skipped without a
							// message. The per-file try lets a failure on one name go on to the
							// next.
							if (sd.canWrite()) {
								File file = new File(
										Environment.getExternalStorageDirectory()
												+ "/WireCam/Media/"+files.get(j));
								file.delete();
								// Rescanning the deleted file drops it from the media index.
								sendBroadcast(new Intent(
										Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// The rescan rebuilds the list from disk and puts the grid back in mode 0.
					CollectFile();
				}
			});
			alertDialog.setNegativeButton("No", null);
			alertDialog.show();
		}
	}

	/**
	 * Returns the names of the wrappers whose select flag is set, in grid order. The list is empty
	 * when nothing is checked.
	 */
	private ArrayList<String> getSelectedFiles() {
		ArrayList<String> files = new ArrayList<String>();
		for (int i = 0; i < snapWrappers.size(); i++) {
			if(snapWrappers.get(i).isSelect()){
				files.add(snapWrappers.get(i).getSnapName());
			}
		}
		return files;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {

		// Only the first long press switches the mode; in mode 1 the current adapter and its
		// checks are kept.
		if (mode == 0) {
			mode = 1;
			adapter = new SnapAdapter(getBaseContext(), snapWrappers,
					photoList, mode);
			photoList.setAdapter(adapter);
			mLayout.setVisibility(View.VISIBLE);
		}

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	public void CollectFile() {
		CollectFileTask collectFileTask = new CollectFileTask();
		collectFileTask.execute();
	}

	public class CollectFileTask extends AsyncTask<Void, Void, Void> {
		/**
		 * The progress dialog is shown from the constructor, so it appears on the caller's thread
		 * before execute starts the work.
		 */
		CollectFileTask() {
			transparentProgressDialog = new TransparentProgressDialog(
					GalleryActivity.this);
			transparentProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				File dirFile = new File(Environment.getExternalStorageDirectory()
						+ "/WireCam/Media");

				// listFiles returns null if the folder is missing or unreadable. The sort then
				// throws, and the catch leaves snapWrappers as the empty list made below, so the
				// no-data view is shown.
				allFiles = dirFile.listFiles();
				snapWrappers = new ArrayList<SnapWrapper>();
				// File ordering compares the paths, so files in this one folder come out sorted by
				// name, e.g. a.jpg before b.mp4.
				Arrays.sort(allFiles);

				for (int i = 0; i < allFiles.length; i++) {
					SnapWrapper wrapper = new SnapWrapper();
					wrapper.setPath(allFiles[i].getAbsolutePath());
					wrapper.setSnapName(allFiles[i].getName());
					Date date = new Date(allFiles[i].lastModified());
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MMM-dd HH:mm a", Locale.getDefault());
					String dateFormatted = formatter.format(date);
					wrapper.setSnapDate(dateFormatted);
					wrapper.setSelect(false);
					snapWrappers.add(wrapper);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (transparentProgressDialog.isShowing())
					transparentProgressDialog.dismiss();
				// Any finished scan ends selection mode. The new adapter picks up the list this
				// scan just created.
				mode = 0;
				adapter = new SnapAdapter(getBaseContext(), snapWrappers,
						photoList, mode);
				photoList.setAdapter(adapter);
				// An empty folder hides the grid and shows the noData text instead.
				if (snapWrappers != null && snapWrappers.size() > 0) {
					mLayout.setVisibility(View.GONE);
					photoList.setVisibility(View.VISIBLE);
					noData.setVisibility(View.GONE);
				} else {
					mLayout.setVisibility(View.GONE);
					photoList.setVisibility(View.GONE);
					noData.setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	@Override
	public void onBackPressed() {
		 // In selection mode, back leaves selection instead of closing the gallery.
		 if(mode==1){
			 mode = 0;
				makeUnselect();
				adapter = new SnapAdapter(getBaseContext(), snapWrappers,
						photoList, mode);
				photoList.setAdapter(adapter);
				mLayout.setVisibility(View.GONE);
		 }else{
			 super.onBackPressed();
		 }
	}
	
	/**
	 * Clears every select flag; the checkboxes follow the next time the adapter draws its cells.
	 */
	public void makeUnselect(){
		for(int i=0;i<snapWrappers.size();i++){
			snapWrappers.get(i).setSelect(false);
		}
	}
	
	

	public void AdBanner(){
		try {
			// The banner and interstitial are requested once the network is available. The retry
			// below keeps reposting itself until that happens or the gallery is destroyed.
			if(new UtilService().isNetworkAvailable(getBaseContext())){
				LinearLayout adViewLayout = findViewById(R.id.adViewLayout);
				AdView adView = new AdView(this);
				adView.setAdSize(AdSize.SMART_BANNER);
				adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
				adViewLayout.addView(adView);
				mInterstitialAd = new InterstitialAd(this);
			    mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
			    AdRequest mAdRequest = new AdRequest.Builder().build();
			    mInterstitialAd.loadAd(mAdRequest);
			    mInterstitialAd.setAdListener(new AdListener() {
				      @Override
				      public void onAdLoaded() {
				    	  // Shows the interstitial as soon as its load completes.
				    	  showInterstitial();
				      }
				    });
			}else{
				 // No network yet: try again in five seconds
				 handler.postDelayed(runnable, 5000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the no-network retry, so AdBanner doesn't keep running for a closed gallery.
		handler.removeCallbacks(runnable);
		// Called after the handler cleanup, as Activity requires super.onDestroy.
		super.onDestroy();
	}

	private void showInterstitial() {
	    // Shows nothing unless the ad has finished loading.
	    if (mInterstitialAd.isLoaded()) {
	      mInterstitialAd.show();
	    }
	  }
}

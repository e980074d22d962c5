/*
 * Main screen that lists the downloaded images held in the shared ImagesMain singleton and starts
 * refresh, verify, edit and delete operations on them. On creation it checks external storage and
 * the usage-conditions flag, builds the adapter over appState.images and calls initialOperations.
 * initialOperations loads the list from disk when it is empty, sorts it by the "tiposort"
 * preference and shows either the list or the empty view. Before each DownloadTask run, a menu
 * action sets the operation code, allImages, interrupted and errorCode on the singleton;
 * onTaskDone reads them to choose a toast and then resets them. The address editor and the
 * preferences screen are started with request codes 2 and 3, and onActivityResult redraws or
 * rebuilds the list according to those codes.
 */
package com.ixrario.imagesdownloader;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ImagesDownloader extends BannerAdActivity implements TaskCallback {

	/**
	 * Static, and replaced on each onCreate; every path that changes appState.images calls
	 * notifyDataSetChanged on this adapter rather than building a new one.
	 */
	static ImageListAdapter adapter;

	/**
	 * Process-wide singleton that holds the image list, the address list and the flags set before
	 * each DownloadTask run and read back in onTaskDone.
	 */
	static ImagesMain appState = ImagesMain.getInstance();
	Context appContext;
	ListView imagesListView;
	TextView emptyView;
	AdView adView2;
	LinearLayout mainLayout;
	View adViewContainer;
	ActionBar actionBar;
	ArrayList itemList = new ArrayList();

	// repertori/file da cancellare in blocco
	public static void clearCache(Context context) {
		// Removes the app's cache directory and everything under it; any exception is printed and
		// swallowed, so callers such as onDestroy carry on.
		File dir;
		try {
			dir = context.getCacheDir();
			if (dir != null && dir.isDirectory()) {
				deleteRecursive(dir);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes depth first, removing each child, file or directory, before its parent. The first
	 * failed delete returns false at once and leaves the remaining siblings and the parent in
	 * place. A plain file skips the loop and is deleted directly.
	 */
	public static boolean deleteRecursive(File dir) {
		if (dir != null && dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursive(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// The directory is now empty so delete it
		return dir.delete();
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	final void initialOperations() {
		// Only an empty list is reloaded from disk, so calling this again after an in-memory
		// change keeps the current items and just re-sorts and redraws them.
		Log.w("imagesDownloader", "inizio initialOperations");

		if (appState.images.size() == 0) {
			Log.w("imagesDownloader", "loadimages?initialOperations");
			// carico le immagini dal disco
			ImageEngine.syncWithDisk(appState.images, appState.addresses);
			Log.w("imagesDownloader", "loadimages fatto   initialOperations");
		}
		Log.w("imagesDownloader", "post 1 initialOperations");
		// "1" is the default and applies no sort, keeping the order syncWithDisk produced. "2"
		// sorts in place by TimestampComparator and "3" by NameComparator, both on the shared
		// list.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String tipo = prefs.getString("tiposort", "1");

		if (tipo.equals("2")) {
			Collections.sort(appState.images, new TimestampComparator());
		}
		if (tipo.equals("3")) {
			Collections.sort(appState.images, new NameComparator());
		}

		imagesListView = (ListView) this.findViewById(R.id.ListView01);
		emptyView = (TextView) this.findViewById(R.id.emptyTv);

		// Runs after the two views are looked up, since updateListVisibility uses both of them.
		updateListVisibility();

		imagesListView.setOnItemClickListener(new ImageItemClickListener(this));

		Log.w("imagesDownloader", "fine initialOperations");
	}

	/**
	 * With at least one image the list is shown, given the adapter and registered for the context
	 * menu. With none, only the empty text view is visible and no adapter is set.
	 */
	private void updateListVisibility() {
		if (appState.images.size() > 0) {
			imagesListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			imagesListView.setAdapter(adapter);
			registerForContextMenu(imagesListView);
		} else {
			imagesListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Receives the end of each DownloadTask started from this screen, since every execute is
	 * preceded by setCallback(this).
	 */
	@Override
	public void onTaskDone() {
		Log.w("imagesDownloader", "callback in UI  per verifica allineamento o download immagini in corso!");

		// Toast precedence: user interruption first, then error 1010 (no connection). The summary
		// check runs only when allImages is true, so a single-item refresh gets no summary.
		if (appState.isInterrupted()) {
			Toast.makeText(this.getApplicationContext(), getString(R.string.msg_operationinterruptedbyuser), Toast.LENGTH_SHORT).show();
		} else {

			if (appState.getErrorCode() != 1010) {
				if (appState.isAllImages()) {
					int i;
					boolean allUpdated = true;
					// Stops at the first image whose status is not image_updated. For example,
					// with three images where the second is still pending, allUpdated becomes
					// false and the third is never checked.
					for (i = 0; i < appState.images.size(); i++) {
						ImageItem image = appState.images.get(i);
						if (image.getStatus() != R.string.image_updated) {
							allUpdated = false;
							break;
						}
					}

					if (allUpdated) {
						Toast.makeText(this.getApplicationContext(), getString(R.string.msg_allimagesupdated), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this.getApplicationContext(), getString(R.string.msg_notallimagesupdated), Toast.LENGTH_SHORT).show();
					}

				}
			} else {
				Toast.makeText(this.getApplicationContext(), getString(R.string.image_error1010_nointernetconnectionoperationinterrupted), Toast.LENGTH_SHORT)
						.show();
			}
		}

		// Runs on every path, including interruption and error, so the list shows whatever
		// statuses the task changed; the three resets then clear the singleton for the next
		// operation.
		adapter.notifyDataSetChanged();
		appState.setInterrupted(false);
		appState.setAsyncRunning(false);
		appState.setErrorCode(0);
	}

	// CHIEDE CONFERMA PRIMA DI CANCELLARE TUTTE LE IMMAGINI
	@SuppressLint("NewApi")
	public void confirmDeleteAllImages() {

		// The dialog is not cancelable, so the user must pick Yes or No. Only Yes acts, through
		// ConfirmSaveClickListener; No has no listener and just closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setCancelable(false);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.msg_confirmdeleteallimages);
		builder.setPositiveButton("Yes", new ConfirmSaveClickListener(this));
		builder.setNegativeButton("No", null);
		builder.show();

	}

	// RICHIAMATA DAL MENU CONTESTUALE: CHIEDE SE PROCEDERE CON LA CANCELLAZIONE
	// DELL'IMMAGINE
	@SuppressLint("NewApi")
	public void confirmDeleteImageAndAddress() {

		// The context menu stores selectedPosition before calling this, because
		// DeleteClickListener is given only the activity and no position.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setCancelable(false);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.msg_confirmdeleteimageandpilotrecords);
		builder.setPositiveButton("Yes", new DeleteClickListener(this));
		builder.setNegativeButton("No", null);
		builder.show();

	}

	// /////////////ACTIVITY RESULT
	// /////////////////////////////////////////////////
	/*
	 * riceve l'esito delle attivita' avviate da questa schermata
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Branches on requestCode only; the result code set by the child screens is never checked.
		if (requestCode == 1) {
			adapter.notifyDataSetChanged();
		}
		// The address list may have gained or lost entries, so visibility is recomputed before the
		// redraw.
		if (requestCode == 2) {
			// torno da PILOTLIST ( gestione indirizzi immagini )
			updateListVisibility();
			adapter.notifyDataSetChanged();
		}

		if (requestCode == 3) {
			// torno da IMAGESPREFERENCES
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

			String tipo = prefs.getString("tiposort", "1");

			// Clearing the list for the default "1" makes initialOperations reload it from disk,
			// which restores the unsorted order after an earlier sort. For "2" and "3" the
			// in-memory list is only re-sorted.
			if (tipo.equals("1")) {
				appState.images.clear();
			}
			initialOperations();
			adapter.notifyDataSetChanged();
		}
	}

	// //////////////////////////////////////

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// rimuovo il banner attuale e lo ricreo
		Log.w("imagesDownloader", "sono in onConfigurationChanged - inizio");
		// Rebuilds the banner for the new configuration: the current ad container, looked up by id
		// 123456, is removed from main_layout before initAds runs again.
		super.onConfigurationChanged(newConfig);

		mainLayout = (LinearLayout) this.findViewById(R.id.main_layout);
		adViewContainer = findViewById(123456);
		mainLayout.removeView(adViewContainer);
		initAds();

		Log.w("imagesDownloader", "sono in onConfigurationChanged - fine");
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		// info.position is the index in appState.images of the long-pressed row, and every case
		// below uses it to index that list.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// gestisco l'item selezionato del CONTEXT MENU
		boolean consumed = false;
		switch (item.getItemId()) {
		case R.id.refresh:
			consumed = true;

			if (Utils.isNetworkAvailable(this)) {
				// selectedPosition carries the clicked position into the task. Operation "A" with
				// allImages false marks a single-item refresh, unlike the refresh-all menu
				// entry.
				appState.setSelectedPosition(info.position);
				appState.setCurrentOperation("A");
				appState.setAllImages(false);
				DownloadTask extractTask = new DownloadTask(this);
				// Stale interrupted and error flags from an earlier run are cleared before
				// execute, because onTaskDone reads them to choose its message.
				appState.setInterrupted(false);
				appState.setErrorCode(0);
				extractTask.setCallback(this);
				extractTask.execute();
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this.getApplicationContext(), R.string.msg_nointernetconnection, Toast.LENGTH_LONG).show();

			}

			break;

		case R.id.share:
			consumed = true;

			// Shares the image URL as plain text; createChooser lets the user pick the receiving
			// app each time.
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("text/plain");
			share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_using_title));

			// Add data to the intent, the receiving app will decide what to do
			// with it.
			share.putExtra(Intent.EXTRA_TEXT, appState.images.get(info.position).getUrl());

			startActivity(Intent.createChooser(share, "Share Address Image"));

			break;

		case R.id.website:
			consumed = true;

			int separator = appState.images.get(info.position).getUrl().substring(8).indexOf('/');

			if (separator == -1) {
				separator = appState.images.get(info.position).getUrl().substring(8).indexOf('?');
			}

			// If neither '/' nor '?' follows the first 8 characters, no site can be derived, so a
			// toast is shown instead of opening a browser.
			if (separator != -1) {
				String url = appState.images.get(info.position).getUrl().substring(0, 8 + separator);
				Log.w("imagesDownloader", "url= " + url);
				final Intent intenturl = new Intent(Intent.ACTION_VIEW);
				intenturl.setData(Uri.parse(url));
				startActivity(intenturl);

			} else {
				Toast.makeText(this.getApplicationContext(), R.string.msg_wrongwebsite, Toast.LENGTH_LONG).show();
			}

			break;

		case R.id.delete:
			consumed = true;

			// The thumbnail and the full image share the item's file name. Each file is deleted
			// only if it exists, and the result of delete is not checked.
			File nomefile = new File(AppPaths.thumbnailDir + "/" + appState.images.get(info.position).getFileName());
			if (nomefile.exists()) {
				nomefile.delete();
			}

			nomefile = new File(AppPaths.imagesDir + "/" + appState.images.get(info.position).getFileName());
			if (nomefile.exists()) {
				nomefile.delete();
			}

			// POSITION = INDEX NELLA LISTA
			appState.images.remove(info.position);
			// Removing the item shifts later positions down by one. initialOperations then reloads
			// from disk if the list is now empty, re-sorts it and recomputes visibility.
			initialOperations();
			imagesListView.setSelection(appState.images.size() - 1);
			Toast.makeText(this.getApplicationContext(), R.string.msg_itemdeleted, Toast.LENGTH_SHORT).show();

			break;

		case R.id.deleteimageandpilot:
			consumed = true;

			// Stored before the dialog, because the confirmation completes later in a listener
			// that receives only the activity.
			appState.setSelectedPosition(info.position);
			// CHIEDO CONFERMA PRIMA DI ELIMINARE IMMAGINE E INDIRIZZO
			confirmDeleteImageAndAddress();
			break;

		default:
			break;
		}
		return consumed;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imagesdownloader);

		// verifico la presenza della SDCARD
		Boolean isSDPresent = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);

		// The SD card check only shows a dialog; setup below continues regardless, and the
		// dialog's single button hands off to ExitClickListener.
		if (!isSDPresent) {
			new AlertDialog.Builder(this).setTitle(R.string.app_name).setIcon(R.drawable.ic_launcher).setMessage(R.string.msg_sdcardabsent).setCancelable(false)
					.setNegativeButton("OK", new ExitClickListener(this)).show();
		}

		// VERIFICA SE L'UTENTE HA LETTO LE CONDITION D'USO
		SharedPreferences settings = getSharedPreferences("conditions", MODE_PRIVATE);
		// "0" means the conditions have not been accepted yet; any other stored value skips the
		// dialog. Yes goes to ConditionsClickListener with these settings, and No goes to
		// CloseClickListener.
		String ver = settings.getString("CONDITIONS_SHOWED", "0");

		if (!ver.equals("0")) {
			// condizioni visualizzate
		} else {
			// condizione NON ANCORA VISUALIZZATE

			new AlertDialog.Builder(this).setTitle(R.string.usageconditions_title).setIcon(R.drawable.ic_launcher).setMessage(R.string.usageconditions)
					.setCancelable(false).setPositiveButton("Yes", new ConditionsClickListener(this, settings)).setNegativeButton("No", new CloseClickListener(this))
					.show();
		}

		actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.title_home);

		actionBar.setSubtitle(R.string.title_main_screen);

		// inizializzo i path interni e lo STORAGE che contengono le immagini
		ImageEngine.initStorage(getResources().getAssets());

		// The adapter must exist before initialOperations, because updateListVisibility attaches
		// it to the list view.
		adapter = new ImageListAdapter(this, appState.images);
		initAds();
		initialOperations();

		Log.w("imagesDownloader", "onCreate - dimensione array immagini: " + appState.images.size());
		// The rating prompt is considered only when more than two images are loaded, and this is
		// checked on every creation of the screen.
		if (appState.images.size() > 2) {
			// ogni volta che carico la main activity
			AppRater.maybeShowRatePrompt(this);
		}

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		if (v.getId() == R.id.ListView01) {

			super.onCreateContextMenu(menu, v, menuInfo);
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.menu_ctx, menu);
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

			// For image_notinpilotfile images, refresh, website and delete-with-address are hidden
			// and plain delete stays. For any other status, only plain delete is hidden.
			if (appState.images.get(info.position).getStatus() == R.string.image_notinpilotfile) {
				menu.findItem(R.id.refresh).setVisible(false);
				menu.findItem(R.id.website).setVisible(false);
				menu.findItem(R.id.deleteimageandpilot).setVisible(false);
			} else {
				menu.findItem(R.id.delete).setVisible(false);
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_imagesdownloader, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * The ad is destroyed before super.onDestroy, and the cache directory is then wiped each time
	 * this screen is destroyed.
	 */
	@Override
	public void onDestroy() {
		Log.w("imagesDownloader", "sono in onDestroy");
		if (adView2 != null) {
			adView2.destroy();
		}
		super.onDestroy();

		try {
			clearCache(this);
		} catch (Exception e) {
			Log.w("imagesDownloader", "sono in onDestroy - errore");
			e.printStackTrace();
		}

		Log.w("imagesDownloader", "sono in onDestroy - finita");
	}

	// METODO INVOCATO QUANDO PREMO SU VOCE MENU'
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;

		appContext = this.getApplicationContext();

		Log.w("imagesDownloader", "chiamo ONOPTION premuto");

		DownloadTask extractTask;

		switch (item.getItemId()) {
		// refresh all images
		case R.id.menu_refreshimages:
			Log.w("imagesDownloader", "REFRESH images  premuto");
			consumed = true;
			// Refresh-all ("A") and verify ("V") both need at least one image and a network
			// connection. Both set allImages true, so onTaskDone shows a summary.
			if (appState.images.size() > 0) {

				if (Utils.isNetworkAvailable(this)) {
					appState.setCurrentOperation("A");
					appState.setAllImages(true);
					Log.w("imagesDownloader", "chiamo AT1");
					extractTask = new DownloadTask(this);
					appState.setInterrupted(false);
					appState.setErrorCode(0);
					extractTask.setCallback(this);
					extractTask.execute();

				} else {
					Toast.makeText(this.getApplicationContext(), R.string.msg_nointernetconnection, Toast.LENGTH_LONG).show();
				}

			} else {
				Toast.makeText(this.getApplicationContext(), R.string.msg_noimagestorefresh, Toast.LENGTH_LONG).show();
			}

			break;

		// verify new images
		case R.id.menu_verifynewimages:
			Log.w("imagesDownloader", "verify images  premuto");
			consumed = true;

			if (appState.images.size() > 0) {

				if (Utils.isNetworkAvailable(this)) {
					appState.setCurrentOperation("V");
					appState.setAllImages(true);
					extractTask = new DownloadTask(this);
					appState.setInterrupted(false);
					appState.setErrorCode(0);
					extractTask.setCallback(this);
					extractTask.execute();
				} else {
					Toast.makeText(this.getApplicationContext(), R.string.msg_nointernetconnection, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this.getApplicationContext(), R.string.msg_noimagestocheck, Toast.LENGTH_LONG).show();
			}

			break;

		// edit addresses
		case R.id.menu_editimageslist:
			Log.w("imagesDownloader", "editimages premuto");
			consumed = true;
			// Request code 2 makes onActivityResult recompute list visibility when the address
			// editor returns.
			startActivityForResult(new Intent(this, PilotList.class), 2);
			break;

		// edit preferences
		case R.id.menu_preferences:
			Log.w("imagesDownloader", "preferences premuto");
			consumed = true;
			// Request code 3 makes onActivityResult re-read the sort preference and rebuild the
			// list.
			startActivityForResult(new Intent(this, ImagesPreferences.class), 3);
			break;

		// delete all images
		case R.id.menu_deleteimages:
			Log.w("imagesDownloader", "menu_deleteimages premuto");
			consumed = true;
			if (appState.images.size() > 0) {
				confirmDeleteAllImages();
			} else {
				Toast.makeText(this.getApplicationContext(), R.string.msg_noimagestodelete, Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.menu_info:
			consumed = true;
			startActivity(new Intent(this, Credits.class));
			break;

		case R.id.menu_help:
			consumed = true;
			// Shows different help text when the list is empty.
			if (appState.images.size() > 0) {
				HelpDialog.show(this, getResources().getString(R.string.help_main_page_title), getResources().getString(R.string.help_main_page));
			} else {
				HelpDialog.show(this, getResources().getString(R.string.help_main_page_title), getResources().getString(R.string.help_main_page_empty));
			}
			break;

		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}

		return consumed;
	}

	@Override
	public void onPause() {
		if (adView2 != null) {
			adView2.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// resume the ad.
		if (adView2 != null) {
			adView2.resume();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		// This flag marks an address added from outside the app. Clearing it makes the toast
		// appear once, and initialOperations then redraws the list. The preferences and
		// address-edit screens finish themselves in their own onStart on the same flag, which
		// brings control back here.
		if (appState.isAddedFromExternal()) {
			Toast.makeText(this.getApplicationContext(), R.string.msg_addressaddedfromext_restart_app, Toast.LENGTH_LONG).show();
			appState.setAddedFromExternal(false);
			initialOperations();
		}

	}

	@Override
	protected void onStop() {
		Log.w("imagesDownloader", "sono in onStop nella UI main thread");
		super.onStop();

		// Set on every stop; onTaskDone reads it to show the interruption toast, and each new
		// operation clears it before execute.
		appState.setInterrupted(true);
		// If an operation is still marked as running, it is marked as stopped and the user is told
		// it was interrupted.
		if (appState.isAsyncRunning()) {
			appState.setAsyncRunning(false);
			Log.w("imagesDownloader", "sono in onStop nella UI main thread - st anndando asinktask");
			Toast.makeText(this.getApplicationContext(), getString(R.string.msg_operationinterruptedbyuser), Toast.LENGTH_SHORT).show();
		}

		// ANALYTICS
		EasyTracker.getInstance(this).activityStop(this);

		Log.w("imagesDownloader", "sono in onStop nella UI main thread - FINITA");
	}

}

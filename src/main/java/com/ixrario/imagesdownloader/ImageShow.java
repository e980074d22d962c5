/*
 * Shows one downloaded image at a time, with first, previous, next and last buttons, a share
 * action and a refresh of that single image. Each action changes the shown position in the
 * ImagesMain singleton and then calls showImage, which sets the title and subtitle, decodes the
 * file from the images directory, points the share intent at it and updates the buttons. The first
 * showImage call happens in onCreateOptionsMenu, after the share item and provider it uses have
 * been assigned. A refresh starts RetrieveSingleImageTask with this activity as listener;
 * onTaskDone reports the result, resets the shared task flags and shows the image again.
 */
package com.ixrario.imagesdownloader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.ShareActionProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.utils.DecodeUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows images.images at the index held in images.getShownPosition(), the current position
 * throughout this class.
 */
public class ImageShow extends BannerAdActivity implements View.OnClickListener, TaskCallback {

	Bitmap bitmap;
	ActionBar actionBar;
	Date date;
	File imageFile;
	String dateText;
	String imagePath;
	String imageUri;
	MenuItem shareItem;
	ImagesMain images = ImagesMain.getInstance();
	static String TAG = "ImagesShow";

	TextView emptyView;
	Button firstButton, previousButton, nextButton, lastButton;
	ImageViewTouch imageView;

	private ShareActionProvider shareProvider;
	private Menu optionsMenu;

	/**
	 * Metodo che definisce l'Intent di condivisione iniziale, ancora senza
	 * immagine allegata
	 */
	private Intent getShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/*"); // qualunquetipo di immagine !
		Log.w(TAG, "getShareImageIntent");
		return shareIntent;
	}

	/**
	 * Metodo che definisce l'Intent usato per trasferire l'immagine real-time
	 * nell'Intent di condivisione verso l'applicazione terza scelta
	 */
	private Intent getShareImageIntent() {
		// Reads imageUri, so showImage assigns that field just before installing this intent.
		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("image/*"); // qualunquetipo di immagine !
		sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
		Log.w(TAG, "getShareImageIntent");
		return sharingIntent;
	}

	/**
	 * Runs when the refresh task ends: interruption is checked first, then a positive error code
	 * shows an error, and anything else counts as success.
	 */
	@Override
	public void onTaskDone() { // metodo richiamato dal listener del task
								// asincrono
		Log.w(TAG, "callback in UI  per verifica allineamento o download immagine in corso!");

		/** Gestione Toast per avviso operazione terminata (interrotta o meno). */
		if (images.isInterrupted()) {
			Toast.makeText(getApplicationContext(), getString(R.string.msg_operationinterruptedbyuser),
					Toast.LENGTH_SHORT).show();
		} else {
			Log.w(TAG, "errore o numero immagini aggiornate: " + images.getErrorCode());
			if (images.getErrorCode() > 0) {
				Log.w(TAG, "invio toast con errore: " + images.getErrorCode());
				Utils.showError(getApplicationContext(), images.getErrorCode());
			} else {
				Log.w(TAG, "invio toast con numero immagini aggiornate: " + images.getErrorCode());
				Toast.makeText(getApplicationContext(), getString(R.string.msg_imagerefreshed), Toast.LENGTH_SHORT)
						.show();
			}
		}

		// These shared flags are cleared only after they have been read above, so the next task
		// starts with no interruption, not running and error code 0.
		images.setInterrupted(false);
		images.setAsyncRunning(false);
		images.setErrorCode(0);

		Log.w(TAG, "post scaric oimmagine posizione in lavoro : " + images.getShownPosition());
		showImage(images.getShownPosition());
		// Removes the progress spinner that onOptionsItemSelected put on the refresh item.
		setRefreshProgress(false);

	}

	public void showImage(final int position) {
		Log.w(TAG, "metodo show - ante gestione bottoni posizione in lavoro : " + images.getShownPosition());
		// Every caller passes images.getShownPosition() as position, so the buttons and the image always
		// agree.
		updateNavButtons(images.getShownPosition());
		Log.w(TAG, "metodo show - post gestione bottoni posizione in lavoro : " + images.getShownPosition());
		try {
			// A zero modification time shows only the file name as the title; any other value also
			// adds a subtitle in day/month/year hour:minute format.
			if (images.images.get(position).getLocalModified() == 0) {
				actionBar.setTitle(images.images.get(position).getFileName());
			} else {
				date = new Date(images.images.get(position).getLocalModified());
				dateText = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(date);
				actionBar.setTitle(images.images.get(position).getFileName());
				actionBar.setSubtitle(dateText);
			}
			imagePath = AppPaths.imagesDir + "/" + images.images.get(position).getFileName();
			imageFile = new File(imagePath);
			Log.w(TAG, "showImage");
			if (imageFile.exists()) {
				imageView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				// Putting the modification time in the query makes the URI change whenever the
				// file's timestamp changes.
				imageUri = "file://" + imagePath + "?fake=" + images.images.get(position).getLocalModified() + "\"";
				shareProvider.setShareIntent(getShareImageIntent());
				Uri imageUri2 = Uri.parse(imageUri);
				// The previous bitmap is recycled before decoding the next one, so the field holds
				// only one decoded image.
				if (bitmap != null) {
					bitmap.recycle();
				}
				// The image is decoded with 2000 passed for both dimensions.
				bitmap = DecodeUtils.decode(this, imageUri2, 2000, 2000);
				imageView.setImageBitmap(bitmap, null, -1, 5.0F);
				// Needs the shareItem from onCreateOptionsMenu; if it is still null, the exception
				// lands in the catch below.
				shareItem.setVisible(true);
			} else {
				imageUri = "";
				imageView.setVisibility(View.GONE);
				emptyView.setText(getResources().getString(R.string.msg_imagenotavailable));
				emptyView.setVisibility(View.VISIBLE);
				shareItem.setVisible(false);
			}
		} catch (Exception e) {
			imageUri = "";
			Log.w(TAG, "sono in Showimage 10 error");
			imageView.setVisibility(View.GONE);
			emptyView.setText(getResources().getString(R.string.msg_imageopeningerror));
			emptyView.setVisibility(View.VISIBLE);
			e.printStackTrace();
		}
	}

	/**
	 * Swaps the refresh item's icon for an indeterminate progress layout and back; before the menu
	 * exists it does nothing.
	 */
	public void setRefreshProgress(boolean inProgress) {
		if (optionsMenu != null) {
			final MenuItem refreshItem = optionsMenu.findItem(R.id.menu_refresh);
			if (refreshItem != null) {
				if (inProgress) {
					MenuItemCompat.setActionView(refreshItem, R.layout.actionbar_indeterminate_progress);
				} else {
					MenuItemCompat.setActionView(refreshItem, null);
				}
			}
		}
	}

	/**
	 * Metodo che controlla i bottoni di "navigazione" delle immagini:
	 * abilita-disabilita pulsanti di navigazione successiva/precedente in
	 * funzione dell'esaurimento immagini.
	 * 
	 * @param position
	 *            the shown position.
	 */
	public void updateNavButtons(final int position) {
		// The four checks are independent. With 5 images, position 4 enables first and previous
		// and disables next and last; with 1 image, position 0 disables all four.
		if (position == 0) {
			firstButton.setEnabled(false);
			previousButton.setEnabled(false);
		}
		if (position == images.images.size() - 1) {
			nextButton.setEnabled(false);
			lastButton.setEnabled(false);
		}
		if (position > 0) {
			firstButton.setEnabled(true);
			previousButton.setEnabled(true);
		}
		if (position < images.images.size() - 1) {
			nextButton.setEnabled(true);
			lastButton.setEnabled(true);
		}
	}

	@Override
	public void onClick(View v) {
		Log.w(TAG, "sono in onClick");
		switch (v.getId()) {
		case R.id.first:
			images.setShownPosition(0);
			showImage(images.getShownPosition());
			break;
		case R.id.previous:
			// Previous and next clamp the shown position to 0..size-1.
			if (images.getShownPosition() > 0) {
				images.setShownPosition(images.getShownPosition() - 1);
			}
			showImage(images.getShownPosition());
			break;
		case R.id.next:
			if (images.getShownPosition() < images.images.size() - 1) {
				images.setShownPosition(images.getShownPosition() + 1);
			}
			showImage(images.getShownPosition());
			break;
		case R.id.last:
			// With an empty list this sets the position to -1, which showImage's catch handles.
			images.setShownPosition(images.images.size() - 1);
			showImage(images.getShownPosition());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshow);
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		firstButton = (Button) this.findViewById(R.id.first);
		firstButton.setText("<<");
		firstButton.setOnClickListener(this);
		previousButton = (Button) this.findViewById(R.id.previous);
		previousButton.setText("<");
		previousButton.setOnClickListener(this);
		nextButton = (Button) this.findViewById(R.id.next);
		nextButton.setText(">");
		nextButton.setOnClickListener(this);
		lastButton = (Button) this.findViewById(R.id.last);
		lastButton.setText(">>");
		lastButton.setOnClickListener(this);

		// The buttons are labelled and wired in code before the ad view is set up.
		reuseAdView();

		imageView = (ImageViewTouch) findViewById(R.id.image);
		emptyView = (TextView) findViewById(R.id.emptyTv);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so setRefreshProgress can find the refresh item later.
		optionsMenu = menu;
		MenuInflater inflater = getMenuInflater();
		Log.w(TAG, "onCreateOptionsMenu");
		inflater.inflate(R.menu.menu_imageshow, menu);
		shareItem = menu.findItem(R.id.menu_share);
		shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
		// Starts with an intent that has no stream until showImage attaches the current file.
		shareProvider.setShareIntent(getShareIntent());
		Log.w(TAG, "metodo show - oncreateoptionmenu  posizione in lavoro : " + images.getShownPosition());
		// The image is first shown here, not in onCreate, because showImage needs shareItem and
		// shareProvider.
		showImage(images.getShownPosition());
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_ESCAPE)) {
			// Result 1 is returned to the caller, and the interrupted flag is set so any running
			// refresh is reported as interrupted in onTaskDone.
			setResult(1);
			images.setInterrupted(true);
			finish();
			handled = true;
		}
		return handled;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		Log.w(TAG, "onOptionsItemSelected !");
		switch (item.getItemId()) {
		case R.id.menu_help:
			HelpDialog.show(this, getResources().getString(R.string.help_image_show_title),
					getResources().getString(R.string.help_image_show));
			break;
		case R.id.menu_refresh:
			if (Utils.isNetworkAvailable(this)) {
				Log.w(TAG, "ora ws arichero immagine alla posizione: " + images.getShownPosition());
				// The shared state is filled in before the task is created: the selected position
				// becomes the shown one, operation "A" is set and all-images is set to false.
				images.setSelectedPosition(images.getShownPosition());
				images.setCurrentOperation("A");
				images.setAllImages(false);
				RetrieveSingleImageTask imageTask = new RetrieveSingleImageTask(this);
				// Interruption and error code are cleared so that onTaskDone reports only this
				// run.
				images.setInterrupted(false);
				images.setErrorCode(0);
				imageTask.setListener(this);
				setRefreshProgress(true);
				imageTask.execute();

			} else {
				// Without a network, no task starts and the spinner is never shown.
				Toast.makeText(getApplicationContext(), R.string.msg_nointernetconnection, Toast.LENGTH_LONG).show();
			}
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	@Override
	public void onPause() {
		// Leaving the screen marks the shared state interrupted; onTaskDone clears the flag again.
		images.setInterrupted(true);
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
		Log.w(TAG, "sono in onStart");
		// The flag is set by AddAddressFromExternal, so coming back to this screen after sharing
		// an address closes it with result 1, like the back key.
		if (images.isAddedFromExternal()) { // avendo aggiunto un indirizzo da
											// esterno, forza la chiusura della
											// pagina di dettaglio
			setResult(1);
			finish();
		}
	}

	@Override
	protected void onStop() {
		Log.w(TAG, "sono in onStop");
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}

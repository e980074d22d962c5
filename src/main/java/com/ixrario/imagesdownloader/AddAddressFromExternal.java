/*
 * Takes text shared to the app through a send intent, checks it as an image address and, when
 * valid, appends it to the shared address list, saves the list and makes it the current address.
 * The intent is read in onCreate and passed to handleIntent, which reports the outcome in a toast
 * and closes the screen. It also sets the added-from-external flag in the ImagesMain singleton,
 * which ImageShow.onStart checks to close itself.
 */
package com.ixrario.imagesdownloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

public class AddAddressFromExternal extends Activity {

	ImagesMain images = ImagesMain.getInstance();

	String message;
	String sharedText;

	void handleIntent(Intent intent) {
		sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
		// Reloading the saved list first means validation, including the already-present result
		// (code 4), compares against what is stored.
		PilotManager.loadList(images.addresses);
		// Result 0 means valid; codes 1 to 4 each select an error message below.
		int valida = Utils.validateUrl(images, sharedText, 99999);
		if (valida == 0) {
			PilotItem item = new PilotItem();
			item.setUrl(sharedText);
			item.setCount("0");
			images.addresses.add(item);
			images.setCurrentUrl(sharedText);
			images.setLastAddress("");
			ImageEngine.applyListChange(images, this);
			PilotManager.saveList(images.addresses);
			// ImageShow.onStart reads this flag and finishes with result 1, so an open image page
			// closes.
			images.setAddedFromExternal(true);
			// The downloaded image list is emptied because the current address now points to the
			// new entry.
			images.images.clear();
			message = getResources().getString(R.string.msg_addressaddedfromext);
		} else {
			if (valida == 1) {
				message = getResources().getString(R.string.msg_addresstooshort);
			}
			if (valida == 2) {
				message = getResources().getString(R.string.msg_addressshttp);
			}
			if (valida == 3) {
				message = getResources().getString(R.string.msg_addresspngjpggif);
			}
			if (valida == 4) {
				message = getResources().getString(R.string.msg_addressalreadypresent);
			}
		}
		showToast(message);
		finish();
	}

	void showToast(String message) {
		Toast toast1 = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
		toast1.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addaddressfromexternal);
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();
		// Only a send intent with a type is handled; a non-text type or missing text gets a toast
		// without calling handleIntent.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if ("text/plain".equals(type) && intent.getStringExtra(Intent.EXTRA_TEXT) != null) {
				handleIntent(intent);
			} else {
				showToast(getResources().getString(R.string.msg_addressnotmanageable));
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
}

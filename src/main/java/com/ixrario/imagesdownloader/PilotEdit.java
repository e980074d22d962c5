/*
 * Address editor that either adds a new image address or changes an existing one, chosen by the
 * "operation" extra. Each change is validated with Utils.validateUrl, written into
 * appState.addresses and passed to ImageEngine.applyListChange. Only after that succeeds is the
 * list saved with PilotManager.saveList. The screen then finishes with result 1, after storing in
 * currentIndex which record changed. In edit mode, a second button appends the edited text as a
 * new address instead of replacing the original.
 */
package com.ixrario.imagesdownloader;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

public class PilotEdit extends BannerAdActivity implements View.OnClickListener {
	static String TAG = "PilotEdit";
	ImagesMain appState = ImagesMain.getInstance();

	EditText addressInput;
	Button saveButton;
	TextView tipView;
	String operation;
	int recordIndex;
	String originalAddress;
	Button insertButton;
	ActionBar actionBar;

	/**
	 * Edits record i; the address list is cleared and reloaded from storage first, so the index
	 * refers to the saved list rather than to unsaved in-memory changes.
	 */
	private boolean saveRecord(int i) {

		boolean returnCode = false;

		appState.addresses.clear();

		PilotManager.loadList(appState.addresses);

		int localReturnCode = Utils.validateUrl(appState, addressInput
				.getText().toString(), i);

		if (localReturnCode == 0) {
			// ************************************************************
			// NUOVA MODALITA'
			appState.setCurrentUrl(addressInput.getText().toString());
			// The replaced URL goes to lastAddress and the new one to currentUrl before
			// applyListChange runs, since that call receives appState. The count restarts at "0"
			// for the new address.
			appState.setLastAddress(appState.addresses.get(i).getUrl());
			appState.addresses.get(i).setUrl(addressInput.getText().toString());
			appState.addresses.get(i).setCount("0");
			ImageEngine.applyListChange(appState, this);
			// ***************************************************************

			returnCode = true;
		} else {
			returnCode = false;
			showValidationError(localReturnCode);
		}

		return returnCode;
	}

	/**
	 * Codes 1 to 4 from validateUrl each map to one toast; any other nonzero code shows nothing.
	 */
	private void showValidationError(int i) {
		if (i == 1) {
			Toast.makeText(this.getApplicationContext(),
					R.string.msg_addresstooshort, Toast.LENGTH_LONG).show();
		}

		if (i == 2) {
			Toast.makeText(this.getApplicationContext(),
					R.string.msg_addressshttp, Toast.LENGTH_LONG).show();
		}

		if (i == 3) {
			Toast.makeText(this.getApplicationContext(),
					R.string.msg_addresspngjpggif, Toast.LENGTH_LONG).show();
		}

		if (i == 4) {
			Toast.makeText(this.getApplicationContext(),
					R.string.msg_addressalreadypresent, Toast.LENGTH_LONG)
					.show();
		}
	}

	// //////////////////////////////////////////////////
	// ESECUITA INSERIMENTO NUOVO RECORD
	private boolean insertRecord() {
		boolean returnCode = false;

		// Unlike saveRecord, the address list is not reloaded here, and 99999 is passed in place
		// of a record index.
		int localReturnCode = Utils.validateUrl(appState, addressInput
				.getText().toString(), 99999);
		if (localReturnCode == 0) {
			// OK
			{
				// ************************************************************
				// NUOVA MODALITA'
				PilotItem pp = new PilotItem();
				pp.setUrl(addressInput.getText().toString());
				pp.setCount("0");
				appState.addresses.add(pp);

				appState.setCurrentUrl(addressInput.getText().toString());
				// A new address carries an empty lastAddress, whereas saveRecord passes the URL it
				// replaced.
				appState.setLastAddress("");

				ImageEngine.applyListChange(appState, this);
				// ***************************************************************
			}

			returnCode = true;

		} else {
			returnCode = false;
			showValidationError(localReturnCode);
		}

		return returnCode;
	}

	@Override
	public void onClick(View caller) {

		switch (caller.getId()) {
		case R.id.save:

			boolean result = true;
			if (operation.equals("add")) {
				// Save one and finish
				result = insertRecord();
			} else {
				// Save
				result = saveRecord(recordIndex);
			}
			// Nothing is written to storage unless validation passed; on failure the screen stays
			// open showing the error toast.
			if (result) {
				PilotManager.saveList(appState.addresses);

				if (operation.equals("add")) {
					// An insert stores 99999, the same value passed to validateUrl for inserts,
					// while an edit stores the edited record's index.
					appState.setCurrentIndex(99999);

					Toast.makeText(this.getApplicationContext(),
							R.string.msg_itemadded, Toast.LENGTH_SHORT).show();

				} else {
					appState.setCurrentIndex(recordIndex);
					Toast.makeText(this.getApplicationContext(),
							R.string.msg_itemupdated, Toast.LENGTH_SHORT)
							.show();
				}
				setResult(1);
				finish();
			}
			break;

		// Available in edit mode only; it appends the text as a new address and leaves the
		// original record untouched.
		case R.id.insertAsNewItem:

			if (insertRecord()) {
				PilotManager.saveList(appState.addresses);

				setResult(1);

				appState.setCurrentIndex(99999);
				Toast.makeText(this.getApplicationContext(),
						R.string.msg_itemadded, Toast.LENGTH_SHORT).show();

				finish();
			}
			break;

		case R.id.tip:
			Log.w(TAG, "premuto TIP");
			HelpDialog.show(this, getResources().getString(
					R.string.tip_full_title), getResources().getString(
					R.string.tip_full));

			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pilotedit);

		actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.title_pilot_edit);
		actionBar.setSubtitle(R.string.subtitle_pilot_edit);
		actionBar.setDisplayHomeAsUpEnabled(true);

		addressInput = (EditText) findViewById(R.id.inputaddress);
		addressInput.setBackgroundResource(R.drawable.backtext);
		saveButton = (Button) this.findViewById(R.id.save);
		saveButton.setOnClickListener(this);

		insertButton = (Button) this.findViewById(R.id.insertAsNewItem);
		insertButton.setOnClickListener(this);

		tipView = (TextView) this.findViewById(R.id.tip);
		tipView.setOnClickListener(this);

		Bundle extra = getIntent().getExtras();
		// The extras are required; "record" and "address" are read only when operation is not
		// "add".
		operation = extra.getString("operation");

		if (operation.equals("add")) {
			// Add
			// modifico solo il pulsatne che continua senza OK
			insertButton.setVisibility(View.GONE);
			tipView.setVisibility(View.VISIBLE);
		} else {
			recordIndex = extra.getInt("record");
			originalAddress = extra.getString("address");
			addressInput.setText(originalAddress);
			// Edit
			// modifico solo il pulsatne che continua senza OK
			insertButton.setVisibility(View.VISIBLE);
			tipView.setVisibility(View.GONE);
		}

		reuseAdView();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_pilotedit, menu);
		return true;
	}

	@Override
	public void onDestroy() {
		if (adView != null)
			adView.destroy();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = false;

		if (keyCode == KeyEvent.KEYCODE_BACK
				|| keyCode == KeyEvent.KEYCODE_ESCAPE) {
			consumed = true;
			// Back also returns result 1, so the caller treats cancel and save alike.
			setResult(1);
			finish();
		}

		return consumed;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed = false;

		switch (item.getItemId()) {
		case R.id.menu_help:
			consumed = true;
			HelpDialog.show(this, getResources().getString(
					R.string.help_pilot_edit_title), getResources().getString(
					R.string.help_pilot_edit));
			break;

		default:
			consumed = super.onOptionsItemSelected(item);
			break;
		}

		return consumed;
	}

	@Override
	public void onPause() {
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// resume the ad.
		if (adView != null)
			adView.resume();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Closes at once when an address was added from outside the app, leaving the flag set so
		// the main screen can show its notice and clear it.
		if (appState.isAddedFromExternal()) {
			setResult(1);
			finish();
		}

		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);
	}

}

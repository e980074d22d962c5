/*
 * Shows three tabs of bundled HTML text files, namely credits, change log and contacts, above a
 * banner ad. Selecting a tab reads its asset into the text field, builds a new WebView from that
 * text and inserts it as child 0 of main_layout2; unselecting removes child 0 again. The order in
 * which the action bar calls unselect before select keeps exactly one WebView at the top of the
 * layout. The ad view, when present, follows the activity's pause, resume and destroy.
 */
package com.ixrario.imagesdownloader;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.Tab;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;
import java.io.InputStream;

public class Credits extends BannerAdActivity implements android.support.v7.app.ActionBar.TabListener {

	ActionBar actionBar;
	ImagesMain images = ImagesMain.getInstance();

	static String TAG = "Credits";
	String text = "";

	/**
	 * Reads the whole asset into text in one read, sized by available(), and decodes it with the
	 * platform default charset; an I/O error leaves a plain fallback message in text.
	 */
	public void loadAsset(String textFileName) {
		try {
			InputStream is = getAssets().open(textFileName);
			int size = is.available();
			byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			text = new String(buffer);
		} catch (IOException e) {
			Log.w(TAG, "I/O Exception - testo Credits.txt non caricato");
			text = "Text not found";
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credits);

		/** Set up the Action Bar in tab navigation mode */
		actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.credits_title);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		/** Create first Tab */
		Tab tab1 = actionBar.newTab().setText(R.string.credits_tab1).setTabListener(Credits.this);

		/** Create second TAB */
		Tab tab2 = actionBar.newTab().setText(R.string.credits_tab2).setTabListener(Credits.this);

		/** Create third TAB */
		Tab tab3 = actionBar.newTab().setText(R.string.credits_tab3).setTabListener(Credits.this);

		/** Add all Tabs to the Action Bar */
		actionBar.addTab(tab1);
		// The first tab added becomes selected, so onTabSelected runs and shows Credits.txt
		// without any user action.
		actionBar.addTab(tab2);
		actionBar.addTab(tab3);

		setUpAds();
	}

	@Override
	public void onDestroy() {
		// adView may be null, so every lifecycle hook checks it before use.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back and Escape both close the screen; other keys return false without being consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_ESCAPE)) {
			finish();
			handled = true;
		}
		return handled;
	}

	@Override
	public void onPause() {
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
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onTabReselected(Tab tab, FragmentTransaction ft) {
		Log.w(TAG, "RIselezionata TAB: " + tab.toString());
	}

	@Override
	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		Log.w(TAG, "selezionata TAB: " + tab.getPosition());
		// Clearing text first means a failed load shows only the fallback message, never the
		// previous tab's content.
		text = "";
		// Position 0 is credits, 1 is the change log, and any other position falls through to
		// contacts.
		if (tab.getPosition() == 0) {
			loadAsset("Credits.txt");
		} else if (tab.getPosition() == 1) {
			loadAsset("ChangeLog.txt");
		} else {
			loadAsset("Contacts.txt");
		}
		LinearLayout ll = (LinearLayout) findViewById(R.id.main_layout2);
		WebView htmlWebView = new WebView(this);
		int bgColor = getResources().getColor(R.color.imagesdownloader_lightgray);
		htmlWebView.setBackgroundColor(bgColor);
		// The asset is loaded as HTML data, so its markup is rendered, not shown as plain text.
		htmlWebView.loadData(text, "text/html", "UTF-8");
		// Inserting at index 0 keeps the page above the rest of main_layout2, which is the child
		// that onTabUnselected removes.
		ll.addView(htmlWebView, 0);
	}

	@Override
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
		Log.w(TAG, "DEselezionata TAB: " + tab.toString());
		LinearLayout ll = (LinearLayout) findViewById(R.id.main_layout2);
		// This relies on the WebView added by onTabSelected still being child 0 of the layout.
		ll.removeViewAt(0);
	}
}

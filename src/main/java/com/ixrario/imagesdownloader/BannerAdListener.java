/*
 * Ad listener that logs load failures, with the SDK error code, as warnings and logs successful
 * loads and ad openings as debug lines, all under the "ActivityMain" tag.
 */
package com.ixrario.imagesdownloader;

import android.util.Log;

import com.google.android.gms.ads.AdListener;

// Listener per Banner Ad

class BannerAdListener extends AdListener {
	final BannerAdActivity activity;

	BannerAdListener(BannerAdActivity bannerAdActivity) {
    	activity = bannerAdActivity;
    }

	@Override
	public void onAdFailedToLoad(int errorCode) {
		Log.w("ActivityMain", "errore = " + errorCode);
	}

	@Override
	public void onAdLoaded() {
		Log.d("ActivityMain", "onAdLoaded");
	}

	@Override
	public void onAdOpened() {
		Log.d("ActivityMain", "onAdOpened");
	}

	
}

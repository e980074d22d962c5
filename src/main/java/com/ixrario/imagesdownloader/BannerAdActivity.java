package com.ixrario.imagesdownloader;

import android.graphics.Color;
import android.support.v7.app.ActionBarActivity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

// Gestisce l'aggiunda di Ads nel layout

public class BannerAdActivity extends ActionBarActivity {
	
	/**
	 * Null until createAdView or reuseAdView assigns it; every other method here depends on it.
	 */
	AdView adView; //Ads
	
		// Carica l'annuncio nella AdView
		private void loadAd() {
			// ads
			adView.setBackgroundColor(Color.parseColor("#dddddd"));
			// Create an ad request. Check logcat output for the hashed device ID to
			// get test ads on a physical device.
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.build();
			// Start loading the ad
			adView.loadAd(adRequest);
		}
		
		private void attachAdListener() {
			adView.setAdListener(new BannerAdListener(this));
		}
		
		/**
		 * setUpAds must run first, because adView is still null until createAdView assigns it.
		 */
		public void initAds() {
			setUpAds();
			adView.setId(123456);
		}

		public void setUpAds() {
		    createAdView();
		    loadAd();
		}

		 /**
		  * Takes the AdView already in the layout instead of creating one; no listener is attached
		  * on this path.
		  */
		 public void reuseAdView() {
	        adView = (AdView) findViewById(R.id.adView);
	        loadAd();
	    }
	    
	    /**
	     * Needs a content view containing R.id.main_layout, because the new view is appended to
	     * it.
	     */
	    public void createAdView() {
	        adView = new AdView(this);
	        adView.setAdSize(AdSize.SMART_BANNER);
	        adView.setAdUnitId( "ca-app-pub-0000000000000000/0000000000");
	        
	        adView.setContentDescription("Loading Ads...");
	        attachAdListener();
	        LinearLayout layout = (LinearLayout)findViewById(R.id.main_layout);
	        layout.addView(adView);
	    }
		
}

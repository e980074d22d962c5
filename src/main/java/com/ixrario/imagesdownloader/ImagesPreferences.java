/*
 * Preference screen built from the preferences resource and shown in the preferenceshack layout.
 * It returns result 3 when closed with back or escape, and also at once on start when an address
 * was added from outside the app.
 */
package com.ixrario.imagesdownloader;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;

import com.google.analytics.tracking.android.EasyTracker;

public class ImagesPreferences extends PreferenceActivity 
{
	ImagesMain appState = ImagesMain.getInstance();
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.layout.preferences);	
		// vero layout
	    setContentView(R.layout.preferenceshack);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
			// The caller acts on request code 3, not on this value, when it re-reads the sort
			// order.
			setResult(3);
			finish();
			return true;
		}

		return false;
	}
	

    @Override
    protected void onStart() {
      super.onStart();
      
	  // The flag is not cleared here; the main screen clears it in its own onStart.
	  if (appState.isAddedFromExternal())
	  {
		  setResult(3);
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

/*
 * Dialog button handler that, whatever button is pressed, stores the preference CONDITIONS_SHOWED
 * as the string "1" in the SharedPreferences passed to the constructor.
 */
package com.ixrario.imagesdownloader;

import android.content.DialogInterface;
import android.content.SharedPreferences;

//--------------------------------------------------------------------------------
//------------------------- ConditionsClickListener ------------------------------
//--------------------------------------------------------------------------------

class ConditionsClickListener implements DialogInterface.OnClickListener
{
	final ImagesDownloader downloader;
   	private final SharedPreferences preferences;

	ConditionsClickListener(ImagesDownloader inputImagesDownloaderDownloader, final SharedPreferences inputPreferences)
	{
		downloader = inputImagesDownloaderDownloader;
       	preferences = inputPreferences;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
        // commit() writes synchronously on the calling thread, so the value is stored before
        // onClick returns.
        preferences.edit().putString("CONDITIONS_SHOWED", "1").commit();
	}
}

/*
 * Dialog button handler that closes the owning ImagesDownloader activity.
 */
package com.ixrario.imagesdownloader;

import android.content.DialogInterface;

//-----------------------------------------------------------------------------
//--------------------------- CloseClickListener ------------------------------
//-----------------------------------------------------------------------------

class CloseClickListener implements DialogInterface.OnClickListener
{
	final ImagesDownloader downloader;

	CloseClickListener(ImagesDownloader inputImagesDownloader)
	{
		downloader = inputImagesDownloader;
	}

	/**
	 * The which argument is ignored, so any button given this listener calls finish() on the
	 * activity.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// faccio uscire chiamante
		downloader.finish();
	}
}

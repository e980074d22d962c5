/*
 * Dialog button handler that ends the owning ImagesDownloader activity.
 */
package com.ixrario.imagesdownloader;

import android.content.DialogInterface;

//-----------------------------------------------------------------------------
//--------------------------- ExitClickListener -------------------------------
//-----------------------------------------------------------------------------

class ExitClickListener implements DialogInterface.OnClickListener
{
	final ImagesDownloader downloader;

	ExitClickListener(ImagesDownloader inputImagesDownloader)
	{
		downloader = inputImagesDownloader;
	}

	/**
	 * The which argument is not checked, so every button wired to this listener finishes the
	 * activity.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// faccio uscire chiamante
		downloader.finish();
	}
}

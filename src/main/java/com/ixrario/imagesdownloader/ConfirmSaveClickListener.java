package com.ixrario.imagesdownloader;

import android.content.DialogInterface;

import com.ixrario.imagesdownloader.calc.ChangesCalculator;

//-----------------------------------------------------------------------------
//--------------------------- ConfirmSaveClickListener ------------------------------
//-----------------------------------------------------------------------------

class ConfirmSaveClickListener implements DialogInterface.OnClickListener
{
	final ImagesDownloader downloader;

	ConfirmSaveClickListener(ImagesDownloader inputImagesDownloader)
	{
		downloader = inputImagesDownloader;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// calcolo i cambiamenti da mantenere tra le immagini e il pilot file
		ChangesCalculator myCalc = new ChangesCalculator();
		// Changes between images and addresses are computed first. initialOperations then reloads,
		// and only afterwards is the adapter refreshed, so the list shows the reloaded data.
		myCalc.calculateChanges(ImagesDownloader.appState.images, ImagesDownloader.appState.addresses);
		
		// rileggo le cose dopo, poi, il calcolo fatto
		downloader.initialOperations();
		// aggiorno la lista
		ImagesDownloader.adapter.notifyDataSetChanged();						

	}
}

/*
 * Opens the ImageShow activity for a tapped row only when that row's image is usable, and
 * otherwise shows a long toast saying it is not available. The check reads the status of the item
 * at the tapped position in the shared appState.images list.
 */
package com.ixrario.imagesdownloader;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

//--------------------------------------------------------------------------------
//----------------------------- ImageItemClickListener ---------------------------
//--------------------------------------------------------------------------------

class ImageItemClickListener implements AdapterView.OnItemClickListener
{
	final ImagesDownloader downloader;

	ImageItemClickListener(ImagesDownloader inputImagesDownloader)
	{
		downloader = inputImagesDownloader;
	}

	@Override
	public void onItemClick(AdapterView av, View v, int pos, long id)
	{
		// Blocked statuses are image_tobedownloaded and errors 1001 to 1008; image_updated,
		// image_tobeupdated, image_notinpilotfile and image_error1009_outofmemory all pass.
		if ((ImagesDownloader.appState.images.get(pos).getStatus()!=R.string.image_tobedownloaded)&&
				(ImagesDownloader.appState.images.get(pos).getStatus()!=R.string.image_error1001_unknown)&&
				(ImagesDownloader.appState.images.get(pos).getStatus()!=R.string.image_error1002_imagenotfound)&&
				(ImagesDownloader.appState.images.get(pos).getStatus()!=R.string.image_error1003_websitenotfound)&&
				(ImagesDownloader.appState.images.get(pos).getStatus()!=R.string.image_error1004_unknown)&&
				(ImagesDownloader.appState.images.get(pos).getStatus()!=R.string.image_error1005_unknown)&&
				(ImagesDownloader.appState.images.get(pos).getStatus()!=R.string.image_error1006_unknown)&&
				(ImagesDownloader.appState.images.get(pos).getStatus()!=R.string.image_error1007_connectiontimedout)&&
				(ImagesDownloader.appState.images.get(pos).getStatus()!=R.string.image_error1008_imagenotfound2))
		{
			// The position is stored in appState before the launch, and the result comes back
			// under request code 1.
			ImagesDownloader.appState.setShownPosition(pos);
			Intent intent = new Intent(downloader, ImageShow.class);
			downloader.startActivityForResult(intent, 1);
		}
		else
		{
			Toast.makeText(downloader.getApplicationContext(), R.string.msg_imagenotavailable, Toast.LENGTH_LONG).show();
		}

	}

}

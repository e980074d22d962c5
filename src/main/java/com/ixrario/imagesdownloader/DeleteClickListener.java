package com.ixrario.imagesdownloader;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import java.io.File;

//--------------------------------------------------------------------------------
//----------------------------- DeleteClickListener ------------------------------
//--------------------------------------------------------------------------------

class DeleteClickListener implements DialogInterface.OnClickListener
{
	final ImagesDownloader downloader;

	DeleteClickListener(ImagesDownloader inputImagesDownloader)
	{
		downloader = inputImagesDownloader;
	}
	
    /**
     * Deletes the selected item's thumbnail and full image, removes it from both lists, saves the
     * pilot list and reloads, keeping the scroll position.
     */
    @Override
    public void onClick(DialogInterface dialog, int button) 
    {
    	int topPosition, currentIndex=0;
    	View v;

    	// elimino l' elemento in corso di visualizzazione
		File localFile = new File(AppPaths.thumbnailDir+"/"+ ImagesDownloader.appState.images.get(ImagesDownloader.appState.getSelectedPosition()).getFileName()); 
		// Missing files are skipped, and the result of delete is not checked.
		if (localFile.exists()) localFile.delete();
		File imageFile = new File(AppPaths.imagesDir+"/"+ ImagesDownloader.appState.images.get(ImagesDownloader.appState.getSelectedPosition()).getFileName()); 
		if (imageFile.exists()) imageFile.delete();
        // The scroll position is read before the lists change so it can be restored afterwards.
        // topPosition is the first visible row's pixel offset, or 0 when no row is shown.
        currentIndex = downloader.imagesListView.getFirstVisiblePosition();
        v = downloader.imagesListView.getChildAt(0);
        topPosition = (v == null) ? 0 : v.getTop();
        // e la cancello anche dalla lista
        ImagesDownloader.appState.setLastAddress(ImagesDownloader.appState.images.remove(ImagesDownloader.appState.getSelectedPosition()).getUrl());
        ImagesDownloader.appState.setCurrentUrl("");
        // the row's own address, which a sorted list no longer holds at the same index
        for (int i = ImagesDownloader.appState.addresses.size() - 1; i >= 0; i--)
        	if (ImagesDownloader.appState.addresses.get(i).getUrl().equals(ImagesDownloader.appState.getLastAddress())) ImagesDownloader.appState.addresses.remove(i);
        // aggiorno i file di persistenza
        PilotManager.saveList(ImagesDownloader.appState.addresses);
        // rileggo le cose dopo, poi, il calcolo fatto
        downloader.initialOperations();
        //---- Localize list "as before"
        ImagesDownloader.adapter.notifyDataSetChanged();						
        // Restores the row and pixel offset captured before the deletion.
        downloader.imagesListView.setSelectionFromTop(currentIndex,topPosition);
        //----
		Toast.makeText(downloader.getApplicationContext(),R.string.msg_itemdeleted, Toast.LENGTH_SHORT).show();
   }

}

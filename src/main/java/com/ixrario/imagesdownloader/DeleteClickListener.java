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
		File localFile = new File(AppPaths.thumbnailDir+"/"+ ((ImageItem) ImagesDownloader.app.items.get(ImagesDownloader.app.getSelectedIndex())).getFileName()); 
		// Missing files are skipped, and the result of delete is not checked.
		if (localFile.exists()) localFile.delete();
		File imageFile = new File(AppPaths.imagesDir+"/"+ ((ImageItem) ImagesDownloader.app.items.get(ImagesDownloader.app.getSelectedIndex())).getFileName()); 
		if (imageFile.exists()) imageFile.delete();
        // The scroll position is read before the lists change so it can be restored afterwards.
        // topPosition is the first visible row's pixel offset, or 0 when no row is shown.
        currentIndex = downloader.listView.getFirstVisiblePosition();
        v = downloader.listView.getChildAt(0);
        topPosition = (v == null) ? 0 : v.getTop();
        // e la cancello anche dalla lista
        ImagesDownloader.app.items.remove(ImagesDownloader.app.getSelectedIndex());
        ImagesDownloader.app.setSelectedFileName("");
        ImagesDownloader.app.setSelectedUrl(((PilotItem) ImagesDownloader.app.pilotItems.get(ImagesDownloader.app.getSelectedIndex())).getUrl());
        ImagesDownloader.app.pilotItems.remove(ImagesDownloader.app.getSelectedIndex());
        // aggiorno i file di persistenza
        PilotManager.saveList(ImagesDownloader.app.pilotItems);
        // rileggo le cose dopo, poi, il calcolo fatto
        downloader.initialOperations();
        //---- Localize list "as before"
        ImagesDownloader.adapter.notifyDataSetChanged();						
        // Restores the row and pixel offset captured before the deletion.
        downloader.listView.setSelectionFromTop(currentIndex,topPosition);
        //----
		Toast.makeText(downloader.getApplicationContext(),R.string.msg_itemdeleted, Toast.LENGTH_SHORT).show();
   }

}

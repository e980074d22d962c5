/*
 * Background task that checks the single image at the selected position of the shared ImagesMain
 * state, with operation "A", which downloads it too. It consolidates the results through
 * PilotManager only if the network is up, the task wasn't cancelled and no error code was set.
 * Both a normal finish and a cancellation call the registered TaskCallback, so setListener must
 * run before the task ends.
 */
package com.ixrario.imagesdownloader;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

final class RetrieveSingleImageTask extends AsyncTask<Void, Void, Long> { // parametri: doInBckground, progressupdate, postexecute

	private Context context;
		
	ImagesMain main =  ImagesMain.getInstance();	
	TaskCallback listener;
	
	public RetrieveSingleImageTask(Context context) {
		  this.context = context;
	}
	
	@Override
    protected Long doInBackground(Void... params) {
			
		Log.w("AT1RetrieveSingleImage","sono in doInBackground");
		
		// Reset first so that the consolidation test below sees only errors from this run.
		main.setErrorCode(0);
		main.setAsyncRunning(true);		
		
		if (isCancelled()) {
			Log.w("AT1RetrieveSingleImage","operazione cancellata");
			main.setInterrupted(true);
		} else {
			
			if (!Utils.isNetworkAvailable(context)) {
				Log.w("AT1RetrieveSingleImage","manca connessione");
		    	main.setErrorCode(1010);
			} else {
				
				main.setCurrentOperation("A");
				main.setProcessedCount(ImageUpdater.verifyNewImages(main.images, main.getSelectedPosition(), main.getCurrentOperation(), null, null));
			
				// Counts above 1000 are treated as error codes rather than image counts and are
				// copied into the error code.
				if (main.getProcessedCount()>1000) {
					main.setErrorCode(main.getProcessedCount());
				}
				
			}
		}
			
		// Consolida i risultati se la verifica è andata a buon fine
		Log.w("AT1RetrieveSingleImage","------------------------->consolida AT1");
		if (Utils.isNetworkAvailable(context) && !isCancelled() && main.getErrorCode() == 0) {
			PilotManager.applyResults(main.images,main.addresses,main.isAllImages(), main.getSelectedPosition());
		}
		
		return (long) 100;
	}
	
	public void setListener( TaskCallback fileSynk) {
		listener = fileSynk;
	}
	
	public void finish( Long result) {	
		Log.w("AT1RetrieveSingleImage","sono in onPostExecute");
		listener.onTaskDone();
	}

	
	@Override
    protected void onCancelled() {
		Log.w("AT1RetrieveSingleImage","sono in onCancelled");
		// A cancellation reaches the same callback as a normal finish, with the interrupted flag
		// set first.
		main.setInterrupted(true);
		listener.onTaskDone();
    }
	
	
	@Override
    public void onPostExecute(Long result) {
		finish(result);    
    }

}

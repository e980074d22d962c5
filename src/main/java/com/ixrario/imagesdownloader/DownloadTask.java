package com.ixrario.imagesdownloader;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Checks or downloads images for one row or for all rows behind a progress dialog. callback must
 * be set before it ends, since both completion paths call it.
 */
final class DownloadTask extends AsyncTask {
	ImagesMain images = ImagesMain.getInstance();
	private Context context;
	private static int progress;
	private ProgressDialog progressDialog;
	TaskCallback callback;
	

	
	public DownloadTask(final Context context){
        Log.w("ATRetrieveAndShowImage", "entro in nuova AT1 a vecchio ");

    	this.context = context;
    	progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        
        // During an operation the dialog is a 0–100 bar whose message depends on the current
        // operation; otherwise it is a spinner.
        if (images.isAllImages()){
        	progressDialog.setMessage( (images.getCurrentOperation()=="A") ? context.getResources().getString(R.string.bar_downloadingimages)  : context.getResources().getString(R.string.bar_verifyfornewimages));
        	/* Imposto la modalità determinata per la barra*/
        	progressDialog.setIndeterminate(false);
        	progressDialog.setMax(100);
        	progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        	progress=0;
            progressDialog.setProgress(progress);
        } else  {
        	progressDialog.setMessage(context.getResources().getString(R.string.bar_refreshimage));
        	/* Imposto la modalità indeterminata per la barra*/
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        } 

    	progressDialog.setOnCancelListener(new ProgressCancelListener(this));
        
    }
	
	 
	/**
	 * Clears the error code and processed count, then walks every image. The loop stops on cancel,
	 * or with error 1010 when no network is found.
	 */
	protected Long downloadImages(Void... params) {
		Log.w("ATRetrieveAndShowImage", "sono in doInBackground!!!");

		int i;
		//svuoto il codice d'errore
		images.setErrorCode(0);
		
		//setto il flag di running a TRUE
		images.setAsyncRunning(true);
		
		//inizializzo il contatore delle immagini realmente processate
		images.setProcessedCount(0);

		CHECKCANCEL:
		for (i = 0; i < images.images.size() ; i++){
			Log.w("ATRetrieveAndShowImage", "immagine in lavoro:"+i);
			if (isCancelled()){
				Log.w("ATRetrieveAndShowImage", "operazione cancellata");
				images.setInterrupted(true);
				break CHECKCANCEL;
			}

			//verifico se cè rete
			if (Utils.isNetworkAvailable(context)==false){
				Log.w("ATRetrieveAndShowImage", "manca connessione");

				images.setErrorCode(1010);
				break CHECKCANCEL;
			}




			//lavoro col ciclo i su ARRAYPILOTA solo se l'operazione non viene interrotta da errori (internet o altro)
			if (images.isInterrupted()==false){
				if (images.getErrorCode()!=1010){

					//se l'operazione è INDIVIDUALE, lavoro solo la riga con l'indice selezionato
					if (images.isAllImages()!=true && (images.getSelectedPosition()== i)) {
						//forzo l'operazione ad "A"
						images.setCurrentOperation("A");
					} 
					
					

					if (images.isAllImages() || (images.getSelectedPosition()== i)){
						Log.w("ATRetrieveAndShowImage", "proseguo");
						images.setProcessedCount(ImageEngine.verifyNewImage(images.images, i, images.getCurrentOperation(),null,null)+images.getProcessedCount());
						if (images.isAllImages()){
							// Share of rows already passed: row 3 of 12 gives 3*100/12 = 25. It
							// never reaches 100 inside the loop.
							progress = i * 100 / images.images.size();
							updateProgress(progress);
						}
						
					}

				}
			}

		} // ciclo for

		Log.w("ATRetrieveAndShowImage", "------------------------->consolida AT1");
		//CONSOLIDO I RISULTATI. La procedura è diversa se l'operazione è a comando (agisco per una singola riga) 
		//o se l'operazione è automatica (agisco per tutte le immagini)
		applyResults();
		
		// A running operation returns the index the loop reached; a single row returns 100.
		return images.isAllImages() ? i : 100L;
	}
	
	
	// A verify ("V") only marks the rows and leaves the address file as it was.
	private void applyResults() {
		if (!"V".equals(images.getCurrentOperation()))
			PilotManager.applyResults(images.images,images.addresses,images.isAllImages(),images.getSelectedPosition() );
	}
	
	
	public void setCallback(TaskCallback callback) {
		this.callback = callback;
	}
	
	
	
	public void finishDownload(Long size){
		Log.w("ATRetrieveAndShowImage", "sono in onPostExecute");

		progressDialog.dismiss();
		
		callback.onTaskDone();
		
	}
	
	
	protected void updateProgress(Integer... progress){
		if (images.isAllImages()){
			progressDialog.setProgress(progress[0]);
		}
	}
	
	
	@Override
	protected Object doInBackground(Object... arg0) {
		return this.downloadImages();
	}


	/**
	 * A cancel also writes partial results (none for a verify) and marks the run interrupted before
	 * the callback.
	 */
	@Override
	  protected void onCancelled() {
		Log.w("ATRetrieveAndShowImage", "sono in onCancelled");

		applyResults();
		images.setInterrupted(true);
		
		
		callback.onTaskDone();
		        
	  }

	@Override
	public void onPostExecute(Object o){
		this.finishDownload((Long)o);
	}
	
	@Override
	protected void onPreExecute() {
		Log.w("ATRetrieveAndShowImage", "sono in onPreExecute");

		  progressDialog.show();
	   }
	
    @Override
    protected void onProgressUpdate(Object... progress) {
       this.updateProgress((Integer[]) progress);
    }
    
}

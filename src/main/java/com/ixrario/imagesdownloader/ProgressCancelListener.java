/*
 * When the progress dialog is cancelled, marks the task's images holder as interrupted, then
 * cancels the task with mayInterruptIfRunning set, so a running background thread is interrupted
 * too.
 */
package com.ixrario.imagesdownloader;

import android.content.DialogInterface;
import android.util.Log;

// Listener per intercettare la cancellazione del Progress

class ProgressCancelListener implements DialogInterface.OnCancelListener {
     final DownloadTask task;

     ProgressCancelListener(DownloadTask asyncTask) {
         task = asyncTask;
     }

     @Override
    public void onCancel(DialogInterface dialog) {
    	 Log.w("ATRetrieveAndShowImage","orA DISMETTO LA PROGRESS BAR per forzata cancellazione");
         task.images.setInterrupted(true);
         task.cancel(true);
     }
 }

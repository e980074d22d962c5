/*
 * Keeps local image folders in step with a list of ImageItem entries backed by remote URLs.
 * initStorage creates the folders and seeds the URL list file from assets. applyListChange turns
 * the edit recorded in ImagesMain into list and file changes. verifyNewImage compares one item's
 * Last-Modified header with its local time and, unless only verifying, saves it through
 * downloadImage and saveImages as a full image plus a thumbnail; syncWithDisk maps files on disk
 * back to entries. Static fields carry the last decoded bitmap and the last formatted size between
 * calls.
 */
package com.ixrario.imagesdownloader;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;

public class ImageEngine {
	
	/**
	 * The most recently decoded full-size bitmap, overwritten by each download.
	 */
	static  Bitmap bitmap;
	
	// Per log
	static String logTag = "Engine";
	
	static int counter = 0;
	
	// Dimensione formattata dell'ultima immagine elaborata
	static String imageSize = "";
	
	// Recupera e verifica immagini a vecchio sistema; restituisce 1 se l'immagine è da scaricare o aggiornare
	public static int verifyNewImage(ArrayList images, int index, String currentOperation, URL immagineURL, URLConnection urlConnection) {	
		// Returns 1 when the item needs a download, or was just fetched, and 0 otherwise. The
		// outcome code, 0 on success, is always written to ImagesMain, and once the URL check
		// passes, every path sets the item's status.
		Log.w(logTag,"inizio scarivco immagine a vecchio ");
		String remoteAdd = "";
		int newImage = 0;
		HttpURLConnection httpurlcon = null;
		int errorCode = 0; 
		int result = 0;
		ImagesMain main = ImagesMain.getInstance();
		if (((ImageItem) images.get(index)).getUrl()!=null && ((ImageItem) images.get(index)).getUrl()!="") {
			// Rimuovi eventuale codice fonte dall'indirizzo
			remoteAdd = ((ImageItem) images.get(index)).getUrl();
			if (remoteAdd.lastIndexOf('|')>-1)
				remoteAdd = remoteAdd.substring(0, remoteAdd.lastIndexOf('|'));
			
		    try {	    	
		        URL urlRequest = new URL(remoteAdd);
		        		       
		        urlConnection = urlRequest.openConnection();
		        // Caching is off so that Last-Modified comes from the server; a connect or read
		        // taking over 10 s raises SocketTimeoutException, which is caught below as 1007.
		        urlConnection.setUseCaches(false); // no vecchi dati
		        urlConnection.setConnectTimeout(10000);
		        urlConnection.setReadTimeout(10000);	        
		        
		        Log.w(logTag,"sono in verifyNewImages - preparata connessione da aprire su url: "+remoteAdd);
		        
		        // Non-HTTP schemes fail this cast and end in the generic Exception catch as 1004.
		        httpurlcon = (HttpURLConnection) urlConnection;
		        httpurlcon.setRequestMethod("GET");
		        httpurlcon.connect();
		        
		        Log.w(logTag,"sono in verifyNewImages - apertura connessione richiamata!");
		        
		       // A 404 gives error 1002; any other non-200 code leaves error 0 and marks the item
		       // updated, so it returns 0.
		       if (httpurlcon.getResponseCode()!=HttpURLConnection.HTTP_OK) {
		    	   if (httpurlcon.getResponseCode()==HttpURLConnection.HTTP_NOT_FOUND) {
		    		   Log.w(logTag,"sono in verifyNewImages - metto errore 1002");
		    		   errorCode=1002;
		    		   ((ImageItem) images.get(index)).setStatus(R.string.image_error1002_imagenotfound);
		    	   } else {
		    		   Log.w(logTag,"sono in verifyNewImages - di sicuro non mi sono connesso... ma perchè?");
		    		   ((ImageItem) images.get(index)).setStatus(R.string.image_updated);
		    	   }
		    	
			}  else {
				
		          // getLastModified returns 0 when the header is missing, so such an item counts
		          // as current below whenever its thumbnail exists.
		          long lastmod = httpurlcon.getLastModified();
		          Log.w(logTag,"sono in verifyNewImages - data immagine sul web: "+lastmod);
		          
		          Log.w(logTag,"sono in verifyNewImages - data (altro sistema )web: "+lastmod);
		          
		          ((ImageItem) images.get(index)).setRemoteModified(lastmod);
	            
		          // Se l'immagine non è cambiata esci
	        	  File image = new File(AppPaths.thumbnailDir + "/" + ((ImageItem) images.get(index)).getFileName());
		          // Current only if the remote time is not newer and a thumbnail exists. Example:
		          // remote 1000, local 1000, thumbnail present gives updated and a return of 0,
		          // while a missing thumbnail forces a download.
		          if (((ImageItem) images.get(index)).getRemoteModified() <= ((ImageItem) images.get(index)).getLocalModified() && image.exists()) {
		        	  Log.w(logTag,"sono in verifyNewImages - immagine gia aggiornata");
		        	  ((ImageItem) images.get(index)).setStatus(R.string.image_updated);
		        	  ((ImageItem) images.get(index)).setLocalModified(((ImageItem) images.get(index)).getRemoteModified());
		          } else {
		        	  // "V" only verifies: the status tells a first download (local time 0) apart
		        	  // from an update, and nothing is fetched.
		        	  if (currentOperation == "V") {
		        		  Log.w(logTag,"sono in verifyNewImages - immagine da aggiornare, ma solo verifica");
		        		  if (((ImageItem) images.get(index)).getLocalModified() == 0) {
		        			  ((ImageItem) images.get(index)).setStatus(R.string.image_tobedownloaded);
		        		  } else {
		        			  ((ImageItem) images.get(index)).setStatus(R.string.image_tobeupdated);
		        		  }
		        		  newImage = 1;
		        	  } else {
		        		  // Aggiorno l'immagine ed imposto il timestamp in locale
		        		  Log.w(logTag,"sono in verifyNewImages - immagine da aggiornare, ed aggiorna");
		 					// Reads the body of the GET already sent on this connection;
		 					// IOException from reading or saving falls to the catches below.
		 					result = downloadImage(images, index, urlConnection, httpurlcon);
		 					errorCode = result;
		        		  
		 					if (result == 1008) {
		 					((ImageItem) images.get(index)).setStatus(R.string.image_error1008_imagenotfound2);
			        	  	newImage = 1;
		 					} else {
				        		  
				        	  ((ImageItem) images.get(index)).setStatus(R.string.image_updated);
				        	  ((ImageItem) images.get(index)).setLocalModified(((ImageItem) images.get(index)).getRemoteModified());
				        	  
				        	  imageSize = Utils.formatSize(new File(AppPaths.imagesDir+ "/" +((ImageItem) images.get(index)).getFileName()));
				        	  ((ImageItem) images.get(index)).setSize(imageSize);
				        	    
				        	  newImage = 1;
		 					}
		        		  }
		        	  }
				}
		       httpurlcon.disconnect();
		    	
		    } catch (java.net.UnknownHostException uhe) {
 			   // The IOException subclasses must be caught before IOException itself: unknown host
 			   // gives 1003, a bad URL 1005, a timeout 1007 and other I/O 1006.
 			   uhe.printStackTrace();
 			  ((ImageItem) images.get(index)).setStatus(R.string.image_error1003_websitenotfound);
 			  errorCode=1003;
 		} catch (java.net.MalformedURLException mue) {
 			 mue.printStackTrace();
 			 ((ImageItem) images.get(index)).setStatus(R.string.image_error1005_unknown);
 			 errorCode=1005;
 		} catch (java.net.SocketTimeoutException ste) {
 			 ste.printStackTrace();
 			 ((ImageItem) images.get(index)).setStatus(R.string.image_error1007_connectiontimedout);
 			 errorCode=1007;
		    } catch (IOException e) {
 			  e.printStackTrace();
 			 ((ImageItem) images.get(index)).setStatus(R.string.image_error1006_unknown);
 			 errorCode=1006;
 		} catch (OutOfMemoryError oome) {
        	  // Decoding a very large image can exhaust memory; catching it fails only this item,
        	  // with 1009.
        	  oome.printStackTrace();
        	  ((ImageItem) images.get(index)).setStatus(R.string.image_error1009_outofmemory);
        	  errorCode=1009;
        } catch (Exception e) {
			  e.printStackTrace();
			 ((ImageItem) images.get(index)).setStatus(R.string.image_error1004_unknown);
			 errorCode=1004;
		    }
		}
		
		// chiudi metodo
		Log.w(logTag," FINE verifyNewImages - errorcode = " + errorCode + " immagini da aggiornare = " + newImage);
		
		// Always written, so a success clears a code left by an earlier item.
		main.setErrorCode(errorCode);
		Log.w(logTag,"fine scarivco immagine a vecchio");
		return newImage;
		
	}

	// Scarica e salva immagini
	private static int downloadImage( ArrayList images, int index, URLConnection urlConnection, HttpURLConnection httpurlcon) 
			throws IOException {
		
		// Decodes the open response at full resolution (inSampleSize 1) and saves it. A stream
		// that does not decode gives null, which resets the local time to 0 and returns 1008;
		// otherwise it returns 0.
		Log.w(logTag,"sono in downloadImages per immagine: "+((ImageItem) images.get(index)).getFileName());
		Log.w(logTag,"timestamp address"+((ImageItem) images.get(index)).getRemoteModified());
		Log.w(logTag,"timestamp name"+((ImageItem) images.get(index)).getLocalModified());
		
		int error = 0;
		// Scarica immagini online -------------------------------------------------------------------------
		if (!((ImageItem) images.get(index)).getUrl().equals("")) {
						
						BitmapFactory.Options options=new BitmapFactory.Options();
						options.inSampleSize = 1;

						InputStream in = httpurlcon.getInputStream();
						
						bitmap = BitmapFactory.decodeStream(in, null, options);
					
					    in.close();
						if (bitmap!=null) {
							saveImages(((ImageItem) images.get(index)).getUrl().substring(((ImageItem) images.get(index)).getUrl().lastIndexOf("/")+1), images, bitmap);
						} else {
							((ImageItem) images.get(index)).setLocalModified((long)0);
							error = 1008;
						}
		}
		
		if  (error == 1008) {
			return 1008;
		} else {
			return 0;
		}
		
	}
	
	// Fa gli step preliminari all'avvio dell'applicazione
	public static void initStorage(AssetManager assetManager ) {
	        // prepara la struttura iniziale
	        File baseDirFile = new File(AppPaths.baseDir);
	    	if (!baseDirFile.exists())
	    		baseDirFile.mkdirs();

	    	File imagesDirFile = new File(AppPaths.imagesDir);
	    	if (!imagesDirFile.exists())
	    		imagesDirFile.mkdirs();

	    	File iconsDirFile = new File(AppPaths.thumbnailDir);
	    	if (!iconsDirFile.exists())
	    		iconsDirFile.mkdirs();

	    	File imagesToDownloadDirFile = new File(AppPaths.toDownloadDir);
	    	if (!imagesToDownloadDirFile.exists())
	    		imagesToDownloadDirFile.mkdirs();

	    	// Copia il file delle immagini da scaricare dagli assets se manca
	    	File imagesToDownloadFile =  new File(AppPaths.toDownloadDir +"/"+"imagestodownload.txt");
	    	// The list is seeded from assets only while the file is absent; an existing file is
	    	// never overwritten.
	    	if (!imagesToDownloadFile.exists()) {
	    		copyAssetList(assetManager);
	    	}
	  }
	
	/**
	 * Reads the pending edit from main. Last address alone means removal, current URL alone means
	 * addition, both mean a rename, and neither with a moved position under A-Z sort means a move;
	 * all three fields are then cleared.
	 */
	public static void applyListChange(ImagesMain main, Context ca) {

		if (!main.getLastAddress().equals("") && main.getCurrentUrl().equals("")) {
			// Evento rimozione immagine
			for(int x1 = 0; x1<main.images.size(); x1++)
				if (main.images.get(x1).getUrl().equals(main.getLastAddress())) {
		
					// Only the first matching entry is removed; the break follows at once, so the
					// shifted list is not walked further.
					main.images.remove(x1);
					
					// Cancella file
		    		File fileToDelete = new File(AppPaths.imagesDir + main.getLastAddress().substring(main.getLastAddress().lastIndexOf("/")));
		    		if(fileToDelete.exists()) {
		    			fileToDelete.delete();
		    		}
		    		
		    		fileToDelete = new File(AppPaths.thumbnailDir + main.getLastAddress().substring(main.getLastAddress().lastIndexOf("/")));
		    		if(fileToDelete.exists()) {
		    			fileToDelete.delete();
		    		}
					break;
				}
		    
		}
		
		// Se non cè lastaddress, ma current si inserisci ex novo
		if (!main.getCurrentUrl().equals("") && main.getLastAddress().equals("")) {
			// add immagine
			
			ImageItem im = new ImageItem();
			// Status to-be-downloaded and both times at 0 make the next check fetch this entry.
			im.setUrl(main.getCurrentUrl());
			im.setFileName(main.getCurrentUrl().substring(main.getCurrentUrl().lastIndexOf("/")+1));
			im.setStatus(R.string.image_tobedownloaded);
			im.setRemoteModified(0);
			im.setLocalModified((long)0);
			main.images.add(im);
			
		}
		
		// Evento rinominazione immagine
		if (!main.getLastAddress().equals("") && !main.getCurrentUrl().equals("")) {
			
			for(int x1 = 0; x1<main.images.size(); x1++)
				if (main.images.get(x1).getUrl().equals(main.getLastAddress())) {
					// The entry takes the new URL and file name and zeroed times so it is fetched
					// again; only the old full image is deleted here.
					main.images.get(x1).setFileName(main.getCurrentUrl().substring(main.getCurrentUrl().lastIndexOf("/") + 1));
					main.images.get(x1).setUrl(main.getCurrentUrl());
					main.images.get(x1).setStatus(R.string.image_tobedownloaded);
					main.images.get(x1).setRemoteModified(0);
					main.images.get(x1).setLocalModified((long)0);
					
					// Cancella file
		    		File fileToDelete = new File(AppPaths.imagesDir + main.getLastAddress().substring(main.getLastAddress().lastIndexOf("/")));
		    		if(fileToDelete.exists()) {
		    			fileToDelete.delete();
		    		}
					break;
				}
		  
		}
			
		// In modalità A-Z, senza aggiunte né rimozioni, scambia l'elemento con il precedente
		if (PreferenceManager.getDefaultSharedPreferences(ca).getString("tiposort", "1").equals("1") && main.getLastAddress().equals("")&& main.getCurrentUrl().equals("") && main.getMovedPosition()>0){
			// The moved row's index, swapped with the one before it; it must be
			// at least 1 so that index - 1 stays in range.
			Collections.swap(main.images, main.getMovedPosition(), main.getMovedPosition() - 1);
		}
		
		// Togli i riferimenti a lastaddress ed lastposition
		main.setLastAddress("");
		main.setCurrentUrl("");
		main.setMovedPosition(0);
	}
	
	/**
	 * Copies in 1 KB chunks until read returns -1, writing only the bytes actually read; the
	 * caller closes both streams.
	 */
	private static void copyStream(InputStream input, OutputStream output) throws IOException
	{
	    byte[] buffer = new byte[1024];
	    int bytesRead;
	    while ((bytesRead = input.read(buffer)) != -1)
	    {
	        output.write(buffer, 0, bytesRead);
	    }
	}
	
/**
 * Writes the full image and a 60 px thumbnail under the same name. The last three characters of
 * the name pick PNG, otherwise JPEG, at quality 100. A write error goes to the caller.
 */
public static void saveImages(String name, ArrayList images, Bitmap bitmap) throws IOException {
		
	Float width;
	Float height;
	Log.w(logTag,"sono in saveImages");
	File file = new File(AppPaths.imagesDir, name);
	File file2 = new File(AppPaths.thumbnailDir, name);

		try {
			
			OutputStream fOut = new FileOutputStream(file);
			if (name.substring(name.length()-3).equalsIgnoreCase("PNG")) {
				
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			}
			else {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			}
				
			fOut.flush();
			fOut.close();
			Log.w(logTag,"sono in saveImages - immagine salvata");
			
			OutputStream fOutIcon = new FileOutputStream(file2);
			
			// The thumbnail keeps the aspect ratio with its longer side at 60 and the shorter one
			// truncated: 800x600 gives 60x45, 600x800 gives 45x60, and 1000x333 gives 60x19.
			width = (float) bitmap.getWidth();
			height = (float) bitmap.getHeight();
			
			Bitmap thumb;
			
			// Thumbnail con lato maggiore di 60 pixel
			if (width<height) {
		    	thumb = Bitmap.createScaledBitmap(bitmap, (int)(width/height*60f), 60, false);
		    } else {
		    	thumb = Bitmap.createScaledBitmap(bitmap, 60, (int)(height/width*60f), false);
		    }
			
			if (name.substring(name.length()-3).equalsIgnoreCase("PNG")) {
					
				thumb.compress(Bitmap.CompressFormat.PNG, 100, fOutIcon);
			}
			else {
				thumb.compress(Bitmap.CompressFormat.JPEG, 100, fOutIcon);
			}
			
			Log.w(logTag,"sono in saveImages - icona salvata - file: "+file2.toString());
			fOutIcon.flush();
			fOutIcon.close();
			
			thumb.recycle();
			
		} catch (IOException e) {
			// Logged and rethrown so that verifyNewImage records the code; a full image written
			// before a failed thumbnail stays on disk.
			e.printStackTrace();
			throw e;
		}
		

	}

/**
 * After PilotManager fills the list, each file in the images folder either updates the size of the
 * entry with the same file name or is appended as an entry with an empty URL, the file's
 * modification time and the not-in-pilot-file status. Entries without a file on disk are left
 * unchanged.
 */
public static void syncWithDisk(ArrayList images, ArrayList resultsOfLastCheck) {
	
	PilotManager.fillResults(images, resultsOfLastCheck);
	
	// syncro file disco con file da visualizzare
	File folder = new File(AppPaths.imagesDir);
	if (folder.exists()) {
	    // get all file list from that directory
	    File[] fList = folder.listFiles();
	    // listFiles returns null if the folder can't be read, which skips the sync.
	    if (fList!=null) {
	    	for (int i = 0; i < fList.length; i++) {
		    	boolean trovato = false;
		    	for(int x1 = 0; x1<images.size(); x1++) {
		    		if (((ImageItem) images.get(x1)).getFileName().equals(fList[i].getName())) {
		    			trovato = true;
		    			imageSize = Utils.formatSize(fList[i]);
						
		    			((ImageItem) images.get(x1)).setSize(imageSize);
		    			break;
				    }
		    	}
		    	if (!trovato) {
		    		imageSize = "";
					ImageItem imageItem = new ImageItem();
					imageItem.setUrl("");
					imageItem.setLocalModified(fList[i].lastModified());
					imageItem.setFileName(fList[i].getName());
					imageItem.setStatus(R.string.image_notinpilotfile);
					images.add(imageItem);
		    	} 
	    	}
	   }
	}
}

private static void copyAssetList(AssetManager assetManager)
{
    InputStream in = null;
    OutputStream out = null;
    try
    {
      in = assetManager.open("imagestodownload.txt");
      out = new FileOutputStream(AppPaths.toDownloadDir+"imagestodownload.txt");
      copyStream(in, out);
      in.close();
      in = null;
      out.close();
      out = null;
    }
    catch(Exception e)
    {
        e.printStackTrace();
    }
}

}

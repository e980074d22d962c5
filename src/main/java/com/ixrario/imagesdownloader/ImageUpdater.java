/*
 * Checks one image entry against its web address and, unless only verifying, downloads it.
 * verifyNewImages removes any '|' suffix from the item's URL, sends a GET with 10-second timeouts
 * and reads Last-Modified. It compares that date with the item's local date and its thumbnail,
 * then either marks the item or fetches it through downloadBitmap and passes the bitmap to
 * saveImages. Each outcome is written back as a string resource id in the item's status, and a
 * numeric code is returned.
 */
package com.ixrario.imagesdownloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.http.AndroidHttpClient;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class ImageUpdater extends ImageEngine
{
	static String logTag2="EngineNew";
	static int counter2 = 0;
	
	
	/**
	 * Uses a fresh AndroidHttpClient and decodes the body with BitmapFactory. It returns null for
	 * a non-200 status, for any exception, or when there is no entity or decoding fails.
	 */
	static Bitmap downloadBitmap(String url) {
        final AndroidHttpClient client = AndroidHttpClient.newInstance("Android");
        final HttpGet getRequest = new HttpGet(url);
        Bitmap bitmap = null; 

        try 
        {
            HttpResponse response = client.execute(getRequest);
            // Only 200 succeeds; a 304 or 404 is logged and returns null, which callers cannot
            // tell apart from a decode failure.
            final int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) 
            { 
                Log.w(logTag2, "Error " + statusCode + " while retrieving bitmap from " + url); 
                return bitmap; 
            }
            
            final HttpEntity entity = response.getEntity();
            if (entity != null) 
            {
                InputStream inputStream = null;
                try 
                {
                    inputStream = entity.getContent();
                    bitmap = BitmapFactory.decodeStream(inputStream);
                } 
                finally 
                {
                    // The stream is closed and the entity consumed even if decoding throws, and
                    // the client is closed on every path, including the early return.
                    if (inputStream != null) 
                    {
                        inputStream.close();
                    }  
                    entity.consumeContent();
                }
            }
        } 
        catch (Exception e) 
        {
            getRequest.abort();
            Log.w(logTag2, "Error while retrieving bitmap from " + url + e.toString());
            return null;
        } 
        finally 
        {
            if (client != null) 
            {
                client.close();
            }
        }
        return bitmap;
    }
		
	/**
	 * Works on the item at index selected. currentOperation "V" only marks outdated images, and
	 * other values download them. fileUrl and yc2 are reassigned before use, so the values passed
	 * in are ignored.
	 */
	public static int verifyNewImages(ArrayList items, int selected, String currentOperation, URL fileUrl, URLConnection yc2)
	{
		int result = 0;
		int imagesUpdated = 0;
    	// ora controllo immagine per immagine se ce l' ho in locale aggiornata
    	Log.w(logTag2,"inizio scarivco immagine a nuovo  - elemento in lavoro: " + selected);
    	long modified = 0; 
    	int status;

    	String imgFileName = "";

        // A null URL leaves the item untouched and returns 0.
        if((((ImageItem) items.get(selected)).getUrl()!=null)&&(((ImageItem) items.get(selected)).getUrl()!=""))
        {   
        	// devo verificare se nell'url c'è il pipe
   			 String remoteAdd = ((ImageItem) items.get(selected)).getUrl();
   	         if (remoteAdd.lastIndexOf('|')> -1)
	         {
	             remoteAdd=((ImageItem) items.get(selected)).getUrl().substring(0,((ImageItem) items.get(selected)).getUrl().lastIndexOf('|'));
	         } 
	    		 try 
	    		 {
	    			 fileUrl = new URL(remoteAdd);
	    			 yc2 = fileUrl.openConnection();
	     			 yc2.setUseCaches(false);
	     			yc2.setConnectTimeout(10000);
	   			 	yc2.setReadTimeout(10000);
	   			 	
	    			 Log.w(logTag2,"sono in verifyNewImages - preparata connessione da aprire su url: " + remoteAdd);	 
	    		
	             // Only http or https connections pass this cast; any other scheme throws
	             // ClassCastException, which ends as 1004.
	             HttpURLConnection urlc = (HttpURLConnection) yc2;	   		 
		    		urlc.setRequestMethod("GET");
		    		urlc.connect();
	    			Log.w(logTag2,"sono in verifyNewImages - apertura connessione richiamata!");

	             int response = urlc.getResponseCode();
        		 if (response == HttpURLConnection.HTTP_OK) 
        		 {
        			 // getLastModified() gives 0 when the header is absent, so such an image
        			 // counts as current if its thumbnail exists.
        			 modified= urlc.getLastModified();
	    			Log.w(logTag2,"sono in verifyNewImages - data immagine sul web: " + modified );	 
	    			
	                Log.w(logTag2,"sono in verifyNewImages - data (altro sistema )web: " + modified );	 
	                // Setta data per l' immagine con quella ottenuta
	        		((ImageItem)items.get(selected)).setRemoteModified(modified);
	           
	        		// adesso devo controllare se l'immagine e' aggiornata...
	                // File che definisco per vedere se ho un file su disco locale
	      		    File localFile = new File(AppPaths.thumbnailDir+"/"+((ImageItem)items.get(selected)).getFileName()); 
	                
	                // Example: remote 1000, local 1000 and the thumbnail present gives
	                // image_updated. Remote 2000 against local 1000, or a missing thumbnail, takes
	                // the update branch.
	                if (((ImageItem)items.get(selected)).getRemoteModified() <= ((ImageItem)items.get(selected)).getLocalModified() && localFile.exists())
	        		{
	                	Log.w(logTag2,"sono in verifyNewImages - immagine gia aggiornata");	 
	 					status=R.string.image_updated; 
	 					// aggiorno la data locale, perche' l' ho verificato adesso
	 					((ImageItem)items.get(selected)).setLocalModified(((ImageItem)items.get(selected)).getRemoteModified());
	        		}
	                else
	                {
	                	Log.w(logTag2,"sono in verifyNewImages - immagine da aggiornare");	 
	                	// Set before the "V" test, so a verify-only pass also returns 1 for an
	                	// outdated image.
	                	imagesUpdated=1;
	                	// con "V" devo solo segnare il cambiamento, altrimenti scarico l' immagine
	                	if (currentOperation == "V")
	                	{
		                	// A local date of 0 gives image_tobedownloaded, which
		                	// ImageItemClickListener refuses to open; any other date gives
		                	// image_tobeupdated.
		                	Log.w(logTag2,"sono in verifyNewImages - immagine da aggiornare, ma solo verifica");	
		                	//immagine da aggiornare
		                	if (((ImageItem)items.get(selected)).getLocalModified()==0)
			               		status=R.string.image_tobedownloaded;
		                	else
			               		status=R.string.image_tobeupdated;
	                	}
	                	else
	                	{   
							// Uses fileUrl, which already has the '|' suffix removed, on a
							// connection separate from urlc.
							bitmap = downloadBitmap(fileUrl.toString());
							
							// A null bitmap (failed download or no image) saves nothing and
							// leaves the item to be retried.
							if (bitmap == null)
							{
								status=R.string.image_error1008_imagenotfound2;
								result = 1008;
							}
							else
							{
							saveImages(((ImageItem)items.get(selected)).getUrl().substring(((ImageItem)items.get(selected)).getUrl().lastIndexOf("/",((ImageItem)items.get(selected)).getUrl().length())+1), items, bitmap);
							
		                	status=R.string.image_updated;
		                	
		                	// aggiorno la data locale, perche' l' ho verificato adesso
		                	((ImageItem)items.get(selected)).setLocalModified(((ImageItem)items.get(selected)).getRemoteModified());
		                	// The size is read back from the file in imagesDir named by the item's
		                	// fileName.
		                	imgFileName = AppPaths.imagesDir+"/"+((ImageItem)items.get(selected)).getFileName();
		          		   	File imgNewFile = new File(imgFileName);
		                	imageSize = Utils.formatSize(imgNewFile);
		                	((ImageItem)items.get(selected)).setSize(imageSize);
							}
	                	}
	         		}      
	        		} 	
	        		else 
	        		{ 
	        			// Only 404 is an error here; any other non-200 code, such as 500, marks
	        			// the item image_updated and returns 0.
	        			if (response == HttpURLConnection.HTTP_NOT_FOUND)
	             		{   
	        				Log.w(logTag2,"sono in verifyNewImages - metto errore 1002");	
	             			status=R.string.image_error1002_imagenotfound; 
	             			result = 1002;
	             		}
	        			else
	        			{
		    				Log.w(logTag2,"sono in verifyNewImages - di sicuro non mi sono connesso... ma perch\u00e8?");	
	                		status=R.string.image_updated;
	        			}
	        			
	        		} 
	                // chiudo la connessione
	                urlc.disconnect();	        	
	    		}
	    		catch (UnknownHostException uhe)
	    		{
	                // The three specific catches must come before IOException, their supertype, or
	                // the code does not compile. For example, an unknown host gives
	                // image_error1003_websitenotfound and 1003.
	                uhe.printStackTrace();
	         		status=R.string.image_error1003_websitenotfound; 
	         		result = 1003;
	    		}
	    		catch (MalformedURLException mue)
	    		{
	                mue.printStackTrace();
	         		status=R.string.image_error1005_unknown; 
	         		result = 1005;
	    		}
	    		catch (SocketTimeoutException stoe)
	    		{
	                stoe.printStackTrace();
	         		status=R.string.image_error1007_connectiontimedout; 
	         		result = 1007;
	    			
	    		}
	    		catch (IOException ioe)
	    		{
	                ioe.printStackTrace();
	         		status=R.string.image_error1006_unknown; 
	         		result = 1006;
	    		}
	    		catch (OutOfMemoryError oome)
	    		{
	                // OutOfMemoryError is an Error rather than an Exception, so it needs its own
	                // catch to reach 1009.
	                oome.printStackTrace();
	         		status=R.string.image_error1009_outofmemory; 
	         		result = 1009;
	    		}
	    		catch (Exception e)
	    		{
	                e.printStackTrace();
	                status=R.string.image_error1004_unknown;
	         		result = 1004;
	    		}
         
	        ((ImageItem)items.get(selected)).setStatus(status);
        }
    
		
	    // A non-zero result overrides imagesUpdated: a download that fails with 1008 returns 1008
	    // even though imagesUpdated is 1.
	    Log.w(logTag2,"fine scarivco immagine a nuovo ");	 
	    // senza errori restituisco se l' immagine era da aggiornare
	    return (result == 0) ? imagesUpdated : result;
	}
}

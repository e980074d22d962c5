/*
 * Static helpers for the address list screens and the download task. validateUrl checks a typed
 * URL in a fixed order and returns a numeric code. formatSize renders a file length in bytes, KB
 * or MB. showError maps download error codes to toasts. isNetworkAvailable reports whether an
 * active network is connected.
 */
package com.ixrario.imagesdownloader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.File;
import java.text.NumberFormat;

public class Utils {

	static String TAG = "Utils";

	public static int validateUrl(ImagesMain images,String address, int position) {

		int outcome = 0;

		// The length check runs first, so the later substring calls on the last 5 and first 7
		// characters cannot go out of range. It returns 1 for fewer than 12 characters.
		if (address.length() < 12) {
			outcome = 1;
			return outcome;
		}

		String end = address.toLowerCase().substring(
				address.length() - 4);
		String end2 = address.toLowerCase().substring(
				address.length() - 5);

		if (!(end.equalsIgnoreCase(".png") || end
				.equalsIgnoreCase(".jpg")
				|| end.equalsIgnoreCase(".gif") || end2
					.equalsIgnoreCase(".jpeg"))) {
			outcome = 3;
			return outcome;
		}

		if (!address.toLowerCase().substring(0, 7)
				.equals("http://")) {
			outcome = 2;
			return outcome;
		}

		for (int i = 0; i < images.addresses.size(); i++) {
			// Exact, case-sensitive match against stored URLs gives 4; 0 means all checks passed.
			if (address.equals(images.addresses.get(i)
					.getUrl())) {
				outcome = 4;
				return outcome;
			}
		}
		return outcome;
	}
	
	

	/**
	 * Restituisce la dimensione del file in byte,Kb o Mb
	 * 
	 * @param file
	 *            Risorsa di cui si vuole sapere la dimensione
	 * @return dimensione:unità di misura
	 */
	public static String formatSize(File file) {

		double dimensione = file.length();
		String unita = "";
		NumberFormat formatter;

		if (dimensione < 1024) {
			// The double is concatenated directly, so 512 bytes gives "512.0 Bytes".
			unita = dimensione + " Bytes";
		} else {
			dimensione = dimensione / 1024d;
			formatter = NumberFormat.getNumberInstance();
			if (dimensione < 1024) {
				unita = " KB";
				formatter.setMinimumFractionDigits(0);
				formatter.setMaximumFractionDigits(0);
			} else {
				dimensione = dimensione / 1024d;
				formatter.setMinimumFractionDigits(2);
				formatter.setMaximumFractionDigits(2);
				unita = " MB";
			}
			
			// The format follows the default locale. For example, 2048 bytes gives "2 KB" and
			// 3145728 gives "3.00 MB".
			unita = formatter.format(dimensione) + unita;
		}

		// Only a zero length reaches this with dimensione 0. File.length gives 0 for a missing
		// file too, so both return "".
		if (dimensione == 0) {
			return "";
		}

		return unita;
	}
	
	public static void showError(Context context, int ErrorCode) {
		// Codes 1001 to 1010 each show a short toast; any other code shows nothing. DownloadTask
		// sets 1010 when the network is lost.
		switch (ErrorCode){
			case 1001:
				Toast.makeText(context, context.getString(R.string.image_error1001_unknown), Toast.LENGTH_SHORT).show();
				break;
			case 1002:
				Toast.makeText(context, context.getString(R.string.image_error1002_imagenotfound), Toast.LENGTH_SHORT).show();
				break;
			case 1003:
				Toast.makeText(context, context.getString(R.string.image_error1003_websitenotfound), Toast.LENGTH_SHORT).show();
				break;
			case 1004:
				Toast.makeText(context, context.getString(R.string.image_error1004_unknown), Toast.LENGTH_SHORT).show();
				break;
			case 1005:
				Toast.makeText(context, context.getString(R.string.image_error1005_unknown), Toast.LENGTH_SHORT).show();
				break;
			case 1006:
				Toast.makeText(context, context.getString(R.string.image_error1006_unknown), Toast.LENGTH_SHORT).show();
				break;
			case 1007:
				Toast.makeText(context, context.getString(R.string.image_error1007_connectiontimedout), Toast.LENGTH_SHORT).show();
				break;
			case 1008:
				Toast.makeText(context, context.getString(R.string.image_error1008_imagenotfound2), Toast.LENGTH_SHORT).show();
				break;
			case 1009:
				Toast.makeText(context, context.getString(R.string.image_error1009_outofmemory), Toast.LENGTH_SHORT).show();
				break;
			case 1010:
				Toast.makeText(context, context.getString(R.string.image_error1010_nointernetconnectionoperationinterrupted), Toast.LENGTH_SHORT).show();
				break;

		}
	}

	
	public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager = 
            (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // It is true only when an active network exists and reports connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    } 

}

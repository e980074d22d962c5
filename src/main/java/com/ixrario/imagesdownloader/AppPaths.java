package com.ixrario.imagesdownloader;

import android.os.Environment;

public final class AppPaths {

	//INFO PATH DIRECTORY
	
	static final String baseDir = Environment.getExternalStorageDirectory().toString() + "/Images_Downloader";// Directory principale dell'applicazione
	static final String toDownloadDir = baseDir + "/imagestodownload/"; // File da chiedere in percorso di sistema
	public static final String thumbnailDir = baseDir + "/thumbnailsdownloaded"; // Thumbnail immagini online già scaricati
	public static final String imagesDir = baseDir + "/imagesdownloaded"; // Immagini online gia scaricati
	
}

/*
 * Persists the address list as a text file, one "url|count" line per entry. loadList refills a
 * list in place from that file, and saveList writes it back. fillResults turns the loaded rows
 * into ImageItems with a starting status, and applyResults reloads, copies remote times into count
 * and saves again.
 */
package com.ixrario.imagesdownloader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class PilotManager {
	
	static String TAG = "PilotManager";

	public static  void saveList(ArrayList addresses){
		
		
			try {
						// Lines are written to a file with a "tmp" suffix, then renamed over the
						// real name.
						String fileName = "imagestodownload.txt";
						// scrivo su un file temporaneo e poi lo rinomino
						
						
						BufferedWriter buffwr = new BufferedWriter(new FileWriter(AppPaths.toDownloadDir+fileName+"tmp"));
						for (int i=0; i<addresses.size();i++){
							
							// Each line is the URL, a "|" and the count text. loadList splits
							// these lines at the last "|".
							buffwr.write(((PilotItem)addresses.get(i)).getUrl()+"|"+((PilotItem)addresses.get(i)).getCount());
							buffwr.newLine(); 
				      	}
						buffwr.close();
						new File(AppPaths.toDownloadDir+"/"+fileName+"tmp").renameTo(new File(AppPaths.toDownloadDir+"/"+fileName));
					
			} catch (Exception e) {
					e.printStackTrace();
				}
	}
	
	
	public static void fillResults(ArrayList imagesTemp,ArrayList addresses) {
		
		// legge il contenuto del file txt in lista
		PilotManager.loadList(addresses);
		
		
		for (int i = 0; i < addresses.size(); i++) {

			ImageItem item = new ImageItem();
			item.setUrl(((PilotItem)addresses.get(i)).getUrl());
			item.setFileName(((PilotItem)addresses.get(i)).getUrl().substring(((PilotItem)addresses.get(i)).getUrl().lastIndexOf("/") + 1));
			// Count must be numeric text. It seeds both the local and the remote time, and
			// Long.parseLong throws otherwise.
			item.setLocalModified(Long.parseLong(((PilotItem)addresses.get(i)).getCount()));
			item.setRemoteModified(Long.parseLong(((PilotItem)addresses.get(i)).getCount()));
			

			// A count of "0" means the image was never fetched. Otherwise the status depends on
			// whether a file with the URL's file name exists in imagesDir: if it does, it is to be
			// checked, and if not, to be downloaded.
			if (((PilotItem)addresses.get(i)).getCount().equals("0")){
				item.setStatus(R.string.image_tobedownloaded);
			} else{
			
				String fileName = AppPaths.imagesDir + "/" + ((PilotItem)addresses.get(i)).getUrl().substring(((PilotItem)addresses.get(i)).getUrl().lastIndexOf("/") + 1);
				
				
				File f = new File(fileName);

				if (f.exists()) {
					item.setStatus(R.string.image_tobechecked);
				} else {
					item.setStatus(R.string.image_tobedownloaded);
				}
			}

			imagesTemp.add(item);
		}
	}
	
	
	/**
	 * Reloads the file, then copies the remote time into count for matching URLs: every row while
	 * all images are handled, otherwise only for the image at index selected. An exception skips the save.
	 */
	public static void applyResults(ArrayList images,ArrayList addresses, boolean allImages, int selected) {
		try {
			// ricarico ARRAYPILOTA dal file prima di consolidare l'operazione
			PilotManager.loadList(addresses);
	
		for(int i=0;i<addresses.size();i++)
		{
			for(int j=0;j<images.size();j++)
			{
				if(((PilotItem)addresses.get(i)).getUrl().equals(((ImageItem)images.get(j)).getUrl())){
					// The index selected is compared with j, the position in images, not with the
					// position in addresses. Duplicate URLs in images each overwrite the count.
					if (allImages || j== selected){
						((PilotItem)addresses.get(i)).setCount(((ImageItem)images.get(j)).getRemoteModified()+"");
					}
				}
			}
		}
		

			PilotManager.saveList(addresses);
				
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	

	public static void loadList(ArrayList addresses){
		
		
		
		if (addresses==null){
			addresses = new ArrayList();
		} 
	
		int totalItems = addresses.size();
		// Removing index 0 size times empties the caller's list in place, so an adapter holding
		// that same list sees the reload.
		for (int i=0;i<totalItems; i++){
			addresses.remove(0);
		}
		

		String fileName = "imagestodownload.txt";
		
		File file = new File(AppPaths.toDownloadDir + fileName );

		try {
			
			BufferedReader buffread;
			String Riga;
			FileInputStream fin = new FileInputStream(file);
			buffread = new BufferedReader(new InputStreamReader(fin));
			PilotItem item;
			String url;
			String count;
			int index;
			{
				
				while ((Riga = buffread.readLine()) != null) {
					index = Riga.lastIndexOf('|');
					item = new PilotItem();
					if (index==-1){
						url=Riga;
						count="0";
					} else {
					url=Riga.substring(0,index);
					count=Riga.substring(index+1);
					}
					item.setUrl(url);
					item.setCount(count);
					
					addresses.add(item);
				}
				buffread.close();

			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	} // loadlista fine
	
}

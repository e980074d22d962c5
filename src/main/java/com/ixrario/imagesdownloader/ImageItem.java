/*
 * Mutable record for one list image, read and written by the list adapter, the item click listener
 * and ImageUpdater.
 */
package com.ixrario.imagesdownloader;

public class ImageItem 
{
	String fileName;
	String url;
	String size;
	long remoteModified;
	/**
	 * A boxed Long, unlike remoteModified; verifyNewImages unboxes it when it compares dates.
	 */
	Long localModified;
	/**
	 * Holds a string resource id such as R.string.image_updated, which the adapter shows as text
	 * and also uses to choose the colour.
	 */
	int status;
	
	public String getUrl() 
	{
		return url;
	}

	public void setStatus(int status) 
	{
		this.status = status;
	}

	public void setRemoteModified(long remoteModified) {
		this.remoteModified = remoteModified;
	}

	public void setLocalModified(Long localModified) {
		this.localModified = localModified;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) 
	{
		this.fileName = fileName;
	}

	public long getRemoteModified()
	{
		return remoteModified;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public Long getLocalModified() {
		return localModified;
	}

	public int getStatus() 
	{
		return status;
	}

	public String getSize() 
	{
		return size;
	}

	
}

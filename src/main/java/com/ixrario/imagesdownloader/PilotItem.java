package com.ixrario.imagesdownloader;

/**
 * One line of the address file: URL and count, where "0" means not yet downloaded.
 */
public class PilotItem {
	String url;
	String count;
	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}
	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * @return the count
	 */
	public String getCount() {
		return count;
	}
	/**
	 * @param count the count to set
	 */
	public void setCount(String count) {
		this.count = count;
	}
}

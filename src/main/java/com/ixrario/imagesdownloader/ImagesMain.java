package com.ixrario.imagesdownloader;

import android.app.Application;

import java.util.ArrayList;

/**
 * Process-wide shared state: the image and address lists plus progress, operation and error flags
 * used by the screens and the download tasks. Fields are plain and unsynchronized.
 */
public class ImagesMain extends Application {

	static ImagesMain instance;
	private int processedCount = 0;
	/**
	 * The selected list position, for a single-item refresh and for delete-with-address.
	 */
	private int selectedPosition = 0;
	/**
	 * "A" means refresh and "V" means verify, as set by ImagesDownloader; "" means none.
	 */
	private String currentOperation = "";
	private boolean allImages = false;
	private boolean rowTapped = false;
	/**
	 * Set to 99999 after an add, or to the edited record index after an edit.
	 */
	private int currentIndex = 0;
	
	private String currentUrl = "";
	private String lastAddress = "";
	private int movedPosition = 0; 
	private boolean addedFromExternal = false; 
	private int pendingCount = 0;
	
	private boolean interrupted = false;
	// condizione di ALIGN in esecuione
	private boolean asyncRunning = false;
	
	/**
	 * 0 means no error. 1010 is the no-connection case reported in onTaskDone.
	 */
	private int errorCode = 0;
	
	ArrayList<ImageItem> images = new ArrayList<ImageItem>();
	
	ArrayList<PilotItem> addresses = new ArrayList<PilotItem>();
	
	private int shownPosition = 0;
	
	/**
	 * Creates the instance with new on the first call and then returns that same object, so all
	 * callers share its lists and flags.
	 */
	public static ImagesMain getInstance() {
		if (instance == null) {
			instance = new ImagesMain();
		}

		return instance;
	}

	
	/**
	 * @param processedCount the processedCount to set
	 */
	public void setProcessedCount(int processedCount) {
		this.processedCount = processedCount;
	}

	
	/**
	 * @param currentOperation the currentOperation to set
	 */
	public void setCurrentOperation(String currentOperation) {
		this.currentOperation = currentOperation;
	}

	
	/**
	 * @param allImages the allImages to set
	 */
	public void setAllImages(boolean allImages) {
		this.allImages = allImages;
	}

	
	/**
	 * @return the processedCount
	 */
	public int getProcessedCount() {
		return processedCount;
	}


	
	/**
	 * @param selectedPosition the selectedPosition to set
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}


	/**
	 * @param currentUrl the currentUrl to set
	 */
	public void setCurrentUrl(String currentUrl) {
		this.currentUrl = currentUrl;
	}

	
	/**
	 * @param b the addedFromExternal to set
	 */
	public void setAddedFromExternal(boolean b) {
		this.addedFromExternal = b;
	}

	
	/**
	 * @return the selectedPosition
	 */
	public int getSelectedPosition() {
		return selectedPosition;
	}

	
	/**
	 * @param lastAddress the lastAddress to set
	 */
	public void setLastAddress(String lastAddress) {
		this.lastAddress = lastAddress;
	}
	

	
	/**
	 * @param interrupted the interrupted to set
	 */
	public void setInterrupted(boolean interrupted) {
		this.interrupted = interrupted;
	}

	
	/**
	 * @param shownPosition the shownPosition to set
	 */
	public void setShownPosition(int shownPosition) {
		this.shownPosition = shownPosition;
	}

	
	/**
	 * @return the currentOperation
	 */
	public String getCurrentOperation() {
		return currentOperation;
	}


	
	/**
	 * @param rowTapped the rowTapped to set
	 */
	public void setRowTapped(boolean rowTapped) {
		this.rowTapped = rowTapped;
	}


	
	/**
	 * @param localErrorCode the errorCode to set
	 */
	public void setErrorCode(int localErrorCode) {
		this.errorCode = localErrorCode;
	}


	
	/**
	 * @param asyncRunning the asyncRunning to set
	 */
	public void setAsyncRunning(boolean asyncRunning) {
		this.asyncRunning = asyncRunning;
	}

	
	/**
	 * @param movedPosition the movedPosition to set
	 */
	public void setMovedPosition(int movedPosition) {
		this.movedPosition = movedPosition;
	}

	
	/**
	 * @return the allImages
	 */
	public boolean isAllImages() {
		return allImages;
	}

	
	/**
	 * @return the shownPosition
	 */
	public int getShownPosition() {
		return shownPosition;
	}

	
	/**
	 * @param currentIndex the currentIndex to set
	 */
	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	
	/**
	 * @return the currentUrl
	 */
	public String getCurrentUrl() {
		return currentUrl;
	}

	
	/**
	 * @return the lastAddress
	 */
	public String getLastAddress() {
		return lastAddress;
	}

	
	/**
	 * @return the addedFromExternal
	 */
	public boolean isAddedFromExternal() {
		return addedFromExternal;
	}

	
	/**
	 * @return the interrupted
	 */
	public boolean isInterrupted() {
		return interrupted;
	}

	
	/**
	 * @return the errorCode
	 */
	public int getErrorCode() {
		return errorCode;
	}

	
	/**
	 * @return the movedPosition
	 */
	public int getMovedPosition() {
		return movedPosition;
	}

	
	/**
	 * @return the rowTapped
	 */
	public boolean isRowTapped() {
		return rowTapped;
	}

	
	/**
	 * @return the currentIndex
	 */
	public int getCurrentIndex() {
		return currentIndex;
	}

	
	/**
	 * @return the asyncRunning
	 */
	public boolean isAsyncRunning() {
		return asyncRunning;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		getInstance();
		
	}

}

/*
 * Selects the list's last row; PilotList posts it after an edit result.
 */
package com.ixrario.imagesdownloader;

class ScrollToEndRunnable implements Runnable {
    final PilotList activity;

    ScrollToEndRunnable(PilotList activity) {
      this.activity = activity;
    }

	@Override
	public void run() {
		activity.listView.setSelection(activity.listView.getCount()-1);
	}

}

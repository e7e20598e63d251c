/*
 * Queued by refreshViewLater to stop one view cube's refresh effect on the JavaFX application
 * thread.
 */
package com.ti.et.smartview.multiview;

final /* package */ class RefreshViewRunnable 	implements Runnable {

	private View3ImageView view;
	RefreshViewRunnable(final View3ImageView view) {
		this.view = view;
	}
	
	@Override
	public final void run() {
		view.stopRefreshEffect();
	}
}

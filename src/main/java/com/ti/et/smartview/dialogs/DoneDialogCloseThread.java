package com.ti.et.smartview.dialogs;

import javafx.application.Platform;

/**
 * After a set amount of sleep time, this class closes the "Done..." dialog.  
 * 
 */
final class DoneDialogCloseThread extends Thread {
	
	final DoneDialogHandler owner;
	
	/**
	 * Constructor.  Sets the reference to the handler holding the dialog.
	 * 
	 * @param owner
	 */
	DoneDialogCloseThread (DoneDialogHandler owner) {
		super();
		this.owner = owner;
	}
	
	/**
	 * Sleeps for two seconds, and then closes 
	 * the owner's dialog.
	 */
	public final void run() {
		try {
			sleep(2000);
		} catch (InterruptedException ex) {}
		
		// Closing a window must happen on the FX application thread, so the close is posted there
		// instead of done from this thread.
		Platform.runLater(new Runnable() {
			@Override
			public final void run() {
				owner.dialog.getWindow().close();
			}
		});
	}
}

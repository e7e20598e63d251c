package com.ti.et.smartview.dialogs;

import javafx.application.Platform;

/**
 * SwitchAndResetThread
 * 
 * 
 */
final class SwitchAndResetThread extends Thread {

	final String title;

	/**
	 * Constructs a new SwitchAndResetThread with the given name and update
	 * source Stage title
	 * 
	 * @param name
	 *            the thread name
	 * @param title
	 *            the text used by the caller to modify the source Stage title
	 */
	SwitchAndResetThread(String name, String title) {
		super(name);
		this.title = title;
	}

	/**
	 * run. Switches and resets each of the emulators in turn, using FX
	 * <code>Platform.runLater()</code>
	 */
	public final void run() {
		// Does nothing: this thread was built without a Runnable target.
		super.run();

		// runLater runs tasks in submission order. The sequence is always TI84PCE, TI84, TI84P,
		// select TI84PCE, finish.
		Platform.runLater(new SwitchAndResetTi84PceRunner(this));
		Platform.runLater(new SwitchAndResetTi84Runner(this));
		Platform.runLater(new SwitchAndResetTi84PRunner(this));
		Platform.runLater(new SwitchAndResetSelectPceRunner());
		Platform.runLater(new SwitchAndResetFinishRunner(this));
	}
}

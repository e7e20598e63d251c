package com.ti.et.smartview.dialogs;

import com.ti.et.utils.log.Logger2;
import javafx.application.Platform;

/**
 * SwitchEmulatorsThread
 * 
 * 
 */
final class SwitchEmulatorsThread extends Thread {

	private int iterations;
	private int elgDurationMs;
	private int pcDurationMs;
	final String title;

	/**
	 * Constructs a new SwitchEmulatorsThread with the given name, iteration
	 * count, elg and pc duration values, and source Stage title
	 * 
	 * @param name
	 *            the thread name
	 * @param iterations
	 *            the number of time to switch between the two emulator views
	 * @param elgDuration
	 *            the amount of time to stay in the TI84PCE view during each
	 *            iteration
	 * @param pcDuration
	 *            the amount of time to stay in the TI84 view during each
	 *            iteration
	 * @param title
	 *            the text used by the caller to modify the source Stage title
	 */
	SwitchEmulatorsThread(String name, int iterations, int elgDuration, int pcDuration, String title) {
		super(name);
		this.iterations = iterations;
		this.elgDurationMs = elgDuration;
		this.pcDurationMs = pcDuration;
		this.title = title;
	}

	/**
	 * run. Switches to TI84PCE and TI84 viewing modes the number of times
	 * specified by iterations, running for the required amount of time in each
	 * mode, using FX Platform.runLater() to perform the mode switch.
	 */
	public final void run() {
		super.run();
		// Each iteration is TI84PCE, wait elgDurationMs, TI84, wait pcDurationMs. The defaults
		// give 10 × (600000 + 10000) ms ≈ 101.7 minutes. A count of zero or less only restores the
		// title.
		for (int x = 1; x <= iterations; x++) {

			Platform.runLater(new SwitchEmulatorsPceRunner());

			try {
				// The wait happens on this thread, not the FX thread. An interrupt shortens the
				// wait and the loop carries on.
				Thread.sleep(elgDurationMs);
			} catch (InterruptedException e) {
			}

			Platform.runLater(new SwitchEmulatorsTi84Runner());

			try {
				Thread.sleep(pcDurationMs);
			} catch (InterruptedException e) {
			}
			Logger2.log(SwitchEmulatorsBuiltInTest.tag, "SwitchEmulatorsBuiltInTest finished Iteration " + x + " of " + iterations);
		}
		Platform.runLater(new SwitchEmulatorsTitleRunner(this));
	}
}

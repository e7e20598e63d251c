package com.ti.et.smartview.dialogs;

import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.smartview.config.ProductConstants;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.preferences.PreferenceReader;

/**
 * A modal test of Smart View - programmatically toggeling back and forth
 * between TI84PCE and TI84 for an iteration count governed by a preferences
 * setting. The main Stage title is modified to reflect the test activity.
 *
 */
class SwitchEmulatorsBuiltInTest {


	static final String tag = SwitchEmulatorsBuiltInTest.class.getSimpleName();
	private SwitchEmulatorsBuiltInTest() {}
	
	/**
	 * Creates a two-choice modal dialog asking the user if they would like to
	 * proceed with or abort this test, and if affirmative spawns the test Thread
	 */
	public static void promptAndStart() {
		
		// Defaults per iteration: 10 iterations, 600000 ms (10 min) in TI84PCE and 10000 ms (10 s)
		// in TI84.
		final int iterations = PreferenceReader.getInt("SwitchEmuBITIterations", 10);
		final int elgDuration = PreferenceReader.getInt("SwitchEmuBITELGDuration", 600000);
		final int pcDuration = PreferenceReader.getInt("SwitchEmuBIT84PDuration", 10000);
		final String alternativesMessage = tag;
		
		int result = PromptDialog.showTwoChoicePrompt(tag, alternativesMessage, "SwitchEmulatorsBuiltInTest with iterations=" + iterations + " ELGDuration=" + elgDuration + " 84PDuration=" + pcDuration, "Proceed", "Proceed", "Abort", "Abort");
		
		// Any result other than 1 leaves the title unchanged and starts nothing.
		if (result == 1) { // launch the test!!
			String title = ProductConstants.getMainStage().getTitle();
			ProductConstants.getMainStage().setTitle(title + " **SwitchEmulatorsBuiltInTest ACTIVE**");
			
			Logger2.log(tag, "SwitchEmulatorsBuiltInTest with iterations=" + iterations + " ELGDuration=" + elgDuration + " 84PDuration=" + pcDuration);
			
			// The original title is passed so SwitchEmulatorsTitleRunner can put it back.
			Thread testThread = new SwitchEmulatorsThread(SwitchEmulatorsBuiltInTest.tag, iterations, elgDuration, pcDuration, title);
			testThread.setDaemon(true);
			testThread.start();
		}
	}
}

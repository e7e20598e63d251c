package com.ti.et.elg.commonUISupport.prompt;

import javafx.application.Platform;

/**
 * A prompt raised by a background thread: it is shown on the JavaFX application thread while the raising thread
 * waits for its result. No prompt is shown once the application is closing.
 */
public abstract class PromptFromBackgroundThread {

	private static volatile boolean appClosing = false;

	/**
	 * Shows the prompt; runs on the JavaFX application thread and must set the result.
	 *
	 * @param result receives the user's answer
	 */
	public abstract void showPrompt(PromptResult result);

	/**
	 * Shows the prompt on the JavaFX application thread and waits for its result. Call it from a background thread.
	 *
	 * @return the result set by {@link #showPrompt(PromptResult)}, or -1 when the application is closing
	 */
	public int promptAndWaitForResult() {
		if (appClosing) {
			return -1;
		}
		final PromptResult result = new PromptResult(-1);
		Platform.runLater(() -> showPrompt(result));
		return result.getResult();
	}

	/** @param closing {@code true} once the application is closing */
	public static void setAppClosingProperty(boolean closing) {
		appClosing = closing;
	}
}

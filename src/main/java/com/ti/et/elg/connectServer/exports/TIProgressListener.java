package com.ti.et.elg.connectServer.exports;

/**
 * Receives the progress and the errors of a Connect Server job.
 */
public interface TIProgressListener {

	/**
	 * Sets the number of steps of the whole job and the step that is running now.
	 * @param totalSteps number of steps of the job
	 * @param currentStep the step that is running, starting at 1
	 */
	public void setOverallCompletionCount(int totalSteps, int currentStep);

	/**
	 * Sets the completion of the current step.
	 * @param percentage 0 to 100
	 */
	public void setPercentage(int percentage);

	/**
	 * Reports an error of the job.
	 * @param device the device the job runs on
	 * @param detail detail of the failure (var name, key, ...), may be null
	 * @param status the failure status
	 */
	public void reportError(TIDevice device, String detail, TIStatus status);
}

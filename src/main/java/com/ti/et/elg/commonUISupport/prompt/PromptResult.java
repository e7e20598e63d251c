/*
 * Holds an int answer that one thread sets and others read, with -1 meaning unanswered.
 */
package com.ti.et.elg.commonUISupport.prompt;

public class PromptResult {

	private int result;

	public PromptResult(int result) {
		this.result = result;
	}

	public synchronized int getResult() {
		// Interrupts are swallowed; only a result other than -1 ends the loop.
		while (result == -1) {
			try {
				wait();
			} catch (InterruptedException e) {
			}
		}
		return result;
	}

	public synchronized int getResultNoWait() {
		return result;
	}

	public synchronized void setResult(int result) {
		this.result = result;
		notifyAll();
	}
}

package com.ti.et.elg.connectServer.commManager;

import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.utils.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records the outcome of the steps of an automated Connect Server test run (see {@link ConnectServerTestApp}).
 */
public class TestAutomationAPI {

	private static final String logTag = TestAutomationAPI.class.getSimpleName();

	private final List<String> failures = Collections.synchronizedList(new ArrayList<String>());
	private int passedCount = 0;

	public synchronized void stepPassed(String step) {
		passedCount++;
		Logger2.info(logTag, "PASSED: " + step);
	}

	public void stepFailed(String step, TIStatus status) {
		failures.add(step + " " + status);
		Logger2.error(logTag, "FAILED: " + step + " " + status);
	}

	public synchronized int getPassedCount() {
		return passedCount;
	}

	/**
	 * @return the failed steps, each with its status
	 */
	public List<String> getFailures() {
		return new ArrayList<String>(failures);
	}
}

package com.ti.et.elg.connectServer.commManager;

import com.ti.et.elg.connectServer.exports.CommManagerInterface;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIDirectory;
import com.ti.et.elg.connectServer.exports.TIProgressListener;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.utils.log.Logger2;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Runs the Connect Server tests on the connected devices through the configured {@link CommManagerInterface}, and
 * records each step in the configured {@link TestAutomationAPI}.
 * <p>
 * The test steps are chosen by the bits of the hook method: bit 0 (1) reads the device information; bit 6 (64)
 * takes every host file of the root folder through a round trip: its variables are sent, found in the directory,
 * got back with the same data and deleted.
 */
public class ConnectServerTestApp {

	private static final String logTag = ConnectServerTestApp.class.getSimpleName();

	public static final int HOOK_DEVICE_INFO = 0x01;
	public static final int HOOK_VAR_ROUND_TRIP = 0x40;

	/** remembers the last error a job reports */
	private static final class StepListener implements TIProgressListener {
		private TIStatus error = new TIStatus(0);

		@Override
		public void setOverallCompletionCount(int totalSteps, int currentStep) {
			Logger2.debug(logTag, "step " + currentStep + " of " + totalSteps);
		}

		@Override
		public void setPercentage(int percentage) {
			Logger2.debug(logTag, percentage + "%");
		}

		@Override
		public void reportError(TIDevice device, String detail, TIStatus status) {
			error = status;
		}
	}

	/**
	 * @return the default folder of the test host files
	 */
	public static String getRootFolder() {
		return System.getProperty("user.home") + File.separator + "ConnectServerTestData";
	}

	/**
	 * @param rootFolder folder of the host files to send
	 * @param hookMethod the bits of the test steps to run
	 * @param pauseOnErrFailure true to stop at the first failed step
	 */
	public static void runTests(String rootFolder, int hookMethod, boolean pauseOnErrFailure) {
		TestAutomationAPI results = ConnectServerFactory.getTestAutomationAPI();
		CommManagerInterface cm = ConnectServerFactory.getCommManager();
		for (TIDevice device : cm.getConnectedDevices()) {
			Logger2.info(logTag, "Testing <" + device + ">");
			boolean passed = true;
			if ((hookMethod & HOOK_DEVICE_INFO) != 0) {
				passed = check(results, "device information of " + device, cm.getDeviceInfo(device));
			}
			if ((hookMethod & HOOK_VAR_ROUND_TRIP) != 0 && (passed || !pauseOnErrFailure)) {
				File[] files = new File(rootFolder).listFiles(File::isFile);
				List<File> sorted = (files != null) ? Arrays.asList(files) : Collections.<File>emptyList();
				Collections.sort(sorted);
				for (File file : sorted) {
					if (!roundTrip(results, cm, device, file.getAbsolutePath()) && pauseOnErrFailure) {
						break;
					}
				}
			}
		}
		Logger2.info(logTag, "Tests done: " + results.getPassedCount() + " passed, " + results.getFailures().size()
				+ " failed " + results.getFailures());
	}

	private static boolean check(TestAutomationAPI results, String step, TIStatus status) {
		if (status.isFailure()) {
			results.stepFailed(step, status);
			return false;
		}
		results.stepPassed(step);
		return true;
	}

	private static boolean roundTrip(TestAutomationAPI results, CommManagerInterface cm, TIDevice device, String file) {
		List<TIVar> vars = cm.createTIVar(file);
		if (vars.isEmpty()) {
			return check(results, "read " + file, new TIStatus(115));
		}
		StepListener listener = new StepListener();
		cm.sendVar(device, vars, listener);
		if (!check(results, "send " + file, listener.error)) {
			return false;
		}
		TIDirectory directory = cm.createTIDirectory();
		cm.getDirectory(device, directory, listener);
		for (TIVar var : vars) {
			TIVar found = null;
			for (TIVar onDevice : directory.getTIVars()) {
				if (onDevice.getObjectName().equals(var.getObjectName()) && onDevice.getVarType() == var.getVarType()) {
					found = onDevice;
				}
			}
			if (!check(results, "find " + var.getDeviceFileName(), new TIStatus(found != null ? 0 : 27))) {
				return false;
			}
			cm.getVar(device, Collections.singletonList(found), listener);
			boolean same = listener.error.isFailure() || Arrays.equals(found.getData(), var.getData());
			if (!check(results, "get " + var.getDeviceFileName(), same ? listener.error : new TIStatus(113))) {
				return false;
			}
			cm.deleteVar(device, Collections.singletonList(found), listener);
			if (!check(results, "delete " + var.getDeviceFileName(), listener.error)) {
				return false;
			}
		}
		return true;
	}
}

package com.ti.et.elg.deviceExplorer;

import com.ti.et.elg.commonUISupport.sendBundleToHHDialog.SendBundleToHHDialog;
import com.ti.et.elg.connectServer.bundleProcessing.TIBundle;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.exports.TIVar;

import java.util.List;

/**
 * The outcome of validating a bundle for the devices: its status and, when valid, the device it was validated for,
 * the dialog mode, the bundle and the variables of its contents.
 */
class BundleSendRequest {

	private TIStatus status;
	private TIDevice device;
	private SendBundleToHHDialog.BundleDialogMode mode;
	private TIBundle bundle;
	private List<TIVar> vars;

	/**
	 * @return true if the validation succeeded and the variables of the bundle are known
	 */
	boolean isValid() {
		return status != null && !status.isFailure() && vars != null;
	}

	void setStatus(TIStatus status) {
		this.status = status;
	}

	TIDevice getDevice() {
		return device;
	}

	void setDevice(TIDevice device) {
		this.device = device;
	}

	SendBundleToHHDialog.BundleDialogMode getMode() {
		return mode;
	}

	void setMode(SendBundleToHHDialog.BundleDialogMode mode) {
		this.mode = mode;
	}

	TIBundle getBundle() {
		return bundle;
	}

	void setBundle(TIBundle bundle) {
		this.bundle = bundle;
	}

	List<TIVar> getVars() {
		return vars;
	}

	void setVars(List<TIVar> vars) {
		this.vars = vars;
	}
}

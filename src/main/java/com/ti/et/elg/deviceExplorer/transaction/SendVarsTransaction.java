package com.ti.et.elg.deviceExplorer.transaction;

import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.elg.commonUISupport.prompt.PromptFromBackgroundThread;
import com.ti.et.elg.commonUISupport.prompt.PromptResult;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.elg.deviceExplorer.DeviceExplorerResourceBundle;
import com.ti.et.elg.deviceExplorer.DeviceTransactionsListener;
import com.ti.et.elg.transactionManager.TransactionManager;

import java.text.MessageFormat;
import java.util.List;

import javafx.scene.image.Image;

/**
 * Sends variables to a device, then shows its new contents. A variable the device already has is replaced when the
 * listener's confirm override says so, else when the user agrees.
 */
public class SendVarsTransaction extends DeviceTransaction<Object> {

	/** confirm override value: replace the variables the device already has without asking */
	public static final int REPLACE_ALL = 3;

	private List<TIVar> vars;

	public void initialize(List<TIVar> vars, TIDevice device, TransactionManager transactionManager) {
		this.vars = vars;
		initializeDevice(device, null);
	}

	@Override
	protected Object runOnDevice() {
		ConnectServerFactory.getCommManager().sendVar(device, vars, listener);
		for (TIVar var : vars) {
			if (((DeviceTransactionsListener) listener).getExistingVarNames().contains(var.getDeviceFileName())
					&& (listener.getConfirmOverride() == REPLACE_ALL || confirmReplace(var))) {
				replaceVar(var);
			}
		}
		return null;
	}

	/**
	 * Asks the user whether the variable of the device is to be replaced.
	 */
	private boolean confirmReplace(final TIVar var) {
		return new PromptFromBackgroundThread() {
			@Override
			public void showPrompt(PromptResult result) {
				result.setResult(PromptDialog.showMutipleChoiceDialog(
						DeviceExplorerResourceBundle.BUNDLE.getString("varExists.title"),
						MessageFormat.format(DeviceExplorerResourceBundle.BUNDLE.getString("varExists.message"),
								var.getDeviceFileName(), device.getDeviceName()),
						"dlgVarExists",
						new String[] { DeviceExplorerResourceBundle.BUNDLE.getString("varExists.skip"), "butnSkip",
								DeviceExplorerResourceBundle.BUNDLE.getString("varExists.replace"), "butnReplace" },
						new Image(SendVarsTransaction.class.getResource("/com/ti/et/elg/commonUISupport/icons/dialog_warning.png").toExternalForm())));
			}
		}.promptAndWaitForResult() == 1;
	}

	/**
	 * Sends the variable again, overwriting the one of the device.
	 */
	private void replaceVar(TIVar var) {
		device.getLock().lock();
		try {
			TIStatus status = ConnectServerFactory.getDeviceComm().sendVar(device, var, true, listener);
			if (status.isFailure()) {
				listener.reportError(device, var.getDeviceFileName(), status);
			}
		}
		finally {
			device.getLock().unlock();
		}
	}
}

package com.ti.et.elg.deviceExplorer.transaction;

import com.ti.et.elg.commonUISupport.TransactionType;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.elg.deviceExplorer.DeviceExplorerController;
import com.ti.et.elg.deviceExplorer.exports.DeviceExplorerInterface.ProductMode;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;
import com.ti.et.elg.transactionManager.TransactionManager;

import java.util.List;

/**
 * Sends an OS to a device; the device restarts with it, so the other variables are sent once it has reconnected.
 */
public class TransferBundleWithOSTransaction extends DeviceTransaction<Boolean> {

	private TIVar osVar;
	private List<TIVar> otherVars;
	private TransactionManager transactionManager;

	public void initialize(TIVar osVar, List<TIVar> otherVars, TIDevice device, TransactionManager transactionManager) {
		this.osVar = osVar;
		this.otherVars = otherVars;
		this.transactionManager = transactionManager;
		initializeDevice(device, TransactionType.BUNDLE_PROCESSING);
	}

	/**
	 * @return whether the OS was sent; TI SmartView sends no OS to the emulated handheld, it tells the user so
	 */
	@Override
	protected Boolean runOnDevice() {
		DeviceExplorerController explorer = (DeviceExplorerController) DeviceExplorerFactory.getDeviceExplorer();
		if (explorer.getDeviceExplorerProductMode() == ProductMode.TI_SMARTVIEW) {
			explorer.osNotSentToEmulatorPrompt(osVar.getHostFile()).promptAndWaitForResult();
			return Boolean.FALSE;
		}
		ConnectServerFactory.getCommManager().sendOSUpdate(device, osVar, listener);
		return Boolean.TRUE;
	}

	@Override
	protected void doPostStep(Boolean sent) {
		if (Boolean.FALSE.equals(sent)) {
			// the device does not restart: the other variables go now
			SendVarsTransaction sendVarsTransaction = new SendVarsTransaction();
			sendVarsTransaction.initialize(otherVars, device, transactionManager);
			sendVarsTransaction.getListener().setConfirmOverride(SendVarsTransaction.REPLACE_ALL);
			sendVarsTransaction.getListener().setSilentMode(listener.isSilentModeEnabled());
			transactionManager.addTransaction(device, sendVarsTransaction, getTransactionGroup());
		}
		else if (sent != null && !otherVars.isEmpty()) {
			WaitForDeviceReconnectTransaction waitTransaction = new WaitForDeviceReconnectTransaction();
			waitTransaction.initialize(otherVars, device, transactionManager);
			waitTransaction.getListener().setSilentMode(listener.isSilentModeEnabled());
			transactionManager.addTransaction(device, waitTransaction, getTransactionGroup());
		}
	}
}

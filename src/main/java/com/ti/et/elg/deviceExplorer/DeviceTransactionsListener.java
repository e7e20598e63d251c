package com.ti.et.elg.deviceExplorer;

import com.ti.et.elg.commonUISupport.TransactionType;
import com.ti.et.elg.commonUISupport.errorTranslator.ErrorTranslator;
import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;
import com.ti.et.elg.transactionManager.TransactionListener;
import com.ti.et.utils.thread.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener of a transaction on one device of the Device Explorer: it shows the errors to the user, keeps the names
 * of the variables that were not sent because the device already has them, and tells whether the user canceled the
 * transactions of the device.
 */
public class DeviceTransactionsListener extends TransactionListener {

	/** status of a variable that is not sent because one of the same name is on the device */
	public static final int VAR_EXISTS = 107;

	private final TIDevice device;
	private final TransactionType transactionType;
	private final List<String> existingVarNames = new ArrayList<String>();

	/**
	 * @param device the device the transaction runs on
	 * @param transactionType the kind of work, which selects how its errors are worded; null for a transfer
	 */
	public DeviceTransactionsListener(TIDevice device, TransactionType transactionType) {
		this.device = device;
		this.transactionType = transactionType;
	}

	@Override
	public void reportError(TIDevice errorDevice, String detail, TIStatus status) {
		super.reportError(errorDevice, detail, status);
		if (status.getStatusCode() == VAR_EXISTS) {
			existingVarNames.add(detail);
			return;
		}
		final String[] message = ErrorTranslator.errorCodeToMessage(transactionType, status, errorDevice, detail);
		ThreadUtil.runOnUiThread(() -> PromptDialog.showUserError(message[0], message[1]));
	}

	/**
	 * @return the names of the variables that were not sent because the device already has them
	 */
	public List<String> getExistingVarNames() {
		return existingVarNames;
	}

	/**
	 * @return true if the user canceled the transactions of the device
	 */
	public boolean isTransactionCanceled() {
		DeviceList.DeviceHolder holder = DeviceExplorerFactory.getDeviceList().findDeviceHolder(device);
		return holder != null && holder.isTransactionCanceled();
	}
}

package com.ti.et.elg.deviceExplorer.transaction;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.elg.deviceExplorer.DeviceTransactionsListener;
import com.ti.et.elg.transactionManager.Transaction;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Reads variables from a device and saves each one as a file in a folder of the computer.
 */
public class SaveVarsTransaction extends Transaction<Object, List<File>> {

	private TIDevice device;
	private List<TIVar> vars;
	private File folder;
	private Consumer<List<File>> afterSave;

	/**
	 * @param folder the folder the files are written to
	 * @param afterSave receives the files of the folder once they are written, may be null
	 */
	public void initialize(TIDevice device, List<TIVar> vars, File folder, Consumer<List<File>> afterSave) {
		this.device = device;
		this.vars = vars;
		this.folder = folder;
		this.afterSave = afterSave;
		listener = new DeviceTransactionsListener(device, null);
		listener.setTransaction(this);
	}

	@Override
	protected Object doPreStep() {
		return null;
	}

	@Override
	protected List<File> doInBackground(Object param) {
		List<File> files = new ArrayList<File>();
		if (!((DeviceTransactionsListener) listener).isTransactionCanceled()) {
			ConnectServerFactory.getCommManager().getVar(device, vars, listener);
			for (TIVar var : vars) {
				TIStatus status = var.saveToFolder(folder.getAbsolutePath());
				if (status.isFailure()) {
					listener.reportError(device, var.getDeviceFileName(), status);
				}
			}
			for (File file : folder.listFiles()) {
				files.add(file);
			}
		}
		return files;
	}

	@Override
	protected void doPostStep(List<File> files) {
		if (afterSave != null) {
			afterSave.accept(files);
		}
	}
}

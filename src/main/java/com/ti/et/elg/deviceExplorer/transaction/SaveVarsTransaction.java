package com.ti.et.elg.deviceExplorer.transaction;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.elg.transactionManager.TransactionListener;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/**
 * Reads variables from a device and saves each one as a file in a folder of the computer.
 */
public class SaveVarsTransaction extends DeviceTransaction<List<File>> {

	private List<TIVar> vars;
	private File folder;
	private Consumer<List<File>> afterSave;

	/**
	 * @param folder the folder the files are written to
	 * @param afterSave receives the files of the folder once they are written, may be null
	 */
	public void initialize(TIDevice device, List<TIVar> vars, File folder, Consumer<List<File>> afterSave) {
		this.vars = vars;
		this.folder = folder;
		this.afterSave = afterSave;
		// The fields are set first, so the device is initialized with everything runOnDevice reads
		// already in place.
		initializeDevice(device, null);
	}

	@Override
	protected List<File> runOnDevice() {
		saveVars(device, vars, folder, listener);
		// Returns every file in the folder, including any that were there before this save.
		return Arrays.asList(folder.listFiles());
	}

	/**
	 * Reads the variables from the device and saves each one read as a file in the folder; read and save errors go
	 * to the listener.
	 */
	public static void saveVars(TIDevice device, List<TIVar> vars, File folder, TransactionListener listener) {
		// Reads all variables in one call; a variable that could not be read is left with null
		// data.
		ConnectServerFactory.getCommManager().getVar(device, vars, listener);
		for (TIVar var : vars) {
			if (var.getData() == null) {
				continue; // not read: the read has reported it
			}
			// A failed save is reported for that variable and the loop goes on with the rest.
			TIStatus status = var.saveToFolder(folder.getAbsolutePath());
			if (status.isFailure()) {
				listener.reportError(device, var.getDeviceFileName(), status);
			}
		}
	}

	@Override
	protected void doPostStep(List<File> files) {
		// The callback is optional; it runs only when there is a file list.
		if (afterSave != null && files != null) {
			afterSave.accept(files);
		}
	}
}

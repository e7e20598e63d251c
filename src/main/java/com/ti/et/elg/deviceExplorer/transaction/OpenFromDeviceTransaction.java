package com.ti.et.elg.deviceExplorer.transaction;

import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.transactionManager.TransactionManager;
import com.ti.et.utils.log.Logger2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Reads a variable from a device into a temporary file and opens that file with the application the computer
 * uses for it.
 */
public class OpenFromDeviceTransaction extends SaveVarsTransaction {

	public void initialize(TIDevice device, TIVar var, TransactionManager transactionManager) {
		File folder = null;
		try {
			folder = Files.createTempDirectory("TIVar").toFile();
			folder.deleteOnExit();
		}
		catch (IOException e) {
			Logger2.error(OpenFromDeviceTransaction.class.getSimpleName(), "Cannot create a temporary folder", e);
		}
		initialize(device, Arrays.asList(var), folder, (files) -> {
			for (File file : files) {
				file.deleteOnExit();
				CommonConstants.hostServices.showDocument(file.toURI().toString());
			}
		});
	}
}

package com.ti.et.elg.deviceExplorer;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.processingFilesDialog.ProcessingFilesDialog;
import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.elg.commonUISupport.prompt.PromptFromBackgroundThread;
import com.ti.et.elg.commonUISupport.prompt.QueuePromptFromBackgroundThread;
import com.ti.et.elg.commonUISupport.sendToHandheldDialog.SendToHandheldDialog;
import com.ti.et.elg.commonUISupport.workspaceFramework.WorkspaceManagerInterface;
import com.ti.et.elg.connectServer.bundleProcessing.TIBundleUtils;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.elg.connectServer.pythonProgramProcessing.TIPythonProgram;
import com.ti.et.elg.deviceExplorer.exports.DeviceExplorerInterface;
import com.ti.et.elg.deviceExplorer.transaction.SaveVarsTransaction;
import com.ti.et.elg.deviceExplorer.transaction.SendVarsTransaction;
import com.ti.et.elg.deviceExplorer.transaction.TransferBundleWithOSTransaction;
import com.ti.et.elg.nativeDnD.DnD;
import com.ti.et.elg.transactionManager.TransactionGroup;
import com.ti.et.elg.transactionManager.TransactionManager;
import com.ti.et.utils.log.Logger2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Device Explorer controller: keeps the busy devices, sends files and variables to the devices and copies
 * variables between devices. The product subclass adds the devices to the list and wires the components.
 */
public abstract class DeviceExplorerController implements DeviceExplorerInterface {

	static final String LOG_TAG = DeviceExplorerController.class.getSimpleName();

	/** type id of an OS variable */
	static final int OS_VAR_TYPE = 35;

	protected WorkspaceManagerInterface workspaceManager;

	/** the devices whose transaction queue is not empty */
	protected ObservableList<TIDevice> busyDeviceList = FXCollections.observableArrayList();

	/** true when the contents of the device may have changed since they were read */
	protected boolean refreshNeeded;

	private ProductMode productMode;

	@Override
	public void setDeviceExplorerProductMode(ProductMode productMode) {
		this.productMode = productMode;
	}

	@Override
	public ProductMode getDeviceExplorerProductMode() {
		return productMode;
	}

	@Override
	public void shutDown() {
		TransactionManager.getInstance().shutDown();
	}

	@Override
	public void setRefreshNeeded(boolean refreshNeeded) {
		this.refreshNeeded = refreshNeeded;
	}

	@Override
	public boolean hasActiveTransactions() {
		return TransactionManager.getInstance().hasActiveTransactions();
	}

	@Override
	public WorkspaceManagerInterface getWorkSpaceManager() {
		return workspaceManager;
	}

	/**
	 * @return the devices whose transaction queue is not empty
	 */
	public ObservableList<TIDevice> getBusyDeviceList() {
		return busyDeviceList;
	}

	/**
	 * Sets the product image that stands for the dragged variables.
	 * @param imageUrl the URL of the image
	 */
	protected void initDIW(String imageUrl) {
		DnD.getInstance().setDragView(new Image(imageUrl));
	}

	/**
	 * Lets the drop gesture end before the files are read: the files are sent a moment later on the FX thread.
	 */
	@Override
	public void commonSendFilesToTIDevicesDropHandler(List<File> files, List<TIDevice> devices) {
		// a modal stage keeps further drops and clicks away until the files are sent
		Stage stage = new Stage(StageStyle.TRANSPARENT);
		stage.initOwner(CommonConstants.getMainStage());
		stage.initModality(Modality.APPLICATION_MODAL);
		// The empty, transparent scene keeps the blocking stage invisible.
		stage.setScene(new Scene(new Group(), Color.TRANSPARENT));
		stage.show();
		// The delay runs on its own thread so the FX thread is not held during the pause.
		new Thread(new DelayedSendFilesTask(this, stage, files, devices)).start();
	}

	/**
	 * Sends files to devices: a bundle goes through the bundle workflow, the other files are read into variables on
	 * a background thread, the invalid ones are reported and the valid ones are queued for each device.
	 * @param files the files to send
	 * @param devices the target devices
	 */
	public void commonSendFilesToTIDevices(final List<File> files, final List<TIDevice> devices) {
		// When prompts are suppressed the processing dialog is not shown. It is still closed
		// below.
		if (!PromptDialog.arePromptsSupressed()) {
			ProcessingFilesDialog.getInstance().show();
		}
		// Files are read off the FX thread, since reading them may be slow.
		new Thread(() -> {
			List<File> bundles = new ArrayList<File>();
			List<File> otherFiles = new ArrayList<File>();
			for (File file : files) {
				if (TIBundleUtils.isFileATIBundle(file)) {
					bundles.add(file);
				}
				else {
					otherFiles.add(file);
				}
			}

			// A single bundle sends the whole drop, other files included, through the bundle
			// workflow.
			if (!bundles.isEmpty()) {
				// The device list is copied, so later changes to the caller's list do not reach
				// the bundle workflow.
				TIBundleController.getInstance().sendBundlesToTIDevices(bundles, otherFiles, new ArrayList<TIDevice>(devices), busyDeviceList);
				return;
			}

			List<TIVar> vars = createVarsFromFiles(otherFiles);
			ProcessingFilesDialog.getInstance().close();
			// Prompts queued while reading are shown only after the processing dialog is closed.
			QueuePromptFromBackgroundThread.getInstance().runQueue();

			if (!vars.isEmpty()) {
				// The transactions are queued on the FX thread, and only when some variable is
				// valid.
				Platform.runLater(() -> sendVarsToTIDevices(vars, devices));
			}
		}, "SendFiles").start();
	}

	/**
	 * Reads the files into variables; the files that give no valid variable are reported to the user, as are the
	 * OS files in SmartView and the Python files that need a newer SmartView.
	 */
	@SuppressWarnings("unchecked")
	private List<TIVar> createVarsFromFiles(List<File> files) {
		List<TIVar> vars = new ArrayList<TIVar>();
		boolean invalidFiles = false;

		// Sorting sets the sending order. It sorts in place the list it gets, here the local list
		// of non-bundle files.
		Collections.sort(files, new FileNameComparator());
		for (File file : files) {
			List<TIVar> fileVars = null;
			try {
				if (TIPythonProgram.getInstance().isPyFile(file.toPath())) {
					TIVar pyVar = TIPythonProgram.getInstance().convertFileToAppVar(file.toPath());
					// A Python file that gives no variable counts as invalid.
					fileVars = (pyVar != null) ? Arrays.asList(pyVar) : null;
				}
				else {
					fileVars = ConnectServerFactory.getCommManager().createTIVar(file.getAbsolutePath());
				}
			}
			catch (Exception e) {
				Logger2.error(LOG_TAG, "Cannot read " + file, e);
			}

			// Invalid files are only flagged here. A single notification at the end covers all of
			// them.
			if (fileVars == null || fileVars.isEmpty()) {
				invalidFiles = true;
				continue;
			}
			for (TIVar var : fileVars) {
				if (var.isACorruptedVar()) {
					invalidFiles = true;
				}
				else if (var.getVarType() == OS_VAR_TYPE && getDeviceExplorerProductMode() == ProductMode.TI_SMARTVIEW) {
					QueuePromptFromBackgroundThread.getInstance().queueMessage(osNotSentToEmulatorPrompt(file.getName()));
				}
				else if (var.isPythonAppVar() && var.getVarVersion() > getCurrentSVPythonCompatibilityVersion()) {
					// A Python variable newer than this SmartView supports is dropped after the
					// error is shown.
					showPythonCompatibilityError();
				}
				else {
					vars.add(var);
				}
			}
		}

		if (invalidFiles) {
			QueuePromptFromBackgroundThread.getInstance().queueMessage(new InvalidFilesNotificationPrompt());
		}
		return vars;
	}

	/**
	 * @param fileName the name of the OS file, whose type the message names
	 * @return the prompt telling the user that TI SmartView cannot send an OS to the emulated handheld
	 */
	public PromptFromBackgroundThread osNotSentToEmulatorPrompt(String fileName) {
		// fileName must contain a dot. Its extension, dot included, is put in the message:
		// "update.8eu" gives ".8eu".
		return new OSFileNotAllowedPrompt(
				MessageFormat.format(CommonUISupportResourceBundle.BUNDLE.getString("calculator.os.cantsendwithsmartview.error.message"),
						getCurrentCEModelFullName(), fileName.substring(fileName.lastIndexOf('.'))),
				new Image(DeviceExplorerController.class.getResource("/com/ti/et/elg/commonUISupport/icons/dialog_error.png").toExternalForm()));
	}

	/**
	 * Queues one transaction per device that sends the variables to it, grouped when there are several devices; an
	 * OS among them is sent first and the other variables once the device has restarted with it.
	 */
	public void sendVarsToTIDevices(List<TIVar> vars, List<TIDevice> devices) {
		// A group is made only for several devices. With one device the transaction has none.
		TransactionGroup group = (devices.size() > 1) ? new TransactionGroup() : null;
		// Only the first OS variable is taken out. Without one, remove(null) removes nothing and
		// every variable is sent by SendVarsTransaction.
		TIVar osVar = vars.stream().filter((var) -> var.getVarType() == OS_VAR_TYPE).findFirst().orElse(null);
		List<TIVar> otherVars = new ArrayList<TIVar>(vars);
		otherVars.remove(osVar);
		for (TIDevice device : devices) {
			if (osVar != null) {
				TransferBundleWithOSTransaction transaction = new TransferBundleWithOSTransaction();
				transaction.initialize(osVar, otherVars, device, TransactionManager.getInstance());
				TransactionManager.getInstance().addTransaction(device, transaction, group);
			}
			else {
				SendVarsTransaction transaction = new SendVarsTransaction();
				transaction.initialize(vars, device, TransactionManager.getInstance());
				TransactionManager.getInstance().addTransaction(device, transaction, group);
			}
		}
	}

	/**
	 * Copies variables to the other devices: they are read from the source device into a temporary folder, then
	 * the files are sent to the targets, every connected handheld that is not busy.
	 */
	@Override
	public void getVarsFromDeviceToOtherDevices(TIDevice srcDevice, TIVar[] vars, List<TIDevice> targets,
			SendToHandheldDialog.HandHeldTargets handHeldTargets) {
		try {
			// deleteOnExit removes a folder only if it is empty. Files are deleted in reverse
			// order of registration, so the files marked below go first.
			File folder = Files.createTempDirectory("TIVars").toFile();
			folder.deleteOnExit();
			SaveVarsTransaction transaction = new SaveVarsTransaction();
			// The saved files are sent like dropped files, through commonSendFilesToTIDevices.
			transaction.initialize(srcDevice, Arrays.asList(vars), folder, (files) -> {
				for (File file : files) {
					file.deleteOnExit();
				}
				commonSendFilesToTIDevices(files, targets);
			});
			// The save runs as a transaction on the source device only.
			TransactionManager.getInstance().addTransaction(srcDevice, transaction, null);
		}
		catch (IOException e) {
			Logger2.error(LOG_TAG, "Cannot create a temporary folder", e);
		}
	}

	/**
	 * Removes from the list the devices that are not connected anymore.
	 * @param devices the list to clean
	 */
	static void removeDevicesNoLongerConnected(List<TIDevice> devices) {
		// Devices are compared with TIDevice.equals against the currently connected ones.
		devices.retainAll(ConnectServerFactory.getCommManager().getConnectedDevices());
	}
}

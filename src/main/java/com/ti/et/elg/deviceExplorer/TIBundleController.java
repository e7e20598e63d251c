package com.ti.et.elg.deviceExplorer;

import com.ti.et.elg.commonUISupport.TransactionType;
import com.ti.et.elg.commonUISupport.errorTranslator.ErrorTranslator;
import com.ti.et.elg.commonUISupport.processingFilesDialog.ProcessingFilesDialog;
import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.elg.commonUISupport.sendBundleToHHDialog.SendBundleToHHDialog;
import com.ti.et.elg.connectServer.bundleProcessing.TIBundle;
import com.ti.et.elg.connectServer.bundleProcessing.TIBundleUtils;
import com.ti.et.elg.connectServer.exports.CommManagerInterface;
import com.ti.et.elg.connectServer.exports.Constants;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.elg.deviceExplorer.transaction.SendVarsTransaction;
import com.ti.et.elg.deviceExplorer.transaction.TransferBundleWithOSTransaction;
import com.ti.et.elg.transactionManager.Transaction;
import com.ti.et.elg.transactionManager.TransactionGroup;
import com.ti.et.elg.transactionManager.TransactionManager;
import com.ti.et.utils.thread.ThreadUtil;
import com.ti.et.utils.log.Logger2;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.ObservableList;

/**
 * It is responsible for managing the workflow for selecting and sending a TIBundle to a specified device.
 */
public class TIBundleController {

	///////////////////////////////////////////////////////////////////////////
	// private data
	///////////////////////////////////////////////////////////////////////////
	/** log tag */
	private static final String logTag = TIBundleController.class.getSimpleName();

	/** perform as a singleton */
	private static final TIBundleController instance = new TIBundleController();

	///////////////////////////////////////////////////////////////////////////
	// private constructor 
	///////////////////////////////////////////////////////////////////////////
	/**
	 * constructor which prevents instantiation from other classes
	 */
	private TIBundleController() {
		// do nothing
	}

	///////////////////////////////////////////////////////////////////////////
	// static instance accessor 
	///////////////////////////////////////////////////////////////////////////
	/**
	 * @return the instance of the singleton @see TIBundleController
	 */
	public static TIBundleController getInstance() {
		return instance;
	}

	///////////////////////////////////////////////////////////////////////////
	// public business logic
	///////////////////////////////////////////////////////////////////////////
	/**
	 * Validates the dropped bundle against the given devices and, when it is valid, shows the
	 * send bundle dialog on the FX thread. If the user confirms, one transaction per device is queued.
	 *
	 * @param bundles the list of selected bundle files, only one bundle is accepted
	 * @param files the list of other selected files
	 * @param devices the list of devices that are candidates to receive the bundle
	 * @param deviceItems the devices shown in the UI
	 */
	public void sendBundlesToTIDevices(final List<File> bundles,
													final List<File> files,
													final List<TIDevice> devices, 
													final ObservableList<TIDevice> deviceItems
													) {
		// A failed validation has already shown its error dialog, so nothing more is done here.
		BundleSendRequest sendRequest = null;
		/** only a valid bundle request is offered to the user */
		if ((sendRequest = validateSendBundleToTIDevices(bundles, files, devices)) != null &&
			sendRequest.isValid() 
			) {

			/** can use the bundle to check out to the devices */
			final BundleSendRequest request = sendRequest;

			/* show the dialog on the FX thread and queue the transfers if the user confirms */
			javafx.application.Platform.runLater(new Runnable() {
				@Override public final void run() {

					// remove devices that are no longer attached ------------
					DeviceExplorerController.removeDevicesNoLongerConnected(devices);

					SendBundleToHHDialog.BundleDialogResult result;
					// The dialog blocks until closed. Devices are pruned again afterwards because
					// one may be disconnected while the dialog is open.
					if ((result = SendBundleToHHDialog.getInstance().showAndWait(request.getMode(),
																				 request.getDevice(), 
																				 request.getVars(), 
																				 devices, 
																				 deviceItems
																				 )
						) == SendBundleToHHDialog.BundleDialogResult.OPTION_SEND) {

						// add a Transaction with the data, and send it.
						
						// remove devices that are no longer attached ------------
						DeviceExplorerController.removeDevicesNoLongerConnected(devices);

						/** get the Var list, which contains the bundle OS and other parameter vars */
						List<TIVar> vars = request.getVars();

						// group the transfers when sending to more than one device
						TransactionGroup group = (devices.size() > 1) ? new TransactionGroup() : null;

						/** Check if we have a bundle OS to be reimaged */
						Optional<TIVar> osVar = vars.stream().filter(var -> {
						    // findFirst means only the first OS var found is transferred as the OS
						    // image.
						    if (var.getVarType() == DeviceExplorerController.OS_VAR_TYPE) { return true; } return false; }).findFirst();

						Transaction transaction = null;
						/** create one transaction per device */
						for (TIDevice device : devices) {

							// The OS var is taken out of vars before each transaction, so the
							// transaction receives it separately and the list carries only the
							// other vars. For later devices the removal has nothing left to
							// remove.
							if (osVar.isPresent()) { // if we have a bundle os transfer the bundle

								/** remove os var from list */
								vars.remove(osVar.get());

								// create Transaction and add it to TransactionManager
								transaction = new TransferBundleWithOSTransaction();

								((TransferBundleWithOSTransaction)transaction).initialize(osVar.get(), vars, device, TransactionManager.getInstance());
							} 
							else {
								// Without an OS var, the bundle contents are sent as plain vars.
								transaction = new SendVarsTransaction();

								((SendVarsTransaction) transaction).initialize(vars, device, TransactionManager.getInstance());
							}
							
							// Every transaction, including the OS transfer, replaces existing vars
							// on the device without asking.
							transaction.getListener().setConfirmOverride(SendVarsTransaction.REPLACE_ALL);
							/* Show silently */
							transaction.getListener().setSilentMode(true);
	
							/* add to Manager */
							TransactionManager.getInstance().addTransaction(device, transaction, group);
						}
					}
				}
			});
		}
	}

	/**
	 * Loads the single bundle, validates it against the CE devices in the given list and
	 * creates the vars of its contents. Errors are shown to the user.
	 *
	 * @param bundles the list of selected bundle files
	 * @param files the list of other selected files
	 * @param devices the list of candidate devices
	 * @return the request holding the status, and on success the device, mode, bundle and vars
	 */
	protected BundleSendRequest validateSendBundleToTIDevices(final List<File> bundles, List<File> files, final List<TIDevice> devices) {

		/** used to process the bundle */
		BundleSendRequest request = new BundleSendRequest();
		
		/** used to create the vars from the bundled files */
		CommManagerInterface manager = ConnectServerFactory.getCommManager();

		/** the vars loaded from the bundle contents */
		List<TIVar> vars = null;

		/** the validation status */
		TIStatus sts = new TIStatus(0);

		/** points to the one and only bundle present */
		File bundleFile = null;

		// all parameters are required
		if (bundles != null && devices != null) {
			
			/** represents the number of selected bundles passed in on the list */
			int bundleNumber = bundles.size();
			/** represents the total number of all selected files processed in this file list */
			int filesNumber = (files != null) ? files.size() : 0;

			/** a combination of bundles and regular files are present */
			if (bundleNumber > 0 && filesNumber > 0) {

				Logger2.error(logTag, "A combination of Bundles and Files detected, dropping bundles "
						+ "and proceeding with files only...");
				
				// Status 120 stops the bundle from being loaded. The dropped files are not
				// processed in this method.
				sts = new TIStatus(120);
				
			}
			else if (filesNumber == 0 && bundleNumber > 1) {
				Logger2.error(logTag, "More than one bundle detected, marking error and bailing out!");
				
				sts = new TIStatus(120);
			}
			else {
				/** only one bundle allowed at a time! */
				Logger2.debug(logTag, "Using the one and only bundle passed in on the list!");
				
				// Only the first bundle is used. This branch is also reached with an empty list
				// when no files were given.
				bundleFile = bundles.get(0);
			}

			/** used to retrieve the results of the bundle processing */
			TIBundle bundle;

			// TIBundle is only built when no earlier check failed, so bundleFile is set here. Its
			// load status then replaces sts, and a failed load skips device and var processing.
			if (!sts.isFailure() && !(sts = (bundle = new TIBundle(bundleFile)).getStatus()).isFailure()) {

				// only CE devices support bundles, so filter out any other devices from the list
				
				List<TIDevice> ceDevices = 
					devices.stream()
							.filter(anyDevice -> {
								if (anyDevice.getProductID() == 19) { 
									return true;
								} 
								else { return false; } 
							}
							).collect(Collectors.toList());

				// check that we have at least one CE device or bail returning the error status
				if (ceDevices != null && !ceDevices.isEmpty()) {
					
					/** pick the first CE device the bundle is valid for */
					Optional<TIDevice> blessedDevice = ceDevices.stream()
							.filter(anyDevice -> { 
								// Only the first CE device in list order that the bundle validates
								// for becomes the request's device.
								return TIBundleUtils.validateBundleForDevice(bundle, anyDevice); } ).findFirst();
					
					// Acquired valid bundle and device, thus decide between RESTORE and CUSTOM prompts
					if (blessedDevice.isPresent()) {
						request.setDevice(blessedDevice.get());
						// The type must equal "RESTORE" exactly; any other value gives the custom
						// bundle prompt.
						request.setMode(
										bundle.getMetadataBundle().getType().equals("RESTORE") ? 
										SendBundleToHHDialog.BundleDialogMode.RESTORE_BUNDLE :
										SendBundleToHHDialog.BundleDialogMode.CUSTOM_BUNDLE   
										);
						request.setBundle(bundle);
					} else {
						Logger2.error(logTag, "Invalid CE device target detected, bailing out!");
						// Status 10 is also used when there is no CE device at all, so both cases
						// produce the same error message.
						sts = new TIStatus(10);
					}
				} 
				else {
					Logger2.error(logTag, "No CE devices found, no other type of devices supports Bundles!");
					sts = new TIStatus(10);
				}
			
				// now create vars from the files in the bundle list
				if (!sts.isFailure()) {
					/** collects the vars loaded from the bundled files */
					vars = new ArrayList<TIVar>();
					
					/** iterate through bundle contents and deliver the list of vars and if any of them is damaged then bail */
					for (File currentFile : bundle.getBundleContentsList()) { 
						
						/** building the list of TIVar(s) from a bundled file */
						List<TIVar> currentVars = manager.createTIVar(currentFile.getAbsolutePath());
	
						// A bundled file that yields no vars fails with 113 and stops reading the
						// remaining files.
						if (currentVars != null && currentVars.size() > 0) {
							/** check each returned var for an owner calculator and corruption */
							for (TIVar loadedVar : currentVars) {
								// a var without an owner calculator or a corrupted var fails the validation
								if (loadedVar.getOwnerCalculatorID() != -1 &&
									!loadedVar.isACorruptedVar()
									) {
									vars.add(loadedVar);
								}
								else {
									sts = new TIStatus(113);
									// This break leaves only the inner loop, so later bundled
									// files are still read. Because sts stays failed, the
									// collected vars are never handed to the request.
									break;
								}
							}
						}
						else {
							Logger2.error(logTag, "No Vars created from File:"+currentFile.getAbsolutePath());
							sts = new TIStatus(113);
							break;
						}
					}
				}
			}
			
			// The progress dialog is closed on both the success and the failure path, but only
			// when prompts are not suppressed.
			if (!PromptDialog.arePromptsSupressed()) {
				// the busy progress dialog is shown while processing, so hide it now
				ProcessingFilesDialog.getInstance().close();
			}
			
			if (sts.isFailure()) {

				// bundleFile is null when the status failed before a bundle was chosen, so an
				// empty name is passed.
				showErrorDialogWithParams(sts, null, 
					(bundleFile != null) ? bundleFile.getName() : ""
					);
				
			} else { // hand the vars to the UI
				
				// vars is only set on success; on failure the request keeps no vars.
				request.setVars(vars);
			}
			
			// initialize with the status
			request.setStatus(sts);

		}
		else {
			// Nothing is shown to the user here. The request is returned without its status,
			// device, mode or vars being set.
			Logger2.error(logTag, "Not ALL parameters passed for the bundle validation!", new InvalidParameterException());
		}

		return request;
	}
	
	/**
	 * Show the error identified by the supplied status object
	 * @param status to be used to derive the error string
	 * @param targetDevice indicates the device with the error
	 * @param errorResourceName indicates a resource error at the device
	 */
	public void showErrorDialogWithParams(final TIStatus status, final TIDevice targetDevice, String errorResourceName) {

		int err = status.getStatusCode();

		/**
		 * for these errors the product version is reported instead of the resource name
		 */
		if (err == 65 ||
			err == 119
			) {
			// For codes 65 and 119, the message names the product version var instead of the
			// bundle file.
			errorResourceName = Constants.PRODUCT_VERSION_STRING; // redirect to the product version variable name
		}
		
		// Index 0 holds the dialog title and index 1 holds the message text.
		String[] errors = ErrorTranslator.errorCodeToMessage(TransactionType.BUNDLE_PROCESSING, status, targetDevice, errorResourceName);
		
		final String errTitle = errors[0];
		final String errString = errors[1];

		Logger2.debug(logTag, "showErrorDialogWithParams::err=" + err);

		// The prompt is handed to ThreadUtil.runOnUiThread rather than shown directly, because
		// JavaFX dialogs must run on the UI thread.
		ThreadUtil.runOnUiThread(()-> PromptDialog.showUserError(errTitle, errString));
	}

}

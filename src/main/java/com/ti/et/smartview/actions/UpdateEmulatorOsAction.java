package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.Resources;
import com.ti.et.smartview.SVEmulatorState;
import com.ti.et.smartview.config.ProductConstants;
import com.ti.et.smartview.config.ProductConstants.ProductType;
import com.ti.et.smartview.dialogs.StateFileDialogManager;
import com.ti.et.utils.log.Logger2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javafx.stage.FileChooser;

/** The Action to generate and open the Update Emulator OS file chooser. */
public final class UpdateEmulatorOsAction extends TIAction {

	private static final UpdateEmulatorOsAction instance = new UpdateEmulatorOsAction();
	
	private UpdateEmulatorOsAction() {
		
	}

	public static UpdateEmulatorOsAction getInstance() {
		return instance;
	}
	
	// Field for handling UpdateEmulatorOs file selection events
    FileChooser.ExtensionFilter extensionFilter;
    static final String simpleName = UpdateEmulatorOsAction.class.getSimpleName();

    // Localized name of the emulator OS file type
    final String fileTypeName = Resources.STRINGS.getString("updateEmuOS.filetype.name");
    /**
     * This must be set before copyStateFile runs. It supplies the product code for the destination
     * path, and a null value throws there.
     */
    ProductType emulatorModel;

	/** Configures the {@link UpdateEmulatorOsAction} for use */
	public void configure(PluginManager pm, final SVEmulatorState.LoadEmulatorStateListener tiSmartviewApp) {
		setDisabled(false);
		setName(UpdateEmulatorOsAction.class.getSimpleName());
		
		// Create an event handler
		setEventHandler(new UpdateEmulatorOsHandler(this,
								 pm,
								 tiSmartviewApp));
	}
	
	/**
	 * Copies the selected Emulator OS state file to the loaded emulator OS path.
	 * @param source The selected File to use as a Emulator OS state file.
	 */
	 void copyStateFile(File source) {
		// source must not be null. The destination is overwritten whole.
		Path copySource = source.toPath();
		Path copyDestination = new File(ProductConstants.getLoadedEmuOsPath(emulatorModel.getProductCode())).toPath();
		
		try {
			// Note: Need to use REPLACE_EXISTING so the copy doesn't fail if the file already exists
			Files.copy(copySource, copyDestination, StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			// A failed copy is only logged. The caller gets no sign that it failed.
			Logger2.error(simpleName, "Could not copy state file.", e);
		}
	 }
	
	/** Shows the Emulator OS Integrity Verification failure dialog */
	static void showIntegrityFailureDialog(final String errorTitle, final String dialogText) {
		// Restore the factory default if that option was chosen
		if (StateFileDialogManager.showOSIntegrityVerficationFailDialog(errorTitle, dialogText) == 1) {
			// A result of 1 means the user chose to restore the factory default. Any other result
			// leaves the emulator as it is.
			ResetEmulatorAction.getInstance().restoreFactoryDefault();
		}
	}

}

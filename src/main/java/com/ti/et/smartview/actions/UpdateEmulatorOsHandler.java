package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.Resources;
import com.ti.et.smartview.SVEmulatorState;
import com.ti.et.smartview.config.ProductConstants.ProductType;
import com.ti.et.smartview.dialogs.StateFileDialogManager;
import com.ti.et.smartview.emulatorstate.UpdateEmulatorOSState;
import com.ti.et.smartview.exports.IMetadata;
import com.ti.et.smartview.metadata.MetadataManager;
import com.ti.et.smartview.multiview.View3MultiviewManager;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.preferences.PreferenceReader;

import java.io.File;
import java.util.Map;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.FileChooser;

/** Handles the Update Emulator OS menu item: choose an OS file, check it and restart the emulator with it. */
final class UpdateEmulatorOsHandler implements EventHandler<ActionEvent> {
	private final UpdateEmulatorOsAction action;
	private final PluginManager manager;
	private final SVEmulatorState.LoadEmulatorStateListener listener;

	UpdateEmulatorOsHandler(UpdateEmulatorOsAction action, PluginManager manager, SVEmulatorState.LoadEmulatorStateListener listener) {
		this.action = action;
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	public final void handle(final ActionEvent event) {
		// Created first: it names the busy dialog and gives the initial directory.
		final SVEmulatorState osState = new UpdateEmulatorOSState();

		// The OS is not replaced while a multiview, data collection, a busy emulator or Python is
		// running.
		if (View3MultiviewManager.getInstance().isOngoing()
				|| manager.hasDataCollectionStarted()
				|| manager.isEmuBusy()
				|| manager.hasPythonStarted()) {
			StateFileDialogManager.showEmulatorBusyDialog(osState.getStateName());
			return;
		}

		action.emulatorModel = ProductType.fromModelName(manager.getCurrentEmulatorModelName());
		// Only files with the current model's OS extension are listed.
		action.extensionFilter = new FileChooser.ExtensionFilter(action.fileTypeName, "*." + action.emulatorModel.getOsFile());

		final FileChooser fileChooser = new FileChooser();
		fileChooser.setTitle(Resources.STRINGS.getString("topLevelMenuItem.actions.updateEmulatorOS"));
		fileChooser.getExtensionFilters().add(action.extensionFilter);
		fileChooser.setInitialDirectory(osState.getStateFile());

		// Mark the file chooser as visible while it is displayed
		PromptDialog.setFileChooserVisible(true);
		// Blocks until the chooser closes. While the flag is set, QuitActionHandler ignores quit.
		final File file = fileChooser.showOpenDialog(CommonConstants.getMainStage());
		PromptDialog.setFileChooserVisible(false);

		// null means the user cancelled.
		if (file == null || !file.exists()) {
			Logger2.debug(UpdateEmulatorOsAction.simpleName, "Emulator OS file does not exist");
			return;
		}

		// Saved before the confirmation, so the folder is remembered even if the user declines.
		PreferenceReader.setValue("UpdateEmulatorOS.lastFolder.path", file.getParent());

		// Only answer 1 continues.
		if (StateFileDialogManager.showLoadEmulatorOSDialog() != 1) {
			return;
		}

		Logger2.debug(UpdateEmulatorOsAction.simpleName, "Load emulator OS from: " + file.getPath());
		osState.loadFromFile(file.getPath());

		// Read before the new metadata is stored, so the dialogs show the installed version.
		final String currentOsVersion = MetadataManager.getInstance().getField(IMetadata.Info.OS_VERSION);
		final Map<IMetadata.Info, String> osMetaInfo = manager.verifyChecksumAndGetMetaInfo(osState.getData());

		// A null or empty map means the checksum check failed.
		if (osMetaInfo == null || osMetaInfo.isEmpty()) {
			UpdateEmulatorOsAction.showIntegrityFailureDialog(currentOsVersion, manager.getFactoryDefaultOSVersion());
			return;
		}

		// Anything but NO_ERROR stops here, including values not listed.
		switch (MetadataManager.getInstance().checkCompatibility(osMetaInfo)) {
			case COMPATIBILITY_NEWER:
				StateFileDialogManager.showIncompatibleOSUpgradeDialog();
				return;
			case COMPATIBILITY_OLDER:
				StateFileDialogManager.showIncompatibleOSDowngradeDialog(osMetaInfo.get(IMetadata.Info.OS_VERSION), currentOsVersion);
				return;
			case NOT_COMPATIBLE:
				StateFileDialogManager.showStateFileEmulatorNotCompatibleDialog();
				return;
			case FIELD_VALIDATION_ERROR:
				UpdateEmulatorOsAction.showIntegrityFailureDialog(currentOsVersion, manager.getFactoryDefaultOSVersion());
				return;
			case NO_ERROR:
				break;
			default:
				return;
		}

		// Keep the OS as the one the emulator can be reset to
		action.copyStateFile(file);
		// Stored only after every check passes, and before the emulator reloads with the new
		// state.
		MetadataManager.getInstance().storeMetadata(osMetaInfo);
		listener.notifyLoadEmulatorState(osState);
		StateFileDialogManager.showDoneDialog("loadSessionStateDone.fxml");
	}
}

/*
 * A single action that loads a user-chosen emulator state file into the running emulator. The
 * private constructor does nothing, so the action has no name, enabled state or handler until
 * configure is called with the plugin manager and a listener. The handler checks that the emulator
 * is idle, lets the user pick a file filtered by the current model's extension, and loads it. It
 * then verifies the file's checksum and metadata, confirms the OS version with the user, and
 * checks compatibility. Only after all of that does it store the metadata, notify the listener and
 * mark an up-to-date multiview as out of sync.
 */
package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.Resources;
import com.ti.et.smartview.SVEmulatorState;
import com.ti.et.smartview.config.ProductConstants;
import com.ti.et.smartview.dialogs.StateFileDialogManager;
import com.ti.et.smartview.emulatorstate.StateFileState;
import com.ti.et.smartview.exports.IMetadata;
import com.ti.et.smartview.metadata.MetadataManager;
import com.ti.et.smartview.multiview.View3MultiviewManager;
import com.ti.et.smartview.multiview.ViewCubeController;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.preferences.PreferenceReader;

import java.io.File;
import java.util.Map;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.FileChooser;

public final class LoadEmulatorStateAction extends TIAction {

    static final String TAG = LoadEmulatorStateAction.class.getSimpleName();

    private static final LoadEmulatorStateAction INSTANCE = new LoadEmulatorStateAction();

    /**
     * Read from the strings bundle once, when the single instance is built.
     */
    private final String filterName = Resources.STRINGS.getString("statefile.filetype.name");

    /**
     * Extension accepted by the file chooser
     */
    private String extension;

    /**
     * Set on each load attempt from the current emulator model name. createExtensionFilter reads
     * it, so it must be assigned before the filter is built.
     */
    ProductConstants.ProductType model;

    public final void configure(final PluginManager manager, final SVEmulatorState.LoadEmulatorStateListener listener) {

        setDisabled(false);
        setName(LoadEmulatorStateAction.class.getSimpleName());

        // Create an event handler
        setEventHandler(new EventHandler<ActionEvent>() {

            @Override
            public void handle(final ActionEvent event) {

                // If the plugin manager does not support user state files, the handler does
                // nothing and shows nothing.
                if (manager.supportsUserStatefiles()) {

                    final SVEmulatorState stateFile = new StateFileState();

                    // Any one of these four activities blocks loading. The busy dialog appears
                    // before the file chooser opens.
                    if (View3MultiviewManager.getInstance().isOngoing()
                            || manager.hasDataCollectionStarted()
                            || manager.isEmuBusy()
                            || manager.hasPythonStarted()) {

                        StateFileDialogManager.showEmulatorBusyDialog(stateFile.getStateName());
                        return;

                    } else {

                        // This must come before createExtensionFilter below, which builds the
                        // extension from this model.
                        model = ProductConstants.ProductType.fromModelName(manager.getCurrentEmulatorModelName());

                        final FileChooser fileChooser = new FileChooser();

                        fileChooser.setTitle(Resources.STRINGS.getString("topLevelMenuItem.actions.loadEmulatorState"));

                        fileChooser.getExtensionFilters().add(createExtensionFilter());

                        fileChooser.setInitialDirectory(stateFile.getStateFile());

                        // Mark the file chooser as visible while it is displayed
                        PromptDialog.setFileChooserVisible(true);
                        // The chooser blocks until the user picks a file or cancels. The
                        // visibility flag is true only while it is open.
                        final File file = fileChooser.showOpenDialog(CommonConstants.getMainStage());

                        PromptDialog.setFileChooserVisible(false);

                        // Covers both a cancelled chooser, which returns null, and a path that no
                        // longer exists.
                        if (file == null || !file.exists()) {
                            Logger2.debug(TAG, "Session state does not exists");
                            return;
                        }

                        // The chosen folder is remembered before any checks run, so it is kept
                        // even if loading fails later.
                        PreferenceReader.setValue("StateFile.lastFolder.path", file.getParent());

                        Logger2.debug(TAG, "Load session state from: " + file.getPath());

                        // The numeric result is only logged. Whether to continue is decided by the
                        // metadata checks below.
                        final int result = stateFile.loadFromFile(file.getPath());

                        Logger2.debug(TAG, "Load state result: " + result);

                        final Map<IMetadata.Info, String> statefileMetaInfo
                                = manager.verifyChecksumAndGetMetaInfo(stateFile.getData());

                        // A null or empty metadata map from the checksum step is treated as an
                        // integrity failure.
                        if (statefileMetaInfo == null || statefileMetaInfo.isEmpty()) {
                            StateFileDialogManager.showIntegrityVerficationFailDialog();
                            return;
                        }

                        final String stateOsVersion = statefileMetaInfo.get(IMetadata.Info.OS_VERSION);

                        // A missing or empty OS version in the file also counts as an integrity
                        // failure.
                        if (stateOsVersion == null || stateOsVersion.isEmpty()) {
                            StateFileDialogManager.showIntegrityVerficationFailDialog();
                            return;
                        }

                        final String currentEmulatorInfo
                                = MetadataManager.getInstance().getField(IMetadata.Info.OS_VERSION);

                        // The dialog is told whether the file's OS version matches the running
                        // one. Loading continues only when it returns 1, and any other code ends
                        // the attempt.
                        int loadStateResumeCode = StateFileDialogManager.showLoadEmulatorStateDialog(
                                stateOsVersion.equals(currentEmulatorInfo), stateOsVersion, currentEmulatorInfo);

                        if (loadStateResumeCode != 1) {
                            return;
                        }

                        // Only NO_ERROR lets loading continue. NEWER and OLDER show the same
                        // dialog with the last flag set to false and true respectively, and an
                        // unlisted value ends the attempt silently.
                        switch (MetadataManager.getInstance().checkCompatibility(statefileMetaInfo)) {
                            case COMPATIBILITY_NEWER:
                                StateFileDialogManager.showCompatibilityErrorDialog(
                                        ProductConstants.getProductVersionNoBuildNum(),
                                        statefileMetaInfo.get(IMetadata.Info.STATE_FILE_VERSION), false);
                                return;
                            case COMPATIBILITY_OLDER:
                                StateFileDialogManager.showCompatibilityErrorDialog(
                                        ProductConstants.getProductVersionNoBuildNum(),
                                        statefileMetaInfo.get(IMetadata.Info.STATE_FILE_VERSION), true);
                                return;
                            case NOT_COMPATIBLE:
                                StateFileDialogManager.showStateFileEmulatorNotCompatibleDialog();
                                return;
                            case FIELD_VALIDATION_ERROR:
                                StateFileDialogManager.showIntegrityVerficationFailDialog();
                                return;
                            case NO_ERROR:
                                break;
                            default:
                                return;
                        }

                        // store metadata only after compatibility check is successful
                        MetadataManager.getInstance().storeMetadata(statefileMetaInfo);
                        // The listener gets the loaded state only after its metadata has been
                        // stored.
                        listener.notifyLoadEmulatorState(stateFile);
                        StateFileDialogManager.showDoneDialog("loadSessionStateDone.fxml");

                        // The multiview is marked out of sync only when the view cube was up to
                        // date.
                        if (ViewCubeController.getInstance().getState() ==
                                ViewCubeController.ViewCubeState.UPTODATE) {
                            View3MultiviewManager.getInstance().markOutOfSync();
                        }
                    }
                }
            }
        });
    }

    final FileChooser.ExtensionFilter createExtensionFilter() {

        // Builds the extension from the model's save-file name. For example, a save-file name of
        // "abc" gives ".abc" and the filter pattern "*.abc". The model must not be null here.
        this.extension = "." + model.getSaveFile();

        return new FileChooser.ExtensionFilter(this.filterName, "*" + this.extension);

    }

    private LoadEmulatorStateAction() {

    }

    public static LoadEmulatorStateAction getInstance() {

        return INSTANCE;
    }
}

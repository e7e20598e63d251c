package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.connectServer.autoDetect.emuConnectMgr.EmuConnectMgr;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.SVEmulatorState;
import com.ti.et.smartview.config.ProductConstants;
import com.ti.et.smartview.dialogs.ResetEmulatorDialog;
import com.ti.et.smartview.dialogs.StateFileDialogManager;
import com.ti.et.smartview.emulatorstate.UpdateEmulatorOSState;
import com.ti.et.smartview.emulatorview.locator.EmulatorServiceLocator;
import com.ti.et.smartview.exports.IMetadata;
import com.ti.et.smartview.metadata.MetadataManager;
import com.ti.et.smartview.multiview.View3MultiviewManager;
import com.ti.et.utils.log.Logger2;

import java.io.File;
import java.util.Map;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * TIAction that resets the emulator to its factory default or to a previously loaded OS state.
 */
public final class ResetEmulatorAction extends TIAction {
  private static final String TAG = ResetEmulatorAction.class.getSimpleName();
  private static final ResetEmulatorAction INSTANCE = new ResetEmulatorAction();
  /**
   * Set by configure. The handler and loadOsState rely on configure having run first.
   */
  private SVEmulatorState.LoadEmulatorStateListener stateListener;
  private PluginManager pluginManager;
  /**
   * Recomputed from the current model on every click, and read by stateFileExists and loadOsState.
   */
  ProductConstants.ProductType emulatorModel;

  /**
   * Configures member variables that are unable to be
   * accessed as static by their designated classes.
   *
   * @param manager         - the Plugin Manager instance
   * @param listener        - the listener notified to load an emulator state
   */
  public final void configure(final PluginManager manager, final SVEmulatorState.LoadEmulatorStateListener listener) {
    pluginManager = manager;
    stateListener = listener;

    setDisabled(false);
    setName(TAG);

    setEventHandler(new EventHandler<ActionEvent>() {
      @Override
      public final void handle(final ActionEvent event) {
        // Any answer other than 1 (yes) cancels the reset.
        if (StateFileDialogManager.showResetEmulatorPromptDialog() != 1 /* YES */) {
          return;
        }
        emulatorModel = ProductConstants.ProductType.fromModelName(pluginManager.getCurrentEmulatorModelName());
        // Factory reset is the fallback for a non-ELG emulator, or when no loaded OS state file
        // exists for this model.
        if (!pluginManager.isELGEmulator() || !stateFileExists()) {
          /* Restore to factory state when not an ELG emulator or no state file is available. */
          restoreFactoryDefault();
        } else {
          loadOsState();
        }
      }
    });
  }

  /**
   * Checks the per-model loaded OS path, so emulatorModel must already be set.
   */
  final boolean stateFileExists() {
    var stateFilePath = ProductConstants.getLoadedEmuOsPath(emulatorModel.getProductCode());
    var stateFile = new File(stateFilePath);
    return stateFile.exists();
  }

  /**
   * Restore the emulator to factory default.
   *
   * @return true if successful, otherwise false
   */
  public final boolean restoreFactoryDefault() {
    boolean result = false;
    try {
      Logger2.info(TAG, "Restoring to factory default...");

      // Python is shut down and the emulated device disconnected before the default state is
      // restored.
      PluginManager.getInstance().shutdownPython(true);
      ((EmuConnectMgr) ConnectServerFactory.getAutoDetect()).disconnectEmulatedDevice();

      ConnectServerFactory.getDeviceComm().continueTransactions();
      // Clearing KPH, resetting multiview and the done dialog happen only when the restore reports
      // success. Otherwise the result stays false.
      if (pluginManager.restoreCurrentEmulatorDefaultState()) {
        /* Delete KPH items. */
        EmulatorServiceLocator.getKeyPressHistory().clearKPHWithoutDialog();

        /* Reset multiview data. */
        View3MultiviewManager.getInstance().reset();

        View3MultiviewManager.getInstance().markOutOfSync();
        StateFileDialogManager.showDoneDialog("loadSessionStateDone.fxml");
        result = true;
      }
    } catch (Exception e) {
      // Any exception is logged and reported as false rather than thrown.
      Logger2.error(TAG, "Restoring to factory default failed", e);
    }
    return result;
  }

  /**
   * Prompt user with emulator state options and load the emulator with the accepted state.
   */
  final void loadOsState() {
    final SVEmulatorState stateHandler = new UpdateEmulatorOSState();
    var stateFileObj = new File(ProductConstants.getLoadedEmuOsPath(emulatorModel.getProductCode()));
    // The load result is only logged. The checksum check below decides what happens next.
    int loadResult = stateHandler.loadFromFile(stateFileObj.getPath());
    Logger2.debug(TAG, "Load os state result: " + loadResult);
    Map<IMetadata.Info, String> metaMap;
    metaMap = pluginManager.verifyChecksumAndGetMetaInfo(stateHandler.getData());
    // Null or empty metadata is treated as a failed check, and the state file is then deleted.
    if (metaMap != null && !metaMap.isEmpty()) {
      final String curOsVer = metaMap.get(IMetadata.Info.OS_VERSION);
      final ResetEmulatorDialog resetEmuDlg = new ResetEmulatorDialog();
      resetEmuDlg.init(curOsVer);
      int promptResult = resetEmuDlg.show();
      // -1 restores factory default and 1 loads the saved OS state. Any other answer leaves the
      // emulator as it is.
      switch (promptResult) {
        case -1:
          restoreFactoryDefault();
          return;
        case 1:
          Logger2.info(TAG, "Restoring to OS: " + curOsVer);
          stateListener.notifyLoadEmulatorState(stateHandler);
          StateFileDialogManager.showDoneDialog("loadSessionStateDone.fxml");
          return;
      }

    } else {
      var filePath = ProductConstants.getLoadedEmuOsPath(emulatorModel.getProductCode());
      // The outcome of the delete is only logged.
      Logger2.debug(TAG, "Deleting " + filePath + " -> " + stateFileObj.delete());

      // The prompt shows the current OS version next to the factory default version.
      int promptResult = StateFileDialogManager.showOSIntegrityVerficationFailDialog(
              MetadataManager.getInstance().getField(IMetadata.Info.OS_VERSION), pluginManager.getFactoryDefaultOSVersion());
      // Only an answer of 1 leads to a factory reset.
      switch (promptResult) {
        case -1:
          break;  /* Do nothing. */
        case 1:
          restoreFactoryDefault();
        case 0:
      }
    }
  }

  /**
   * The instance has no handler until configure is called.
   */
  private ResetEmulatorAction() {
    /* Disallow creation of this class.  */ ;
  }

  /**
   * Retrieve the instance of this action.
   *
   * @return the singleton instance
   */
  public static ResetEmulatorAction getInstance() {
    return INSTANCE;
  }
}

/*
 * Provides the shared action behind the save state menu item, which writes the current emulator
 * session to a file the user chooses. configure must be called once to install the handler. On
 * each click the handler refuses while the emulator is busy, then builds a default file name from
 * the model, the OS version and the date. It asks for a location, updates the state-file metadata
 * and passes the state data to the save listener, which performs the write. createExtensionFilter
 * and the handler share the emulatorModel field, which must be set first.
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
import com.ti.et.smartview.metadata.CurrentCompatibility;
import com.ti.et.smartview.metadata.MetadataManager;
import com.ti.et.smartview.multiview.View3MultiviewManager;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.preferences.PreferenceReader;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.FileChooser;

/**
 * TIAction governing the save state menu item.
 *
 */
public final class SaveStateAction extends TIAction {
  static final String TAG = SaveStateAction.class.getSimpleName();
  private static final SaveStateAction INSTANCE = new SaveStateAction();

  /**
   * Two-digit year, month and day, giving a six-digit suffix at the end of the default file name.
   */
  final DateTimeFormatter timestampFormat = DateTimeFormatter.ofPattern("yyMMdd");
  /**
   * Localized file type name, used both as the chooser filter label and inside the default file
   * name.
   */
  final String filterName = Resources.STRINGS.getString("statefile.filetype.name");

  /**
   * Written as a side effect of createExtensionFilter; the handler itself builds the suffix again
   * when it fixes the chosen file's extension.
   */
  private String extension;
  /**
   * Set on each click from the current model name; createExtensionFilter reads it, so the
   * assignment at 431 must come before the filter is built.
   */
  ProductConstants.ProductType emulatorModel;

  /**
   * Configures member variables that are unable to be
   * accessed as static by their designated classes.
   *
   * @param pluginManager - the plugin manager instance
   * @param listener      - the listener notified to save the session
   */
  public final void configure(final PluginManager pluginManager, final SVEmulatorState.SaveSessionStateListener listener) {

    setDisabled(false);
    setName(TAG);

    setEventHandler(new EventHandler<ActionEvent>() {
      @Override
      public final void handle(final ActionEvent event) {

        // When user state files are not supported, the click does nothing at all.
        if (pluginManager.supportsUserStatefiles()) {
          SVEmulatorState stateInterface = new StateFileState();
          // Any one of these activities blocks saving and shows the busy dialog instead.
          if (View3MultiviewManager.getInstance().isOngoing() ||
                  pluginManager.hasDataCollectionStarted() ||
                  pluginManager.isEmuBusy() ||
                  pluginManager.hasPythonStarted()) {
            StateFileDialogManager.showEmulatorBusyDialog(stateInterface.getStateName());
            return;
          }
          emulatorModel = ProductConstants.ProductType.fromModelName(pluginManager.getCurrentEmulatorModelName());
          final FileChooser fileChooser = new FileChooser();
          File stateFile = stateInterface.getStateFile();
          fileChooser.setTitle(Resources.STRINGS.getString("topLevelMenuItem.actions.saveEmulatorState"));
          fileChooser.getExtensionFilters().add(createExtensionFilter());
          fileChooser.setInitialDirectory(stateFile);
          // Builds "altName filterName_OS x-y_yyMMdd". For example, OS "5.8.1.0012" yields "OS
          // 5-8-1" in the middle segment.
          String nameFmt = emulatorModel.getAltName().concat(" ").concat(filterName).concat("_");
          nameFmt = nameFmt.concat(formatOsVersionName(pluginManager.getCurrentEmulatorOSVersion())).concat("_");
          nameFmt = nameFmt.concat(LocalDateTime.now().format(timestampFormat));
          fileChooser.setInitialFileName(nameFmt);
          // The visibility flag brackets the modal save dialog and is cleared again once the
          // dialog returns.
          PromptDialog.setFileChooserVisible(true);
          final File selectedFile = fileChooser.showSaveDialog(CommonConstants.getMainStage());
          PromptDialog.setFileChooserVisible(false);
          // The chooser returns null when the user cancels, and that case is logged at error
          // level.
          if (selectedFile == null) {
            Logger2.error(TAG, "Bad file path.");
            return;
          }
          // Remembers the chosen folder under this preference key.
          PreferenceReader.put("StateFile.lastFolder.path", selectedFile.getParent());
          // The chosen file is paired with "." plus the model's save-file suffix through
          // withExtension, whatever extension the user typed.
          stateFile = SVEmulatorState.withExtension(selectedFile, String.format(".%s", emulatorModel.getSaveFile()));
          // OS version and product flavor are written back with their current values. The state
          // file version, the user source type and the current compatibility string are refreshed
          // alongside them.
          MetadataManager.getInstance().setField(IMetadata.Info.OS_VERSION,
                          MetadataManager.getInstance().getField(IMetadata.Info.OS_VERSION))
                  .setField(IMetadata.Info.STATE_FILE_VERSION, ProductConstants.getProductVersionNoBuildNum())
                  .setField(IMetadata.Info.STATE_FILE_TYPE, IMetadata.StateFileSource.SV_USER.toString())
                  .setField(IMetadata.Info.PRODUCT_FLAVOR,
                          MetadataManager.getInstance().getField(IMetadata.Info.PRODUCT_FLAVOR))
                  .setField(IMetadata.Info.COMPATIBILITY, CurrentCompatibility.get().currentVersionStr());
          // The metadata string goes to the plugin manager before the state data is read on the
          // next line.
          pluginManager.setMetadataInfo(MetadataManager.getInstance().getCurrentMetadataAsString());
          stateInterface.setData(pluginManager.getCurrentEmulatorStateData());
          // The listener performs the actual write of the state to stateFile.
          listener.notifySaveSession(stateInterface, stateFile);
        }
      }
    });

  }

  /**
   * Rebuilds the extension from emulatorModel on each call, so a model switch between clicks
   * changes the filter.
   */
  final FileChooser.ExtensionFilter createExtensionFilter() {
    extension = String.format(".%s", emulatorModel.getSaveFile());
    return new FileChooser.ExtensionFilter(filterName, "*" + extension);
  }

  /**
   * Format the OS display version by replacing dots with dashes.
   *
   * @param os - the OS version
   * @return - the formatted OS version.
   */
  static String formatOsVersionName(final String os) {
    // A null version yields an empty string, so the file name then has an empty middle segment
    // between underscores.
    if (os == null) return "";

    String osStr = os;
    int dotIndx = osStr.lastIndexOf('.');
    // Drops the last dot-separated part only when the last dot is past index 1. "5.8.1.0012"
    // becomes "5.8.1", while "1.2" (dot at index 1) is kept whole and becomes "OS 1-2".
    if (dotIndx > 1) osStr = osStr.substring(0, dotIndx);
    osStr = osStr.replace('.', '-');
    return "OS " + osStr;
  }

  private SaveStateAction() {
    /* Disallow creation of this class. */
    ;
  }

  /**
   * Returns the instance of this action.
   *
   * @return the singleton instance
   */
  public static SaveStateAction getInstance() {
    return INSTANCE;
  }
}

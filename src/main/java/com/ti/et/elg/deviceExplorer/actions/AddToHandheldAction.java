package com.ti.et.elg.deviceExplorer.actions;

import com.ti.et.elg.commonUISupport.action.ActionEventConsumerHandler;
import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.deviceExplorer.DeviceExplorerController;
import com.ti.et.elg.deviceExplorer.DeviceExplorerResourceBundle;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import javafx.stage.FileChooser;

/**
 * Sends files the user chooses on the computer to the current device.
 */
public class AddToHandheldAction extends TIAction {
   private static final AddToHandheldAction instance = new AddToHandheldAction();

   private AddToHandheldAction() {
      super();

      // Disabling action on startup
      this.setDisabled(true);

      this.setName(AddToHandheldAction.class.getSimpleName());

      this.setEventHandler(new ActionEventConsumerHandler(()-> {
         TIDevice device = DeviceExplorerFactory.getContentTable().getCurrentDevice();
         if (device != null) {
            FileChooser chooser = new FileChooser();
            chooser.setTitle(DeviceExplorerResourceBundle.BUNDLE.getString("chooser.addFiles.title"));
            chooser.getExtensionFilters().addAll(
                  new FileChooser.ExtensionFilter(DeviceExplorerResourceBundle.BUNDLE.getString("chooser.filter.calculatorFiles"),
                        "*.8*", "*.b8*", "*.py"),
                  new FileChooser.ExtensionFilter(DeviceExplorerResourceBundle.BUNDLE.getString("chooser.filter.allFiles"), "*.*"));
            PromptDialog.setFileChooserVisible(true);
            List<File> files = chooser.showOpenMultipleDialog(CommonConstants.getMainStage());
            PromptDialog.setFileChooserVisible(false);
            if (files != null) {
               ((DeviceExplorerController) DeviceExplorerFactory.getDeviceExplorer()).commonSendFilesToTIDevices(files, Arrays.asList(device));
            }
         }
      }));
   }

   public static AddToHandheldAction getInstance() {
      return AddToHandheldAction.instance;
   }
}

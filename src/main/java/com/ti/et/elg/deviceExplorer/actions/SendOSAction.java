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

import javafx.stage.FileChooser;

/**
 * Sends an OS file the user chooses on the computer to the selected device.
 */
public class SendOSAction extends TIAction {
   private static final SendOSAction instance = new SendOSAction();

   private SendOSAction() {
      super();

      // Disabling action on startup
      this.setDisabled(true);

      this.setName(SendOSAction.class.getSimpleName());

      this.setEventHandler(new ActionEventConsumerHandler(()-> {
         TIDevice device = DeviceExplorerFactory.getDeviceList().getSelectedDevice();
         if (device != null) {
            FileChooser chooser = new FileChooser();
            chooser.setTitle(DeviceExplorerResourceBundle.BUNDLE.getString("chooser.sendOS.title"));
            chooser.getExtensionFilters().add(
                  new FileChooser.ExtensionFilter(DeviceExplorerResourceBundle.BUNDLE.getString("chooser.filter.osFiles"), "*.8eu", "*.8pu", "*.8xu", "*.8cu"));
            PromptDialog.setFileChooserVisible(true);
            File file = chooser.showOpenDialog(CommonConstants.getMainStage());
            PromptDialog.setFileChooserVisible(false);
            if (file != null) {
               ((DeviceExplorerController) DeviceExplorerFactory.getDeviceExplorer()).commonSendFilesToTIDevices(Arrays.asList(file), Arrays.asList(device));
            }
         }
      }));
   }

   public static SendOSAction getInstance() {
      return SendOSAction.instance;
   }
}

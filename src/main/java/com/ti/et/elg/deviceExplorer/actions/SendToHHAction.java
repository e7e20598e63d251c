/*
 * Singleton action that copies the variables selected in the content table from the selected
 * device to every other connected device that is not busy. The handler gathers the selected vars
 * and builds the target list from the device list: connected devices, minus busy ones, minus the
 * source device. It then passes the source, the vars and the targets to the device explorer with
 * the ALL_CONNECTED target mode. It starts disabled.
 */
package com.ti.et.elg.deviceExplorer.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.sendToHandheldDialog.SendToHandheldDialog;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;
import com.ti.et.utils.log.Logger2;

import java.util.List;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class SendToHHAction extends TIAction {
   private static final SendToHHAction instance = new SendToHHAction();

   private SendToHHAction() {
      super();

      // Disabling action on startup
      this.setDisabled(true);

      this.setName(SendToHHAction.class.getSimpleName());

      this.setEventHandler(new EventHandler<ActionEvent>() {
         @SuppressWarnings({"unchecked", "rawtypes"})
         @Override
         public void handle(ActionEvent event) {
            Logger2.info2("SendToHHAction", "Executing SendToHHAction");
            TIVar[] selVars = DeviceExplorerFactory.getContentTable().getCurrentlySelectedVars();
            // With no vars selected nothing happens, and the device list is not read.
            if (selVars.length > 0) {
               // Example: connected devices A, B and C, with B busy and A selected, leave the
               // target list [C].
               List availTargets = DeviceExplorerFactory.getDeviceList().getConnectedDevices();
               // remove busy from the list
               availTargets.removeAll(DeviceExplorerFactory.getDeviceList().getBusyDeviceSet());
               TIDevice dev = DeviceExplorerFactory.getDeviceList().getSelectedDevice();
               // The source device is removed so the vars are not sent back to the device they
               // came from.
               availTargets.remove(dev);
               // If only the source and busy devices are connected, the list is empty and no
               // transfer starts.
               if (!availTargets.isEmpty()) {
                  DeviceExplorerFactory.getDeviceExplorer().getVarsFromDeviceToOtherDevices(dev, selVars, availTargets, SendToHandheldDialog.HandHeldTargets.ALL_CONNECTED);
               }
            }
         }
      });
   }

   public static SendToHHAction getInstance() {
      return SendToHHAction.instance;
   }
}

package com.ti.et.elg.deviceExplorer.actions;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.deviceExplorer.DeviceExplorerTableViewController;
import com.ti.et.elg.deviceExplorer.DeviceList;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;

/**
 * Enables the Device Explorer actions that can run in the current state: the active workspace, the current device
 * and whether it is busy, the shown and the selected variables, the connected devices.
 */
public class DeviceExplorerActionManager {
   private static final DeviceExplorerActionManager instance = new DeviceExplorerActionManager();

   /** true while the Device Explorer is the active workspace */
   private boolean activeWorkspace;

   private DeviceExplorerActionManager() {
   }

   public static DeviceExplorerActionManager getInstance() {
      return DeviceExplorerActionManager.instance;
   }

   /**
    * @param isActive true when the Device Explorer becomes the active workspace, false when it is left
    */
   public void deviceExplorerActiveWorkspace(boolean isActive) {
      activeWorkspace = isActive;
      updateActions();
   }

   /**
    * Enables or disables the actions for the current state.
    */
   public void updateActions() {
      DeviceExplorerTableViewController table = DeviceExplorerFactory.getContentTable();
      DeviceList deviceList = DeviceExplorerFactory.getDeviceList();
      TIDevice device = table.getCurrentDevice();
      boolean deviceReady = (device != null) && !deviceList.getBusyDeviceSet().contains(device);
      boolean varsSelected = table.getCurrentlySelectedVars().length > 0;

      GetHHInformationAction.getInstance().setDisabled(!deviceReady);
      SendOSAction.getInstance().setDisabled(!deviceReady);
      DeviceRefreshAction.getInstance().setDisabled(!activeWorkspace || !deviceReady);
      AddToHandheldAction.getInstance().setDisabled(!activeWorkspace || !deviceReady);
      DataImportAction.getInstance().setDisabled(!activeWorkspace || !deviceReady);
      SelectAllAction.getInstance().setDisabled(!activeWorkspace || table.getVarCount() == 0);
      UnselectAllAction.getInstance().setDisabled(!activeWorkspace || !varsSelected);
      DeleteVarsAction.getInstance().setDisabled(!activeWorkspace || !deviceReady || !varsSelected);
      SaveVarsAction.getInstance().setDisabled(!activeWorkspace || !deviceReady || !varsSelected);
      SendToHHAction.getInstance().setDisabled(!deviceReady || !varsSelected || deviceList.getConnectedDevices().size() < 2);
   }
}

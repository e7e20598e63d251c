package com.ti.et.elg.deviceExplorer.actions;

import com.ti.et.elg.commonUISupport.action.ActionEventConsumerHandler;
import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;

/**
 * Reads the contents of the current device again.
 */
public class DeviceRefreshAction extends TIAction {
   private static final DeviceRefreshAction instance = new DeviceRefreshAction();

   private DeviceRefreshAction() {
      super();

      // Disabling action on startup
      this.setDisabled(true);

      this.setName(DeviceRefreshAction.class.getSimpleName());

      this.setEventHandler(new ActionEventConsumerHandler(()-> DeviceExplorerFactory.getContentTable().refreshCurrentTIDevice()));
   }

   public static DeviceRefreshAction getInstance() {
      return DeviceRefreshAction.instance;
   }
}

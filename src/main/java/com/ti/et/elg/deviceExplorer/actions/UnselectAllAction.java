package com.ti.et.elg.deviceExplorer.actions;

import com.ti.et.elg.commonUISupport.action.ActionEventConsumerHandler;
import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;

/**
 * Clears the selection of the contents table.
 */
public class UnselectAllAction extends TIAction {
   private static final UnselectAllAction instance = new UnselectAllAction();

   private UnselectAllAction() {
      super();

      // Disabling action on startup
      this.setDisabled(true);

      this.setName(UnselectAllAction.class.getSimpleName());

      this.setEventHandler(new ActionEventConsumerHandler(()-> DeviceExplorerFactory.getContentTable().unselectAll()));
   }

   public static UnselectAllAction getInstance() {
      return UnselectAllAction.instance;
   }
}

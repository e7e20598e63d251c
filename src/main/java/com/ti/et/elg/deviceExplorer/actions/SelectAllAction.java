/*
 * Singleton action that selects every row of the device explorer's content table; it starts
 * disabled until other code enables it.
 */
package com.ti.et.elg.deviceExplorer.actions;

import com.ti.et.elg.commonUISupport.action.ActionEventConsumerHandler;
import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;

public class SelectAllAction extends TIAction {
   private static final SelectAllAction instance = new SelectAllAction();

   private SelectAllAction() {
      super();

      // Disabling action on startup
      this.setDisabled(true);

      this.setName(SelectAllAction.class.getSimpleName());

      // The table is looked up through the factory each time the action fires, not at
      // construction, so it need not exist when this singleton is built.
      this.setEventHandler(new ActionEventConsumerHandler(()-> DeviceExplorerFactory.getContentTable().selectAll()));
   }

   public static SelectAllAction getInstance() {
      return SelectAllAction.instance;
   }
}

package com.ti.et.elg.deviceExplorer.actions;

import com.ti.et.elg.commonUISupport.action.ActionEventConsumerHandler;
import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;
import com.ti.et.elg.deviceExplorer.transaction.DeleteVarsTransaction;
import com.ti.et.elg.transactionManager.TransactionManager;

import java.util.Arrays;

/**
 * Deletes the selected variables from the current device.
 */
public class DeleteVarsAction extends TIAction {
   private static final DeleteVarsAction instance = new DeleteVarsAction();

   private DeleteVarsAction() {
      super();

      // Disabling action on startup
      this.setDisabled(true);

      this.setName(DeleteVarsAction.class.getSimpleName());

      this.setEventHandler(new ActionEventConsumerHandler(()-> {
         TIDevice device = DeviceExplorerFactory.getContentTable().getCurrentDevice();
         TIVar[] vars = DeviceExplorerFactory.getContentTable().getCurrentlySelectedVars();
         if (device != null && vars.length > 0) {
            DeleteVarsTransaction transaction = new DeleteVarsTransaction();
            transaction.initialize(device, Arrays.asList(vars));
            TransactionManager.getInstance().addTransaction(device, transaction, null);
         }
      }));
   }

   public static DeleteVarsAction getInstance() {
      return DeleteVarsAction.instance;
   }
}

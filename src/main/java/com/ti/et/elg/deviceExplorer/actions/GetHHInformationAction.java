package com.ti.et.elg.deviceExplorer.actions;

import com.ti.et.elg.commonUISupport.action.ActionEventConsumerHandler;
import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;
import com.ti.et.elg.deviceExplorer.transaction.GetHHInformationTransaction;
import com.ti.et.elg.transactionManager.TransactionManager;

/**
 * Shows the information of the selected device.
 */
public class GetHHInformationAction extends TIAction {
   private static final GetHHInformationAction instance = new GetHHInformationAction();

   private GetHHInformationAction() {
      super();

      // Disabling action on startup
      this.setDisabled(true);

      this.setName(GetHHInformationAction.class.getSimpleName());

      this.setEventHandler(new ActionEventConsumerHandler(()-> {
         TIDevice device = DeviceExplorerFactory.getDeviceList().getSelectedDevice();
         if (device != null) {
            GetHHInformationTransaction transaction = new GetHHInformationTransaction();
            transaction.initialize(device);
            TransactionManager.getInstance().addTransaction(device, transaction, null);
         }
      }));
   }

   public static GetHHInformationAction getInstance() {
      return GetHHInformationAction.instance;
   }
}

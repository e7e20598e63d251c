package com.ti.et.elg.deviceExplorer.actions;

import com.ti.et.elg.commonUISupport.action.ActionEventConsumerHandler;
import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.deviceExplorer.DeviceExplorerResourceBundle;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;
import com.ti.et.elg.deviceExplorer.transaction.SaveVarsTransaction;
import com.ti.et.elg.transactionManager.TransactionManager;

import java.io.File;
import java.util.Arrays;

import javafx.stage.DirectoryChooser;

/**
 * Saves the selected variables of the current device as files in a folder the user chooses.
 */
public class SaveVarsAction extends TIAction {
   private static final SaveVarsAction instance = new SaveVarsAction();

   private SaveVarsAction() {
      super();

      // Disabling action on startup
      this.setDisabled(true);

      this.setName(SaveVarsAction.class.getSimpleName());

      this.setEventHandler(new ActionEventConsumerHandler(()-> {
         TIDevice device = DeviceExplorerFactory.getContentTable().getCurrentDevice();
         TIVar[] vars = DeviceExplorerFactory.getContentTable().getCurrentlySelectedVars();
         if (device != null && vars.length > 0) {
            DirectoryChooser chooser = new DirectoryChooser();
            chooser.setTitle(DeviceExplorerResourceBundle.BUNDLE.getString("chooser.saveVars.title"));
            PromptDialog.setFileChooserVisible(true);
            File folder = chooser.showDialog(CommonConstants.getMainStage());
            PromptDialog.setFileChooserVisible(false);
            if (folder != null) {
               SaveVarsTransaction transaction = new SaveVarsTransaction();
               transaction.initialize(device, Arrays.asList(vars), folder, null);
               TransactionManager.getInstance().addTransaction(device, transaction, null);
            }
         }
      }));
   }

   public static SaveVarsAction getInstance() {
      return SaveVarsAction.instance;
   }
}

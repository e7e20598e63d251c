package com.ti.et.elg.deviceExplorer.actions;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.TransactionType;
import com.ti.et.elg.commonUISupport.action.ActionEventConsumerHandler;
import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.errorTranslator.ErrorTranslator;
import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.elg.deviceExplorer.DeviceExplorerResourceBundle;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;
import com.ti.et.elg.deviceExplorer.transaction.SendVarsTransaction;
import com.ti.et.elg.transactionManager.TransactionManager;
import com.ti.et.utils.log.Logger2;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.image.Image;
import javafx.stage.FileChooser;

/**
 * Imports the numbers of a CSV file the user chooses into the current device: each column (or the single row) is a
 * data set that becomes one of the lists L1 to L6.
 */
public class DataImportAction extends TIAction {
   private static final DataImportAction instance = new DataImportAction();

   /** status of a file that holds no valid data */
   private static final int INVALID_DATA = 115;

   private DataImportAction() {
      super();

      // Disabling action on startup
      this.setDisabled(true);

      this.setName(DataImportAction.class.getSimpleName());

      this.setEventHandler(new ActionEventConsumerHandler(()-> {
         FileChooser chooser = new FileChooser();
         chooser.setTitle(DeviceExplorerResourceBundle.BUNDLE.getString("chooser.importData.title"));
         chooser.getExtensionFilters().add(
               new FileChooser.ExtensionFilter(DeviceExplorerResourceBundle.BUNDLE.getString("chooser.filter.csvFiles"), "*.csv"));
         PromptDialog.setFileChooserVisible(true);
         File file = chooser.showOpenDialog(CommonConstants.getMainStage());
         PromptDialog.setFileChooserVisible(false);
         if (file != null) {
            importFile(file);
         }
      }));
   }

   public static DataImportAction getInstance() {
      return DataImportAction.instance;
   }

   /**
    * Reads the data sets of the CSV file into lists and sends them to the current device; several data sets are
    * imported once the user agrees, a file that is not a table of numbers is reported to the user.
    */
   void importFile(File file) {
      TIDevice device = DeviceExplorerFactory.getContentTable().getCurrentDevice();
      List<TIVar> vars = null;
      try {
         List<BigDecimal[]> rows = new ArrayList<BigDecimal[]>();
         for (String line : Files.readAllLines(file.toPath())) {
            if (!line.trim().isEmpty()) {
               String[] cells = line.split(",");
               BigDecimal[] row = new BigDecimal[cells.length];
               for (int i = 0; i < cells.length; i++) {
                  row[i] = new BigDecimal(cells[i].trim());
               }
               rows.add(row);
            }
         }
         vars = createLists(rows);
      }
      catch (IOException | NumberFormatException e) {
         Logger2.error(DataImportAction.class.getSimpleName(), "Cannot import " + file, e);
      }

      if (vars == null) {
         String[] message = ErrorTranslator.errorCodeToMessage(TransactionType.IMPORTING_DATA_FROM_FILE, new TIStatus(INVALID_DATA), device,
               file.getAbsolutePath());
         PromptDialog.showUserError(message[0], message[1], CommonConstants.getMainStage());
         return;
      }
      if (vars.size() > 1 && PromptDialog.showMutipleChoiceDialog(null,
            MessageFormat.format(CommonUISupportResourceBundle.BUNDLE.getString("importDataDialog.multipleFiles"), file.getName()),
            "dlgChoiceFile",
            new String[] { CommonUISupportResourceBundle.BUNDLE.getString("Cancel"), "butnCancel", CommonUISupportResourceBundle.BUNDLE.getString("Ok"), "butnOk" },
            new Image(DataImportAction.class.getResource("/com/ti/et/elg/commonUISupport/icons/dialog_warning.png").toExternalForm())) != 1) {
         return;
      }
      SendVarsTransaction transaction = new SendVarsTransaction();
      transaction.initialize(vars, device, TransactionManager.getInstance());
      TransactionManager.getInstance().addTransaction(device, transaction, null);
   }

   /**
    * @return one real list a data set, L1 to L6: the single row, else each column of rows of equal length; null if
    *         there is no data, a row is shorter, there are more than 6 data sets or a list is too long
    */
   private static List<TIVar> createLists(List<BigDecimal[]> rows) {
      List<BigDecimal[]> dataSets = new ArrayList<BigDecimal[]>();
      if (rows.size() == 1) {
         dataSets.add(rows.get(0));
      }
      else {
         for (int column = 0; !rows.isEmpty() && column < rows.get(0).length; column++) {
            BigDecimal[] dataSet = new BigDecimal[rows.size()];
            for (int row = 0; row < rows.size(); row++) {
               if (rows.get(row).length != rows.get(0).length) {
                  return null;
               }
               dataSet[row] = rows.get(row)[column];
            }
            dataSets.add(dataSet);
         }
      }
      if (dataSets.isEmpty() || dataSets.size() > 6) {
         return null;
      }

      List<TIVar> lists = new ArrayList<TIVar>();
      for (BigDecimal[] dataSet : dataSets) {
         if (dataSet.length > 999) {
            return null;
         }
         byte[] data = new byte[2 + 9 * dataSet.length];
         data[0] = (byte) dataSet.length;
         data[1] = (byte) (dataSet.length >> 8);
         for (int i = 0; i < dataSet.length; i++) {
            byte[] real = toReal(dataSet[i]);
            if (real == null) {
               return null;
            }
            System.arraycopy(real, 0, data, 2 + 9 * i, 9);
         }
         // type 1 is a real list; L1 to L6 are written with a subscript digit
         TIVar list = ConnectServerFactory.getCommManager().createTIVar(null, "L" + (char) ('\u2080' + lists.size() + 1), null,
               data.length, 0, 0, 1, false, 19, 115, false, TIVar.APPVAR_ID.NONE.intValue());
         list.setData(data);
         lists.add(list);
      }
      return lists;
   }

   /**
    * @return the 9 bytes of a calculator real number (sign, exponent + 0x80, 14 BCD digits), or null when its
    *         exponent is out of the calculator's range
    */
   private static byte[] toReal(BigDecimal value) {
      byte[] real = new byte[9];
      BigDecimal abs = value.abs().round(new MathContext(14));
      real[0] = (byte) ((value.signum() < 0) ? 0x80 : 0x00);
      int exponent = (abs.signum() == 0) ? 0 : abs.precision() - abs.scale() - 1;
      if (exponent < -99 || exponent > 99) {
         return null;
      }
      real[1] = (byte) (0x80 + exponent);
      String digits = (abs.unscaledValue().toString() + "00000000000000").substring(0, 14);
      for (int i = 0; i < 7; i++) {
         real[2 + i] = (byte) (((digits.charAt(2 * i) - '0') << 4) | (digits.charAt(2 * i + 1) - '0'));
      }
      return real;
   }
}

/*
 * Shows a fixed sequence of application-specific dialogs by overriding the parent's
 * showSpecificMessageDialogs hook, so they can be checked by eye alongside the parent's own
 * dialogs. The single instance comes from getInstance, and its private constructor hands the
 * application's string bundle to the parent. The hook runs top to bottom, one block at a time.
 * Blocks that call showAndWait do not move on until that window closes, so those dialogs appear in
 * the order written. testNotification calls separate the groups: state file, data collection,
 * general, and license. The license information dialog at the end reads the public string
 * constants through an anonymous EntitlementInformation.
 */
package com.ti.et.smartview.dialogs;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.ShowErrorsPromptsBuiltInTest;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.eula.EULAManager;
import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.elg.commonUISupport.utils.FXNodeUtils;
import com.ti.et.smartview.Resources;
import com.ti.et.smartview.emulatorstate.UpdateEmulatorOSState;
import com.ti.et.smartview.license.dialog.LicenseErrorDialog;
import com.ti.et.smartview.license.dialog.LicenseInfoDialog;
import com.ti.et.smartview.license.dialog.LicensePromptDialog;
import com.ti.et.smartview.license.dialog.LogOutDialog;
import com.ti.et.smartview.license.dialog.OAuthLogInDialog;
import com.ti.et.smartview.license.errors.EntitlementErrorCode;
import com.ti.et.smartview.license.errors.LicenseErrorAction;
import com.ti.et.smartview.license.errors.LicenseErrorCode;
import com.ti.et.smartview.license.errors.TILicenseError;
import com.ti.et.smartview.license.model.EntitlementInformation;
import com.ti.et.smartview.license.oauth.ui.OAuthLogInDialogBridge;

import java.text.MessageFormat;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.input.KeyEvent;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;

/**
 * This class extends the common package ShowErrorsPromptsBuiltInTest to display SmartView specific dialogs.  See parent
 * class for more details.
 * 
 */
public class SVErrorsPromptsBuiltInTest extends ShowErrorsPromptsBuiltInTest
  {
  /**
   * Singleton
   */
  private static SVErrorsPromptsBuiltInTest instance = null;

  /**
   * String constants for the LicenseInfo dialog.
   */
  public static final String STR_ACCOUNT = "default_email_account@default.com";
  /**
   * These constants, STR_ACCOUNT included, are only returned by the anonymous
   * EntitlementInformation near the end of showSpecificMessageDialogs. STR_DATE and STR_DATE_TIME
   * are returned as literal text and are never used as a format pattern here, so the dialog
   * displays the pattern letters themselves.
   */
  public static final String STR_SERVER = "https://default-server.com";
  public static final String STR_HW_ID = "g4njuk85-w3we-zvch-428u-fg45n79vc8la";
  public static final String STR_DATE = "YYYY-MM-dd";
  public static final String STR_DATE_TIME = "YYYY-MM-dd HH:mm:ss";
  public static final String STR_DAYS_HRS_MINS = "x Days y Hours z Minutes";
  public static final String STR_MINS = "x Minutes";


  /**
   * constructor
   */
  private SVErrorsPromptsBuiltInTest()
    {
    // Passes the application string bundle up to the parent. The parent's init(false) call comes
    // after it, because a constructor must call super first.
    super(Resources.STRINGS);
    init(false);
    }

  /**
   * Get or create an instance of this class.
   * 
   * @return instance of this class
   */
  public static synchronized SVErrorsPromptsBuiltInTest getInstance()
    {
    // Creates the instance on the first call only. Because the method is synchronized, callers on
    // different threads cannot each create their own instance.
    if (instance == null)
      {
      instance = new SVErrorsPromptsBuiltInTest();
      }
    return instance;
    }

  /**
   * Show dialogs specific to SmartView
   */
  @Override
  protected void showSpecificMessageDialogs()
    {
      {
      // Entries come in pairs of a localized button label followed by a fixed identifier string.
      // Here that gives two buttons, Cancel and Reset. Both reset prompts below share this array.
      String btns[] =
      {
        getResourceBundle().getString("topLevelMenuItem.actions.resetEmulatorPrompt.CancelBtn"),
        "butnCancel",
        getResourceBundle().getString("topLevelMenuItem.actions.resetEmulatorPrompt.ResetBtn"),
        "butnRestore" };

      // Shows the same title and fxml id twice, first with the MathPrint message key and then with
      // the plain message key. Both variants of the reset prompt appear.
      PromptDialog.showMutipleChoiceDialog(getResourceBundle().getString("topLevelMenuItem.actions.resetEmulatorPrompt.Title"),
          getResourceBundle().getString("topLevelMenuItem.MathPrint.actions.resetEmulatorPrompt.Message"), "resestEmulatorDlg",
          btns, new Image(ShowErrorsPromptsBuiltInTest.class.getResource("/com/ti/et/elg/commonUISupport/icons/dialog_warning.png").toExternalForm()));

      PromptDialog.showMutipleChoiceDialog(getResourceBundle().getString("topLevelMenuItem.actions.resetEmulatorPrompt.Title"),
          getResourceBundle().getString("topLevelMenuItem.actions.resetEmulatorPrompt.Message"), "resestEmulatorDlg", btns,
          new Image(ShowErrorsPromptsBuiltInTest.class.getResource("/com/ti/et/elg/commonUISupport/icons/dialog_warning.png").toExternalForm()));
      }
    
      {
      // The dialog is built from an fxml file given as an absolute classpath path. The window
      // exists only after init, so init must come before getWindow.
      GenericMessageDialog resetEmulatorDialog = new GenericMessageDialog();
      resetEmulatorDialog.init("/com/ti/et/smartview/dialogs/resetEmulatorDialog.fxml");
      // KEY_TYPED fires only for keys that produce a character, so any character key dismisses
      // this dialog.
      resetEmulatorDialog.getWindow().addEventHandler(KeyEvent.KEY_TYPED, new EventHandler<KeyEvent>()
        {
          // Holds the dialog in a field so the nested Runnable can reach its window.
          final GenericMessageDialog dialog = resetEmulatorDialog;

          @Override
          public void handle(KeyEvent event)
            {
            // Defers the close until the current key event has finished dispatching, rather than
            // closing the window while it is still handling the event.
            Platform.runLater(new Runnable()
              {

                @Override
                public void run()
                  {
                  dialog.getWindow().close();
                  }
              });

            }
        });

      // Blocks this method until a key closes the window or the user closes it, so the next dialog
      // waits.
      resetEmulatorDialog.getWindow().showAndWait();
      }
    
    
      {
      // Same pairing of label and identifier as the reset buttons. The labels here come from
      // Resources.STRINGS directly instead of getResourceBundle().
      String[] btns =
          {
            Resources.STRINGS.getString("changeWorkspaceDialog.btnNoChange"),
            "butnCancel",
            Resources.STRINGS.getString("changeWorkspaceDialog.btnChange"),
            "butnDiscard"};

        PromptDialog.showMutipleChoiceDialog(Resources.STRINGS.getString("changeWorkspaceDialog.title"),
            Resources.STRINGS.getString("changeWorkspaceDialog.message"), "paneDiscardClipboard", btns,
            new Image(getClass().getResource("/com/ti/et/elg/commonUISupport/icons/dialog_warning.png").toExternalForm()));
      }

      {
      // Same pattern as the reset dialog, but with a different fxml file and key event type.
      GenericMessageDialog cancelInProgress = new GenericMessageDialog();
      cancelInProgress.init("/com/ti/et/smartview/dialogs/cancelInProgressDialog.fxml");
      // KEY_PRESSED fires for every key, including arrows and modifiers that type no character, so
      // any key press closes this dialog.
      cancelInProgress.getWindow()
          .addEventHandler(
              KeyEvent.KEY_PRESSED,
              new EventHandler<KeyEvent>()
                {
                  final GenericMessageDialog dialog = cancelInProgress;

                  @Override
                  public void handle(KeyEvent event)
                    {
                    Platform.runLater(new Runnable()
                      {

                        @Override
                        public void run()
                          {
                          dialog.getWindow().close();
                          }
                      });

                    }
                });

      // Waits here until the window is closed.
      cancelInProgress.getWindow().showAndWait();
      }
    
      {
        // Unlike the other prompts, this call takes button labels and ids as separate arguments
        // rather than an array. The dialog id comes second, before the message.
        PromptDialog.showTwoChoicePrompt(getResourceBundle().getString("KPHPrompt.ClearKeys.Title"), "KPHClearKeys",
            getResourceBundle().getString("KPHPrompt.ClearKeys.Message"), getResourceBundle().getString("KPHPrompt.ClearKeys.CancelBtn"),
            "btnCancel",
            getResourceBundle().getString("KPHPrompt.ClearKeys.ClearBtn"),
            "btnClear");
      }
    
        // User Error - Calculator OS file not allowed (TI-84 Plus CE)
      {
        // MessageFormat puts the model name into placeholder {0} and the file extension into {1}
        // of the bundled message.
        String message =
        MessageFormat.format(CommonUISupportResourceBundle.BUNDLE.getString("calculator.os.cantsendwithsmartview.error.message"), "TI-84 Plus CE", ".8eu"); //$NON-NLS-2$
        // The leading slash makes getClass().getResource resolve from the classpath root, not from
        // this package. A missing file makes getResource return null, and toExternalForm then
        // throws.
        String imageURL = getClass().getResource("/com/ti/et/smartview/product/dialog_error.png").toExternalForm();
        Image image = new Image(imageURL);
  
        // Passes the main stage from CommonConstants as the owner window.
        PromptDialog.showUserError(CommonUISupportResourceBundle.BUNDLE.getString("emulator.compatible.error.title"), 
            message, CommonUISupportResourceBundle.BUNDLE.getString("dialog.button.close.text"), "butnClose",
            image, CommonConstants.getMainStage(), "dlgCalculatorOSFileNotAllowed");
      }
  
      // TI-83 Premium CE
      {
        // Same message template as the block above with a different model name and extension. Both
        // errors are shown under the same dialog id.
        String message =
        MessageFormat.format(CommonUISupportResourceBundle.BUNDLE.getString("calculator.os.cantsendwithsmartview.error.message"), "TI-83 Premium CE", ".8pu"); //$NON-NLS-2$
        String imageURL = getClass().getResource("/com/ti/et/smartview/product/dialog_error.png").toExternalForm();
        Image image = new Image(imageURL);
  
        PromptDialog.showUserError(CommonUISupportResourceBundle.BUNDLE.getString("emulator.compatible.error.title"), 
            message, CommonUISupportResourceBundle.BUNDLE.getString("dialog.button.close.text"), "butnClose",
            image, CommonConstants.getMainStage(), "dlgCalculatorOSFileNotAllowed");
      }

    
      // dialog - Prompt.closeWithActiveTransactions
      {
      // Cancel comes first and Close second, each followed by its identifier.
      String[] btns =
        {
          CommonUISupportResourceBundle.BUNDLE.getString("Cancel"), 
          "butnCancel",
          CommonUISupportResourceBundle.BUNDLE.getString("Prompt.closeWithActiveTransactions.CloseButton"),
          "butnClose"};
  
        // The message is built as a list of nodes rather than one string, so parts of it can be
        // styled differently.
        ArrayList<Node> text = new ArrayList<Node>();
        // msg 1 - in default color
        String[] parts = CommonUISupportResourceBundle.BUNDLE.getString("Prompt.closeWithActiveTransactions.Message1").split("\\s"); //$NON-NLS-1$
        // Each whitespace-separated word becomes its own Text node with a trailing space, which
        // lets the flow wrap between words. For example, "Close now" yields Text("Close ") and
        // Text("now "). Consecutive spaces in the source yield empty words that become lone-space
        // nodes.
        for (String part : parts)
          {
          text.add(new Text(part + " "));
          }
        // msg 2 - in red
        parts = CommonUISupportResourceBundle.BUNDLE.getString("Prompt.closeWithActiveTransactions.Message2").split("\\s"); //$NON-NLS-1$
        // Splits the second message into words the same way. The loop variable is final so the
        // lambda can capture it for each word.
        for (final String part : parts)
          {
          // FXNodeUtils.build receives the new Text together with a lambda that sets it up. The
          // result is added to the list, and each word of this part is filled red.
          text.add(FXNodeUtils.build(new Text(), t ->
            {
            t.setText(part + " ");
            t.setFill(Color.RED);
            }));
          }
        // now msg 3
        text.add(FXNodeUtils.build(new Text(), t ->
          {
          // The third message stays a single Text node and wraps itself at 315 pixels instead of
          // being split into words.
          t.setText(CommonUISupportResourceBundle.BUNDLE.getString("Prompt.closeWithActiveTransactions.Message3"));
          t.setWrappingWidth(315d);
          }));
        
        // This overload takes the node list in place of a message string.
        PromptDialog.showMutipleChoiceDialog(
            // title
            CommonUISupportResourceBundle.BUNDLE.getString("Prompt.closeWithActiveTransactions.Title"), 
            // msg - this is a collection of nodes
            text,
            // fxml id
            "paneCloseWithTransactions", 
            btns,
            new javafx.scene.image.Image(getClass().getResource("/com/ti/et/elg/commonUISupport/icons/dialog_warning.png").toExternalForm()));
      }
    
    
  
      // dialogs related with State File feature
    testNotification("Next, error dialogs related with SV state file feature");
    // stateHelper is an instance field initialized where it is declared, and its state name is
    // passed as the busy dialog's text. The next two calls pass the MathPrint and plain busy
    // messages from the bundle instead.
    StateFileDialogManager.showEmulatorBusyDialog(this.stateHelper.getStateName());
    // Takes the fxml file name of the done dialog as its argument.
    StateFileDialogManager.showDoneDialog("loadSessionStateDone.fxml");
    StateFileDialogManager.showEmulatorBusyDialog(Resources.STRINGS.getString("statefile.MathPrint.error.busy.message"));
    StateFileDialogManager.showEmulatorBusyDialog(Resources.STRINGS.getString("statefile.error.busy.message"));
    StateFileDialogManager.showSaveFailedDialog();
    
    // The first call passes two equal version strings with true. The next two keep the first
    // version and pass a lower and then a higher second version, both with false.
    StateFileDialogManager.showLoadEmulatorStateDialog(true, "5.3.0.0300", "5.3.0.0300");
    StateFileDialogManager.showLoadEmulatorStateDialog(false, "5.3.0.0300", "5.1.0.0100");
    StateFileDialogManager.showLoadEmulatorStateDialog(false, "5.3.0.0300", "5.4.0.0400");
    
    // Two version pairs with opposite flags: the second version is higher with false, then lower
    // with true.
    StateFileDialogManager.showCompatibilityErrorDialog("5.3.0", "5.4.0", false);
    StateFileDialogManager.showCompatibilityErrorDialog("5.3.0", "5.2.0", true);
    StateFileDialogManager.showStateFileEmulatorNotCompatibleDialog();
    StateFileDialogManager.showIntegrityVerficationFailDialog();
    
    // These calls cover the OS-related dialogs. Downgrade and integrity failure each get a higher
    // first version and a lower second one.
    StateFileDialogManager.showLoadEmulatorOSDialog();
    StateFileDialogManager.showIncompatibleOSUpgradeDialog();
    StateFileDialogManager.showIncompatibleOSDowngradeDialog("5.3.0.0300", "5.2.0.0200");
    StateFileDialogManager.showOSIntegrityVerficationFailDialog("5.3.0.0300", "5.2.0.0200");
    
    StateFileDialogManager.showResetEmulatorPromptDialog();
    

    // dialogs related with DataCollection feature
      testNotification("Next, error dialogs related with SV DataCollection feature");
    // Arguments go in this order: title, a false flag, the message, null in the fourth slot, a
    // question icon, and the dialog id.
    PromptDialog.showUserNotification(getResourceBundle().getString("DataCollection.sensorNotListedDialogTitle"), false, getResourceBundle()
        .getString("DataCollection.sensorNotListedDialogMsg"), null, new javafx.scene.image.Image(
        ShowErrorsPromptsBuiltInTest.class.getResource("/com/ti/et/smartview/product/dialog_question.png").toExternalForm()),
        "dlgWheresMySensor");

      // Resolved through the parent class, so the absolute path comes from the classpath root just
      // as with getClass().
      String productDialogErrorImageURL = ShowErrorsPromptsBuiltInTest.class.getResource("/com/ti/et/elg/commonUISupport/icons/dialog_error.png")
            .toExternalForm();
      Image productDialogErrorImage = new Image(productDialogErrorImageURL);
      // This showUserError overload takes no button label. After the image and owner stage it
      // takes the button id and then the dialog id.
      PromptDialog.showUserError(getResourceBundle().getString("emulator.error.busy.title"),
                                 getResourceBundle().getString("preventSwitch2EEDialog.apprunning.message"),
                                 productDialogErrorImage,
                                 CommonConstants.getMainStage(),
                                 "butnClose",
                                 "dlgSorryYouCannotDoThatRightNow");
      
      // "Oops! You need a newer version" dialog
      {
      // user error
      PromptDialog.showUserError(getCommonUIResourceBundle().getString("easyData.incorrectVersionDialog.title"),
          MessageFormat.format(
              getCommonUIResourceBundle().getString("easyData.incorrectVersionDialog.message"),
              "<83CE/84CE>"),
          getCommonUIResourceBundle().getString("dialog.button.close.text"), 
          "butnClose",
          new javafx.scene.image.Image(ShowErrorsPromptsBuiltInTest.class.getResource("/com/ti/et/elg/commonUISupport/icons/dialog_error.png").toExternalForm()),
          CommonConstants.getMainStage(),
          "dlgOopsYouNeedANewerVersion"
          );
      }
      
      // "Sorry, that is not allowed" dialog
      {
      // The literal string fills placeholder {0} of the message.
      String message =
          MessageFormat.format(getCommonUIResourceBundle().getString("easyData.unsupportedEmuDialog.message"), //$NON-NLS-1$
              "<83CE/84CE>");
          
      // The title comes from the common bundle's emulator compatibility key, while the message and
      // close label come from getCommonUIResourceBundle().
      PromptDialog.showUserError(CommonUISupportResourceBundle.BUNDLE.getString("emulator.compatible.error.title"), 
          message,
          getCommonUIResourceBundle().getString("dialog.button.close.text"), 
          "butnClose",
          new javafx.scene.image.Image(ShowErrorsPromptsBuiltInTest.class.getResource("/com/ti/et/elg/commonUISupport/icons/dialog_error.png").toExternalForm()),
          CommonConstants.getMainStage(),
          "dlgSorryThatIsNotAllowed");
      }
      
    // data collection with a non-CE emulator
      {
      // The same literal fills {0} in both the message and the confirm button label.
      String nonCeEmuModeDlgMsg = MessageFormat.format(getResourceBundle().getString("DataCollection.nonCeEmulatorDialogMsg"), "<83CE/84CE>");
      String btns[] =
        {
            MessageFormat.format(getResourceBundle().getString("DataCollection.nonCeEmulatorDialogConfirmBtnTxt"), "<83CE/84CE>"),
            "butnSwitchToCEEmulator",
            getResourceBundle().getString("DataCollection.closeBtnTxt"),
            "butnClose"};
        PromptDialog.showMutipleChoiceDialog(
            getResourceBundle().getString("DataCollection.nonCeEmulatorDialogTitle"), 
            nonCeEmuModeDlgMsg,
            "dlgWantToCollectSomeData",
            btns, 
            new javafx.scene.image.Image(
                ShowErrorsPromptsBuiltInTest.class.getResource("/com/ti/et/smartview/product/dialog_information.png").toExternalForm()));
      }
    
    // change sensor
      {
        // The Cancel and Change Sensor buttons, each followed by its identifier.
        String[] btns =
          {
              getResourceBundle().getString("DataCollection.cancelBtnTxt"),
              "butnCancel",
              getResourceBundle().getString("DataCollection.changeSensorDialogChangeBtn"),
              "butnChangeSensor"};
          PromptDialog.showMutipleChoiceDialog(
              getResourceBundle().getString("DataCollection.changeSensorDialogTitle"), 
              getResourceBundle().getString("DataCollection.changeSensorDialogMsg"), 
              "dlgChangeSensor",
              btns,
              new javafx.scene.image.Image(
                  ShowErrorsPromptsBuiltInTest.class.getResource("/com/ti/et/elg/commonUISupport/icons/dialog_warning.png").toExternalForm()));
      }
      
      
      // Now we will show general dialogs from app
      testNotification("Now we will show general dialogs from app.");
      {
        // Same deferred close on any typed key as the reset dialog, this time using
        // closeDialog.fxml.
        GenericMessageDialog closeDialog = new GenericMessageDialog();
        closeDialog.init("/com/ti/et/smartview/dialogs/closeDialog.fxml");
        closeDialog.getWindow().addEventHandler(KeyEvent.KEY_TYPED, new EventHandler<KeyEvent>()
        {
          final GenericMessageDialog dialog = closeDialog;

          @Override
          public void handle(KeyEvent event)
          {
            Platform.runLater(new Runnable() {

              @Override
              public void run()
              {
                dialog.getWindow().close();
              }
            });
          }
        });

        // Blocks until this window closes, before the license dialogs begin.
        closeDialog.getWindow().showAndWait();
      }
      
      // License related dialogs
      testNotification("Next, License related dialogs");
      
      // EULA dialog
      EULAManager.showEULADialog(null, CommonConstants.ProductMode.SV);
      
      // OAuth Log In
      {
      // The bridge's showDialog and closeDialog bodies are empty, so any call the dialog makes on
      // them has no effect. The dialog is opened only by showAndWaitResult below.
      LicensePromptDialog oauth = new OAuthLogInDialog(new OAuthLogInDialogBridge()
        {

          // show empty method
          public void showDialog()
            {
            }

        // close empty method
        public void closeDialog()
            {
          }
      }, CommonConstants.getMainStage());
      // initialize is called before showAndWaitResult, the same order the log-out dialog uses
      // below.
      oauth.initialize();
      oauth.showAndWaitResult();      
      }

      // Log Out
      {
      // The main stage is passed in as the owner.
      LicensePromptDialog logOut = new LogOutDialog(CommonConstants.getMainStage());
      logOut.initialize();
      logOut.showAndWaitResult();      
      }
      
      // Error Dialog
      {
      // all Licencing Errors
      LicenseErrorCode errorCodes[] = LicenseErrorCode.values();
      // Shows one error dialog for every LicenseErrorCode constant, in declaration order, each
      // paired with NO_ACTION.
      for (LicenseErrorCode code : errorCodes)
        {
        LicenseErrorDialog.showError(new TILicenseError(code, LicenseErrorAction.NO_ACTION));
        }
      
      // Shows one more error dialog for each key of the entitlement error map, wrapping the key in
      // a new EntitlementErrorCode with NO_ACTION.
      EntitlementErrorCode.getEntitlementErrorList().keySet().forEach(errorCode -> LicenseErrorDialog.showError(new TILicenseError(new EntitlementErrorCode(errorCode), LicenseErrorAction.NO_ACTION)));
      }
      
      // License Information Dialog
      {
      // The anonymous EntitlementInformation returns only class constants. STR_DATE_TIME serves
      // four of its getters.
      LicenseInfoDialog licInfoDialog = new LicenseInfoDialog(new EntitlementInformation()
      {
        @Override
        public String getAccount()
        {
          // Each getter returns its constant unchanged, whatever the state of the session.
          return STR_ACCOUNT;
        }

        @Override
        public String getSubscriptionExpirationDate()
        {
          // The expiration date gets the date-only pattern text, not the date and time text.
          return STR_DATE;
        }

        @Override
        public String getSessionRemainingTime()
        {
          // The remaining time and the refresh period get the descriptive duration constants.
          return STR_DAYS_HRS_MINS;
        }

        @Override
        public String getServerInformation()
        {
          return STR_SERVER;
        }

        @Override
        public String getSessionStartDateTime()
        {
          return STR_DATE_TIME;
        }

        @Override
        public String getSubscriptionStartDateTime()
        {
          return STR_DATE_TIME;
        }

        @Override
        public String getHardwareID()
        {
          // The hardware id constant is returned exactly as declared.
          return STR_HW_ID;
        }

        @Override
        public String getRefreshPeriodInMinutes()
        {
          return STR_MINS;
        }

        @Override
        public String getLastRefreshDateTime()
        {
          return STR_DATE_TIME;
        }

        @Override
        public String getAcessTokenExpirationDateTime()
        {
          return STR_DATE_TIME;
        }

      });

      // Shown last, after every license error dialog above.
      licInfoDialog.show();
      }
    }
  
  // state helper whose state name is shown in the emulator busy dialog
  private UpdateEmulatorOSState stateHelper = new UpdateEmulatorOSState();
  } // end class

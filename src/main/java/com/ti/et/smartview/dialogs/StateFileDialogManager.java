/*
 * Builds and shows the modal prompts used when saving, loading or verifying emulator state files
 * and emulator OS images, all as static methods with no shared state. Error prompts load the
 * bundled error icon, look up localized title, message and button text, and pass them to
 * PromptDialog.showUserError owned by the main stage under a fixed dialog id. Choice prompts
 * instead pass a button_list of alternating label and id strings to
 * PromptDialog.showMutipleChoiceDialog and return its int result to the caller. showDoneDialog is
 * the only one that closes itself: DoneDialogHandler, fired on the window's shown event, starts a
 * daemon DoneDialogCloseThread that closes the window on the FX thread.
 */
package com.ti.et.smartview.dialogs;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.elg.commonUISupport.utils.FXNodeUtils;
import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.Resources;
import com.ti.et.smartview.config.ProductConstants;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.image.Image;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;

public class StateFileDialogManager    {

    /**
     * 
     * @param message Translated string describing the error.
     */ 
    public static void showEmulatorBusyDialog(String message) {
        // A missing resource makes getResource return null, so this chain throws
        // NullPointerException before any dialog appears; the same holds for each icon lookup
        // below.
        String iconUrl = StateFileDialogManager.class
                .getResource("/com/ti/et/smartview/product/dialog_error.png").toExternalForm();
        Image    icon = new Image (iconUrl);
        // message is shown as given, so callers must pass already-translated text; the title comes
        // from this product's STRINGS bundle while the button label comes from the shared UI
        // bundle.
        PromptDialog.showUserError(Resources.STRINGS.getString("emulator.error.busy.title"),
            message,  CommonUISupportResourceBundle.BUNDLE.getString("dialog.button.close.text"),
            "butnClose",// id
            icon,
            CommonConstants.getMainStage(),
            "dlgEmulatorBusy"
            );
    }

    /**
     * Shows text in a GenericMessageDialog that closes itself about two seconds after it appears,
     * and returns no result.
     */
    public static void showDoneDialog(String text   )   {
        final GenericMessageDialog doneDialog = new GenericMessageDialog();
        doneDialog.init( text    );
        
        // Will close the dialog in timer thread after 2 seconds.       
        doneDialog.getWindow().setOnShown(new DoneDialogHandler((doneDialog )));
        // The shown handler is attached before show() because the event it waits for fires as the
        // window appears; attached later, it could miss that event and the dialog would not close
        // by itself.
        doneDialog.show();
    }
    
    public static void showSaveFailedDialog() {
        String iconUrl = StateFileDialogManager.class
                .getResource("/com/ti/et/smartview/product/dialog_error.png").toExternalForm();
        Image    icon = new Image (iconUrl);
        // Reports a failed state save under the generic internal-error title with a single OK
        // button; it takes no detail about the failure.
        PromptDialog.showUserError(CommonUISupportResourceBundle.BUNDLE.getString("TITLE_INTERNAL_ERROR"),
            Resources.STRINGS.getString("statefile.error.savefailed.message"),  
            CommonUISupportResourceBundle.BUNDLE.getString("Ok"), "butnOK",// id
            icon,
            CommonConstants.getMainStage(),
            "dlgSaveStateSessionFail"
        );
   }

    public static void showStateFileEmulatorNotCompatibleDialog() {
     String iconUrl = StateFileDialogManager.class
                 .getResource("/com/ti/et/smartview/product/dialog_error.png").toExternalForm();
     Image    icon = new Image (iconUrl);
     // Argument 0 of the message pattern is the full display name of the emulator model currently
     // selected in PluginManager, looked up from its model name.
     String message = MessageFormat.format(Resources.STRINGS.getString("statefile.error.calculatortype.message"),
         PluginManager.getInstance().getEmulatorFullName(PluginManager.getInstance().getCurrentEmulatorModelName()));
     // Shares its title key with showCompatibilityErrorDialog and showIncompatibleEmulatorDialog.
     PromptDialog.showUserError(CommonUISupportResourceBundle.BUNDLE.getString("emulator.compatible.error.title"),
         message ,
         CommonUISupportResourceBundle.BUNDLE.getString("dialog.button.close.text"), "butnClose",
         icon, CommonConstants.getMainStage(), 
         "dlgStateFileEmuNotCompatible"
         );
 }


    /**
     * @param twoChoice when false, an additional OS mismatch warning is shown
     * @param modelNameFromFile
     * @param modelNameFromEmulator
     * @return the index of the chosen button
     */
    public static int showLoadEmulatorStateDialog(boolean twoChoice,
            String modelNameFromFile, String modelNameFromEmulator) {
        String iconUrl = StateFileDialogManager.class
                .getResource("/com/ti/et/smartview/product/dialog_warning.png").toExternalForm();
        Image    icon = new Image (iconUrl);
        // Entries alternate label then id, so this array describes two buttons: Cancel first, Load
        // second.
        String[] button_list = { CommonUISupportResourceBundle.BUNDLE.getString("Cancel"), "butnCancel",                                      
            CommonUISupportResourceBundle.BUNDLE.getString("Load"   ), "butnLoad" };
        List<Text> texts = new ArrayList<Text>();
        texts.add(
            FXNodeUtils.build(new Text(), (text)-> {
                // MathPrint builds use their own variant of the intro text; any other productKey
                // falls back to the generic key.
                text.setText(Resources.STRINGS.getString(ProductConstants.productKey.equals("MathPrint") ? "statefile.MathPrint.dialog.load.osmatch.message" : "statefile.dialog.load.osmatch.message"));
                // Each Text in this dialog wraps at the same 315.0 width.
                text.setWrappingWidth(315.0);
            }));
        
        // With twoChoice false a red warning goes between the intro and the closing text, giving 3
        // Text nodes instead of 2.
        if (!twoChoice) {
            texts.add(
                FXNodeUtils.build(new Text(), (text)-> {
                    // modelNameFromFile fills pattern argument 0 and modelNameFromEmulator
                    // argument 1.
                    text.setText(MessageFormat.format(Resources.STRINGS.getString("statefile.dialog.load.osnomatch.message"), modelNameFromFile,  modelNameFromEmulator));
                    text.setWrappingWidth(315.0);
                    text.setFill(Color.RED);
                }));
        }
        texts.add(
            FXNodeUtils.build(new Text(), (text)-> {
                text.setText(Resources.STRINGS.getString("statefile.dialog.load.osmatch.message2"));
                text.setWrappingWidth(315.0);
            }));        
        // The texts are shown in list order; the returned int is the index of the button the user
        // chose among button_list's pairs.
        return PromptDialog.showMutipleChoiceDialog(Resources.STRINGS.getString("statefile.dialog.load.label"),
            texts,
            "dlgLoadEmulatorState",
            button_list, icon);
    }
    
    public static void  showIntegrityVerficationFailDialog() {
        String iconUrl = StateFileDialogManager.class
                .getResource("/com/ti/et/smartview/product/dialog_error.png").toExternalForm();
        Image    icon = new Image (iconUrl);
        // Reports a state file that failed its integrity check under the generic internal-error
        // title; it returns nothing to the caller.
        PromptDialog.showUserError(CommonUISupportResourceBundle.BUNDLE.getString("TITLE_INTERNAL_ERROR"),
            Resources.STRINGS.getString("statefile.error.integrity.message"),  
            CommonUISupportResourceBundle.BUNDLE.getString("dialog.button.close.text"), "butnClose",// id
            icon,
            CommonConstants.getMainStage(),
            "dlgCorruptFile"
        );
    }   

    /**
     * @param currentEmu
     * @param  defaultEmu
     * @return the index of the chosen button
     */
    public static int  showOSIntegrityVerficationFailDialog(String currentEmu, String defaultEmu) {
        String iconUrl = StateFileDialogManager.class
                .getResource("/com/ti/et/smartview/product/dialog_error.png").toExternalForm();
        Image    icon = new Image (iconUrl);
        // Each button label embeds one emulator name: the first button names defaultEmu and the
        // second names currentEmu.
        String default_text = MessageFormat.format(Resources.STRINGS.getString("updateEmuOS.dialog.error.button.default"), defaultEmu) ;
        String current_text = MessageFormat.format(Resources.STRINGS.getString("updateEmuOS.dialog.error.button.current"), currentEmu) ;
        String[] button_list = { 
            default_text, "butnDefault",
            current_text, "butnCurrent" 
        };
        // One entry per button pair in button_list, passed to PromptDialog alongside it.
        int[] index = new int[]{ 1, 2 };
        // In the body text defaultEmu is argument 0 and currentEmu argument 1, the reverse of this
        // method's parameter order.
        String message =  MessageFormat.format(Resources.STRINGS.getString("updateEmuOS.dialog.error.integrity.message"),  defaultEmu,  currentEmu) ;

        List<Text> texts = new ArrayList<>();
        texts.add(
            FXNodeUtils.build(new Text(), (text)-> {
                text.setText(message);
                text.setWrappingWidth(315.0);
            }));

        // Unlike the other prompts here, this overload also takes index, a null argument,
        // ProductConstants' main stage and a false flag; the int it returns is passed back
        // unchanged.
        return PromptDialog.showMutipleChoiceDialog(CommonUISupportResourceBundle.BUNDLE.getString("TITLE_INTERNAL_ERROR"),
            texts, 
            "dlgCorruptOSFile",
            button_list,  index,  null, 
            icon,  
            ProductConstants.getMainStage(),
            false); 
    }
    
    public static void showCompatibilityErrorDialog(String missingItem, String emuName, boolean firmwareUpgrade) {
        String iconUrl = StateFileDialogManager.class
            .getResource("/com/ti/et/smartview/product/dialog_error.png").toExternalForm();
        Image    icon = new Image (iconUrl);
        // firmwareUpgrade true selects the older message and false the newer one; both patterns
        // take emuName as argument 0 and missingItem as argument 1.
        String message = ( firmwareUpgrade  ?
            MessageFormat.format(Resources.STRINGS.getString("statefile.error.compatibility.older.message"),  emuName, missingItem) :
             MessageFormat.format(Resources.STRINGS.getString("statefile.error.compatibility.newer.message"),  emuName, missingItem));
        PromptDialog.showUserError(CommonUISupportResourceBundle.BUNDLE.getString("emulator.compatible.error.title"),
            message,  
            CommonUISupportResourceBundle.BUNDLE.getString("dialog.button.close.text"), "butnClose",// id
            icon,
            CommonConstants.getMainStage(),
            "dlgStateCompatibilityError"
        );
    }
    
    /**
     * Asks the user to confirm updating the emulator OS and returns the index of the chosen button
     * from the Cancel/Update pair.
     */
    public static int showLoadEmulatorOSDialog()  
    {
        String iconUrl = StateFileDialogManager.class
            .getResource("/com/ti/et/smartview/product/dialog_warning.png").toExternalForm();
        
        String message =    Resources.STRINGS.getString("updateEmuOS.dialog.warning.load.message");  
        
        Image    icon = new Image (iconUrl);
        String[] button_list = { CommonUISupportResourceBundle.BUNDLE.getString("Cancel"), "butnCancel",                                      
            CommonUISupportResourceBundle.BUNDLE.getString("Update"   ), "butnLoad" };
           // This overload takes the message as a plain String rather than a list of Text nodes,
           // and uses the same dialog id as showLoadEmulatorStateDialog.
           return PromptDialog.showMutipleChoiceDialog(Resources.STRINGS.getString("updateEmuOS.dialog.warning.load.header"), 
               message,
               "dlgLoadEmulatorState",
               button_list, icon);
    }

    /**
     * Dialog to ask user if they would like to reset/restore their emulator.
     * 
     * @return
     * int based on user selection.
     */
    public static int showResetEmulatorPromptDialog() {
        String iconUrl = StateFileDialogManager.class
                .getResource("/com/ti/et/smartview/product/dialog_warning.png").toExternalForm();
        Image    icon = new Image (iconUrl);
        // The confirming button carries id butnRestore, and both labels come from product STRINGS
        // rather than the shared bundle.
        String[] button_list = { Resources.STRINGS.getString("topLevelMenuItem.actions.resetEmulatorPrompt.CancelBtn"), "butnCancel", 
                                 Resources.STRINGS.getString("topLevelMenuItem.actions.resetEmulatorPrompt.ResetBtn"), "butnRestore"};
        String resetEmuMsg;
        // MathPrint builds get their own message text; every other productKey uses the generic
        // reset message.
        if (ProductConstants.productKey.equals("MathPrint"))
                resetEmuMsg = Resources.STRINGS.getString("topLevelMenuItem.MathPrint.actions.resetEmulatorPrompt.Message");
        else
                resetEmuMsg = Resources.STRINGS.getString("topLevelMenuItem.actions.resetEmulatorPrompt.Message");
        
        return PromptDialog.showMutipleChoiceDialog(Resources.STRINGS.getString("topLevelMenuItem.actions.resetEmulatorPrompt.Title"),
        		resetEmuMsg,                
            "paneRestoreDefaultEmulatorState",
            button_list, icon);
    }
    
    /**
     * The two incompatible-OS entry points differ only in the message they pass to
     * showIncompatibleEmulatorDialog; the upgrade message takes no arguments.
     */
    public static int showIncompatibleOSUpgradeDialog() {
        String message =    Resources.STRINGS.getString("updateEmuOS.dialog.error.upgrade.message");  
        
        return showIncompatibleEmulatorDialog(message);
    }
    
    public static int showIncompatibleOSDowngradeDialog(String fileOSname, String currentOSname) {
        // fileOSname fills argument 0 and currentOSname argument 1 of the downgrade pattern.
        String message =    MessageFormat.format(Resources.STRINGS.getString("updateEmuOS.dialog.error.downgrade.message"), fileOSname, currentOSname);  
        
        return showIncompatibleEmulatorDialog(message);
    }
    
    private static int showIncompatibleEmulatorDialog(String message) {
        String iconUrl = StateFileDialogManager.class
                .getResource("/com/ti/et/smartview/product/dialog_error.png").toExternalForm();
        Image    icon = new Image (iconUrl);
        
        PromptDialog.showUserError(CommonUISupportResourceBundle.BUNDLE.getString("emulator.compatible.error.title"),
                message,  
                CommonUISupportResourceBundle.BUNDLE.getString("dialog.button.close.text"), "butnClose",// id
                icon,
                CommonConstants.getMainStage(),
                "IncompatibleEmulatorOS");
        // Returns 0 on every call, so the int from showIncompatibleOSUpgradeDialog and
        // showIncompatibleOSDowngradeDialog never reflects a user choice.
        return 0;
    }
}

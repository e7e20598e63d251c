/*
 * A singleton built-in test that shows, one after another, the dialogs and error messages this
 * application can raise, so their text and layout can be checked. It builds on
 * ShowErrorsPromptsBuiltInTest by overriding showSpecificMessageDialogs. The constructor hands the
 * static resource bundle to the superclass, so setResourceBundle has to be called before the first
 * getInstance. Each dialog gets its labels from resource bundles and takes a dummy file name or a
 * fixed string wherever the message has a placeholder.
 */
package com.ti.et.elg.commonUISupport.aboutTIConnectDialog;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.ShowErrorsPromptsBuiltInTest;
import com.ti.et.elg.commonUISupport.TransactionType;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.errorTranslator.ErrorTranslator;
import com.ti.et.elg.commonUISupport.eula.EULAManager;
import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.utils.resourceManager.TIResourceBundle;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;

import javafx.scene.image.Image;

public class TICErrorsPromptsBuiltInTest extends ShowErrorsPromptsBuiltInTest {

	//things that have to be instantiated from outer classes
	private static TIResourceBundle resourceBundle;

	//list of error codes to show
	private ArrayList<Integer> errorCodes;

	/**
	 * The one shared instance, created on the first getInstance call.
	 */
	private static TICErrorsPromptsBuiltInTest instance;

	/**
	 * Synchronized so two threads making the first call at the same time still create only one
	 * instance.
	 */
	public static synchronized TICErrorsPromptsBuiltInTest getInstance() {
		if (null == instance) {
			instance = new TICErrorsPromptsBuiltInTest();
		}
		return instance;
	}

	/**
	 * Takes effect for construction only if it runs before the first getInstance, because the
	 * constructor reads this static field.
	 */
	public static void setResourceBundle(TIResourceBundle resourceBundle) {
		TICErrorsPromptsBuiltInTest.resourceBundle = resourceBundle;
	}

	/**
	 * Private, so getInstance is the only way to get an object.
	 */
	private TICErrorsPromptsBuiltInTest() {
		super(resourceBundle);
		init(true);

		this.errorCodes = new ArrayList<>();
		// The order of these additions sets the order in which the bundle-processing errors
		// appear.
		this.errorCodes.add(120);
		this.errorCodes.add(113);
		this.errorCodes.add(65);
		this.errorCodes.add(119);
		this.errorCodes.add(10);
		this.errorCodes.add(18);
		this.errorCodes.add(1);
		this.errorCodes.add(12648430);

	}

	@Override 
	protected void showSpecificMessageDialogs() {
		// The "Save unsaved program" dialog

		String[] choices = new String[6];
		// The array holds pairs of a visible label and a button id, and i moves one slot per
		// entry. Cancel takes slots 0 and 1, No takes 2 and 3, and Save takes 4 and 5, which fills
		// all six.
		int i = 0;
		choices[i++] = getCommonUIResourceBundle().getString("Cancel");
		choices[i++] = "butnCancel";

		choices[i++] = getCommonUIResourceBundle().getString("No");
		choices[i++] = "butnNo";
		choices[i++] = getCommonUIResourceBundle().getString("Prompt.SaveUnsavedProgram.SaveButton");
		choices[i++] = "butnSave";

		// The message placeholder is filled with the dummy file name, and the warning icon is
		// loaded from the classpath.
		PromptDialog.showMutipleChoiceDialog(

		getCommonUIResourceBundle().getString("Prompt.SaveUnsavedProgram.Title"),

		MessageFormat.format(getCommonUIResourceBundle().getString("Prompt.SaveUnsavedProgram.Message"), getDummyFileName()),

		"dlgSaveUnsavedProgram",

		choices, new Image(ShowErrorsPromptsBuiltInTest.class.getResource("/com/ti/et/elg/commonUISupport/icons/dialog_warning.png").toExternalForm()));

		// Testing mac32bitErrorDialog (Title=mac32bitError.title ; Message=mac32bitError.message)
		PromptDialog.showUserError(getResourceBundle().getString("mac32bitError.title"), getResourceBundle().getString("mac32bitError.message"));

		// Testing macConnectWarningDialog (Title=macConnectCommManagerWarning.title ; Message=macConnectCommManagerWarning.message)
		PromptDialog.showUserNotification(getResourceBundle().getString("macConnectCommManagerWarning.title"), getResourceBundle().getString("macConnectCommManagerWarning.message"));

		// testNotification introduces each group of dialogs before it is shown.
		testNotification("Now we will show error messages related with OS/App bundle feature.");
		this.errorCodes.forEach((errorCode) -> {
			// Each code is wrapped in a TIStatus and translated for bundle processing. The mocked
			// device and the dummy file name feed the message, and msg[0] and msg[1] become the
			// title and the body.
			String[] msg = ErrorTranslator.errorCodeToMessage(TransactionType.BUNDLE_PROCESSING, new TIStatus(errorCode), getMockedDevice(), getDummyFileName());
			PromptDialog.showUserError(msg[0], msg[1]);
		});
		
		testNotification("Now we will show error messages related with DataImportWizard.");
		// This File exists only so its name and absolute path can be placed into the import
		// messages.
		File file = new File(getDummyFileName());

		// importDataDialog with multiple files
		choices = new String[] { CommonUISupportResourceBundle.BUNDLE.getString("Cancel"), "butnCancel", CommonUISupportResourceBundle.BUNDLE.getString("Ok"), "butnOk" };

		PromptDialog.showMutipleChoiceDialog(null, // This message has no header

				MessageFormat.format(CommonUISupportResourceBundle.BUNDLE.getString("importDataDialog.multipleFiles"), file.getName()), "dlgChoiceFile", choices, new Image(this.getClass().getResource("/com/ti/et/elg/commonUISupport/icons/dialog_warning.png").toExternalForm()));

		// Status 115 is translated with no device and the full path, and the error is then shown
		// with the main stage as its owner.
		String[] msg = ErrorTranslator.errorCodeToMessage(TransactionType.IMPORTING_DATA_FROM_FILE, new TIStatus(115), null, file.getAbsolutePath());
		PromptDialog.showUserError(msg[0], msg[1], CommonConstants.getMainStage());

		// The array is replaced by one with exactly two label and id pairs.
		choices = new String[4];
		choices[0] = this.getCommonUIResourceBundle().getString("Skip");
		choices[1] = "butnSkip";
		choices[2] = this.getCommonUIResourceBundle().getString("OpenAnyway");
		choices[3] = "butnOpenAnyway";

		String message = getCommonUIResourceBundle().getString("Prompt.IgnoreFileChecksum.Message");
		// MessageFormat fills the first placeholder with "Test".
		message = MessageFormat.format(message, "Test");

		PromptDialog.showMutipleChoiceDialog(

			getCommonUIResourceBundle().getString("Prompt.IgnoreFileChecksum.Title"),

			message,

			"dlgIgnoreProgramChecksum",

			choices, new Image(this.getClass().getResource("/com/ti/et/elg/commonUISupport/icons/dialog_warning.png").toExternalForm()));

		choices = new String[4];
		choices[0] = this.getCommonUIResourceBundle().getString("Cancel");
		choices[1] = "butnCancel";
		// The quit button shows the dialog title in upper case.
		choices[2] = this.getCommonUIResourceBundle().getString("Prompt.quitExamMode.dialog.title").toUpperCase();
		choices[3] = "butnQuitExamMode";

		String title = this.getCommonUIResourceBundle().getString("Prompt.quitExamMode.dialog.title");
		// The icon is loaded once and reused by all four exam-mode dialogs below.
		Image warningIcon = new Image(this.getClass().getResource("/com/ti/et/elg/commonUISupport/icons/dialog_warning.png").toExternalForm());

		// The "All" and "Single" variants share the title and the buttons and differ only in their
		// message and dialog id.
		PromptDialog.showMutipleChoiceDialog(

			title,

			this.getCommonUIResourceBundle().getString("Prompt.quitExamMode.dialog.message"),

			"dlgQuitExamModeAll",

		   choices, warningIcon);

		PromptDialog.showMutipleChoiceDialog(

				title,

				this.getCommonUIResourceBundle().getString("Prompt.quitExamMode.dialog.single.message"),

				"dlgQuitExamModeSingle",

			   choices, warningIcon);

		// A new array is filled here, so the array already passed to the earlier exam-mode dialogs
		// is not overwritten.
		choices = new String[4];

		title = this.getCommonUIResourceBundle().getString("Prompt.quitExamMode.france.dialog.title");

		String cancel = this.getCommonUIResourceBundle().getString("Prompt.quitExamMode.france.dialog.btn.cancel");
		String quitButton = title.toUpperCase();

		choices[0] = cancel;
		choices[1] = "butnCancel";
		choices[2] = quitButton;
		choices[3] = "butnQuitExamMode";

		// The France variants reuse the same dialog ids as the general exam-mode dialogs.
		PromptDialog.showMutipleChoiceDialog(

			title,

			this.getCommonUIResourceBundle().getString("Prompt.quitExamMode.france.dialog.message"),

			"dlgQuitExamModeAll",

		   choices, warningIcon);

		PromptDialog.showMutipleChoiceDialog(

				title,

				this.getCommonUIResourceBundle().getString("Prompt.quitExamMode.france.dialog.single.message"),

				"dlgQuitExamModeSingle",

			   choices, warningIcon);

		testNotification("Now we will show general dialogs from app.");
		// The EULA dialog is shown with a null first argument and the TIC product mode.
		EULAManager.showEULADialog(null, CommonConstants.ProductMode.TIC);

		// The last dialog has an empty title and shows only the closing label.
		PromptDialog.showUserNotification("", this.getResourceBundle().getString("closeDialog.label"));
	}
}

package com.ti.et.smartview.license.dialog;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.smartview.license.config.TILicenseResourceBundle;

import java.util.List;

import javafx.stage.Stage;

/**
 * A dialog to ask the user to proceed with sign out.
 */
public final class LogOutDialog extends LicensePromptDialog {

    // sign out and cancel buttons
    private PromptButton cancelButton;
    private PromptButton signOutButton;

    // message text
    private PromptMessage messageText;

    /**
     * Default constructor
     * @param stage main stage for this dialog
     */
    public LogOutDialog(Stage stage) {

        super(stage);

        cancelButton = new PromptButton("btnCancel", CommonUISupportResourceBundle.BUNDLE.getString("Cancel"), Outcome.CANCEL);
        signOutButton = new PromptButton("btnSignOut", TILicenseResourceBundle.BUNDLE.getString("oauth.dlgLogOut.signOut"), Outcome.CONFIRM);

        // The buttons must be added before initialize() so they reach the button bar, Cancel first
        // and then Sign out.
        buttons.addAll(List.of(cancelButton, signOutButton));

        messageText = new PromptMessage("txtMessage", TILicenseResourceBundle.BUNDLE.getString("oauth.dlgLogOut.message"));
    }

    @Override
    public final void initialize() {
        // super.initialize() runs first because contentPane and the icon exist only after the FXML
        // is loaded.
        super.initialize();

        setWarningIcon();

        // The FXML content is replaced by the single message; this dialog passes no messages list.
        contentPane.getChildren().clear();
        contentPane.getChildren().add(messageText);
    }
}

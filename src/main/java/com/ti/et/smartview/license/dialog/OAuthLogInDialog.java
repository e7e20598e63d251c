/*
 * Sign-in prompt built on LicensePromptDialog. The constructor creates a purchase button that
 * opens a product-specific web page and a sign-in button whose disabled state is bound to a bridge
 * property, then queues both buttons and a message. initialize() registers a close-request
 * callback to the bridge, runs the base initialize and puts the message into the content pane. The
 * bridge is told of sign-in clicks and of window close requests.
 */
package com.ti.et.smartview.license.dialog;

import com.ti.et.smartview.concurrency.ConcurrencyManager;
import com.ti.et.smartview.config.ProductConstants;
import com.ti.et.smartview.license.config.TILicenseResourceBundle;
import com.ti.et.smartview.license.oauth.ui.OAuthLogInDialogBridge;
import com.ti.et.smartview.license.utils.TIBrowserLauncher;
import com.ti.et.utils.log.Logger2;

import java.io.IOException;

import javafx.scene.control.Button;
import javafx.stage.Stage;

/**
 * LogInDialog with OAuth specific contents (e.g. button).
 */
public class OAuthLogInDialog extends LicensePromptDialog {

    /**
     * Logging tag
     */
    private static final String logTag2 = OAuthLogInDialog.class.getSimpleName();

    /**
     * OAuth bridge notified about the dialog's actions
     */
    private OAuthLogInDialogBridge bridge;


    // UI Components

    // sign in and purchase buttons
    private Button purchaseButton;
    /**
     * The sign-in button's disabled state comes only from the bridge property it is bound to.
     */
    private PromptButton signInButton;

    // message text
    private PromptMessage messageText;

    // Set default delay of 5 seconds
    private int resetDelayMillis = 5000;

    /**
     * Default constructor
     * @param bridge between the dialog and the OAuth logic
     * @param stage main stage for this dialog
     */
    public OAuthLogInDialog
    (OAuthLogInDialogBridge bridge, Stage stage) {
        // The base constructor creates the Stage, so getStage() is already valid in initialize().
        super(stage);

        this.bridge = bridge;


        purchaseButton = new Button(TILicenseResourceBundle.BUNDLE.getString("oauth.dlgLogIn.purchaseLicense"));
        purchaseButton.setId("btnPurchase");

        purchaseButton.setOnAction(e -> {
            try {
                // The product key picks a path appended to base.url. For example, "84" opens
                // base.url followed by "/ti84ce-smartview", and any unlisted key opens base.url
                // alone.
                switch (ProductConstants.productKey) {
                    case "83":
                        TIBrowserLauncher.executeURLInBrowser(TILicenseResourceBundle.BUNDLE.getString("base.url") + "/ti83ce-smartview");
                        break;
                    case "84":
                        TIBrowserLauncher.executeURLInBrowser(TILicenseResourceBundle.BUNDLE.getString("base.url") + "/ti84ce-smartview");
                        break;
                    case "CE-T":
                        TIBrowserLauncher.executeURLInBrowser(TILicenseResourceBundle.BUNDLE.getString("base.url") + "/ti84cet-smartview");
                        break;
                    case "MathPrint":
                        TIBrowserLauncher.executeURLInBrowser(TILicenseResourceBundle.BUNDLE.getString("base.url") + "/ti-smartview-mathprint");
                        break;
                    default:
                        // redirect to education
                        TIBrowserLauncher.executeURLInBrowser(TILicenseResourceBundle.BUNDLE.getString("base.url"));
                        Logger2.debug(logTag2, "Setting URL to education.ti.com by default");
                }
            } catch (IOException e1) {
                // A launch failure is only logged, and the dialog stays open.
                Logger2.error(logTag2, "Failed to launch browser.", e1);
            }
        });

        // The CONFIRM outcome is never applied, because setOnAction below replaces the
        // PromptButton handler, so clicking sign-in neither sets the result nor closes the dialog.
        signInButton = new PromptButton("btnSignIn", TILicenseResourceBundle.BUNDLE.getString("oauth.dlgLogIn.signIn"), Outcome.CONFIRM);
        // Because of the binding, the disabled state cannot be set directly and is changed only
        // through the bridge property.
        signInButton.disableProperty().bind(bridge.signInButtonProperty());
        signInButton.setOnAction(e -> {
            // Setting the property disables the button at once, which blocks repeated clicks.
            bridge.signInButtonProperty().set(true);
            bridge.btnSignInCalled();
            // Reset the sign in button state after the delay
           ConcurrencyManager.getInstance().scheduleThread(() -> {
                    bridge.signInButtonProperty().set(false);
            }, resetDelayMillis, true);

        });

        // buttons
        buttons.add(purchaseButton);
        // purchaseButton is a plain Button, so the base initialize gives only signInButton a
        // dialog reference. Both buttons are added to the bar in this order.
        buttons.add(signInButton);

        messageText = new PromptMessage("txtLoginMessage", TILicenseResourceBundle.BUNDLE.getString("oauth.dlgLogIn.message"));
    }

    /**
     * Set up on close request to call closeDialogCalled
     */
    @Override
    public final void initialize() {
        // JavaFX fires this only for window-system close requests, such as the title-bar close,
        // not for stage.close() called by Escape or a button.
        getStage().setOnCloseRequest(event -> {
            bridge.closeDialogCalled();
        });

        super.initialize();

        setWarningIcon();

        // The clear removes whatever the layout placed in the content pane, so only the login
        // message is shown.
        contentPane.getChildren().clear();
        contentPane.getChildren().add(messageText);
        // With focus on sign-in, Enter triggers the button's key handler, which fires its action.
        signInButton.requestFocus();
    }
}

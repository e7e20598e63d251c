package com.ti.et.smartview.license.dialog;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.utils.FXNodeUtils;
import com.ti.et.smartview.license.config.TILicenseResourceBundle;
import com.ti.et.smartview.license.errors.TILicenseError;
import com.ti.et.smartview.license.utils.TIBrowserLauncher;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.environment.AppEnvironment;

import java.io.IOException;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.scene.control.Button;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.text.Text;

/**
 * A Dialog used for displaying a TILicenseError
 */
public class LicenseErrorDialog {

    /**
     * Logging tag
     */
    private static final String logTag = LicenseErrorDialog.class.getSimpleName();

    /**
     * Displays a licence error dialog
     *
     * @return Outcome of the dialog
     */
    public static LicensePromptDialog.Outcome showError(TILicenseError error) {
        // The outcome is CONFIRM from the OK button. It is UNDEFINED if the dialog is closed with
        // Escape or the window's close, or if building failed and nothing was shown.
        LicensePromptDialog dialog = buildDialog(error);
        return dialog.showAndWaitResult();
    }

    /**
     * Displays the TILicenseError prompt. Adds a CTRL/CMD+SHIFT+F key binding to the Dialog that forces a sign out.
     *
     * @return true if a forced sign out was requested, otherwise false
     */
    public static boolean showAndCheckForceSignOut(TILicenseError error) {

        LicensePromptDialog dialog = buildDialog(error);

        // Override CTRL/CMD+SHIFT+F for a forced sign out
        EventHandler<? super KeyEvent> previous = dialog.getStage().getScene().getOnKeyPressed();
        // The previous handler is the one initialize() installed for Escape. It is chained here so
        // Escape still closes the dialog; replacing it outright would lose that.
        dialog.getStage().getScene().setOnKeyPressed(event -> {
            previous.handle(event);
            if (event.getCode() == KeyCode.F) {
                // The modifier is Ctrl on Windows and Cmd (Meta) elsewhere, always together with
                // Shift.
                if (event.isShiftDown()
                        && (AppEnvironment.isWindows() ? event.isControlDown() : event.isMetaDown())) {
                    // The result is set before closing so that showAndWaitResult returns
                    // FORCE_SIGNOUT instead of the default.
                    dialog.setResult(LicensePromptDialog.Outcome.FORCE_SIGNOUT);
                    // Close later on the FX application thread
                    Platform.runLater(() -> dialog.close());
                }
            }
        });

        // OK gives CONFIRM, so this is true only when the key binding was used.
        return dialog.showAndWaitResult() == LicensePromptDialog.Outcome.FORCE_SIGNOUT;
    }

    /**
     * Builds (but does not show) a simple error dialog for the given TILicenseError.
     *
     * @param error to be displayed in the dialog
     * @return dialog
     */
    private static LicensePromptDialog buildDialog(TILicenseError error) {
        // build button list
        Button button = new LicensePromptDialog.PromptButton("butnOk", CommonUISupportResourceBundle.BUNDLE.getString("Ok"), LicensePromptDialog.Outcome.CONFIRM);
        ArrayList<Button> buttonList = new ArrayList<>();
        buttonList.add(button);


        // build text list
        ArrayList<Text> textList = new ArrayList<>();
        // The first text holds the description, the error code and the "more info" label,
        // separated by blank lines and wrapped at 315 px.
        textList.add(FXNodeUtils.build(new Text(), text -> {
            text.setText(error.getErrorDescription() + "\n\n" +
                            error.getErrorCodeText() + "\n\n" +
                            TILicenseResourceBundle.BUNDLE.getString("err.dialog.moreInfo.label"));
            text.setWrappingWidth(315.0);
        }));

        // The link text opens in the browser on a click, or on Space or Enter while it has focus.
        textList.add(FXNodeUtils.build(new Text(), text -> {
            text.setText(error.getErrorWebLink());
            text.getStyleClass().add("license-prompt-url");
            text.setWrappingWidth(315.0);
            text.setOnMouseClicked(event -> {
                text.requestFocus();
                openLink(text.getText());
            });
            text.setOnKeyPressed(event -> {
                if (event.getCode() == KeyCode.SPACE || event.getCode() == KeyCode.ENTER) {
                    text.requestFocus();
                    openLink(text.getText());
                }
            });
        }));

        // The main stage may not exist yet, so the splash stage is used as owner instead. A null
        // owner is accepted by LicensePromptDialog.
        boolean ownerExists = CommonConstants.getMainStage() != null;
        Logger2.debug(logTag, "Main win available: " + ownerExists);
        LicensePromptDialog dialog = new LicensePromptDialog(
                (ownerExists)? CommonConstants.getMainStage() : CommonConstants.getSplashStage(),
                textList,
                buttonList);

        dialog.initialize();
        // Focus is requested only after initialize() has placed the button in the dialog, so Enter
        // confirms by default.
        button.requestFocus();

        return dialog;
    }

    /**
     * Open a link in the system standard browser
     *
     * @param urlString String of the full url to be opened
     */
    private static void openLink(String urlString) {
        try {
            TIBrowserLauncher.executeURLInBrowser(urlString);
        } catch (IOException e) {
            // A browser failure is only logged; the dialog stays open and no outcome changes.
            Logger2.debug(logTag, "Could not open link: " + e.getMessage());
        }
    }

}

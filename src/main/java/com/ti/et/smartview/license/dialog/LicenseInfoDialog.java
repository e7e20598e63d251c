/*
 * Shows an application-modal window with the current entitlement details, loaded from an FXML
 * layout for which this instance is the controller, so the loader fills the @FXML label fields
 * before show() writes entitlement values into them. The constructor only stores the entitlement.
 * show() builds a fresh Stage, wires the Escape and Ctrl+Alt+H keys, adds an OK button and blocks
 * in showAndWait until close() ends it. Ctrl+Alt+H toggles the extra details box in place and
 * resizes the window to fit.
 */
package com.ti.et.smartview.license.dialog;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.customComponents.TISelectableLabel;
import com.ti.et.elg.commonUISupport.imageUtils.ImageManipulationUtilities;
import com.ti.et.smartview.license.config.TILicenseResourceBundle;
import com.ti.et.smartview.license.model.EntitlementInformation;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.environment.AppEnvironment;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * A dialog for showing current entitlement information
 */
public class LicenseInfoDialog {

    /**
     * Logging tag
     */
    private static final String logTag = LicenseInfoDialog.class.getSimpleName();

    // dialog stage
    private Stage stage;

    //entitlement
    private EntitlementInformation entitlement;

    // is the additional information shown in the UI.
    private boolean additionalInfoShown = false;


    // UI Components

    // OK button to close dialog
    private LicensePromptDialog.PromptButton okButton;

    // Basic and additional labels to display entitlement information
    @FXML
    private Label valueAccount;
    @FXML
    private Label valueSubscriptionExp;
    @FXML
    private Label valueSessionExp;

    // container for the additional labels, its visibility is toggled by pressing (CTRL + ALT + H)
    @FXML
    private VBox additionalInfo;
    @FXML
    private Label valueServer;
    @FXML
    private Label valueSessionStart;
    @FXML
    private Label valueSubscriptionStart;
    @FXML
    private Label valueRefreshPeriod;
    @FXML
    private Label valueLastRefresh;
    @FXML
    private Label valueTokenExp;
    @FXML
    private TISelectableLabel valueHWID;
    @FXML
    private HBox btnsContainer;


    /**
     * Default constructor
     *
     * @param entitlement information to be displayed
     */
    public LicenseInfoDialog(EntitlementInformation entitlement) {
        // This Stage is replaced in show(); it exists so that stage.isShowing() and close() have a
        // non-null stage before the first show.
        this.stage = new Stage();
        this.entitlement = entitlement;
    }

    /**
     * Shows the dialog, if not already shown, and waits until it is closed.
     */
    public final void show() {
        // A call made while this instance's window is already open returns at once, so one
        // instance never opens two windows.
        if (!stage.isShowing()) {

            try {
                // a stage takes its modality and owner once: each show gets a new one
                stage = new Stage();

                LicenseInfoDialog dialogController = this;
                FXMLLoader fxmlLoader = new FXMLLoader(
                        LicenseInfoDialog.class.getResource("/com/ti/et/smartview/license/ui/LicenseInfoDialog.fxml"));
                fxmlLoader.setClassLoader(LicenseInfoDialog.class.getClassLoader());
                fxmlLoader.setResources(TILicenseResourceBundle.BUNDLE);
                // The controller must be set before load() so that the loader injects the @FXML
                // fields into this instance rather than creating a new one.
                fxmlLoader.setController(dialogController);
                // After a successful load, btnsContainer and the value labels are non-null. A
                // missing or broken layout throws IOException, which is caught below.
                Pane root = fxmlLoader.load();

                Scene scene = new Scene(root);

                // Handle key-pressed.
                scene.setOnKeyPressed(event -> {
                    if (event.getCode() == KeyCode.ESCAPE) {
                        close();
                    } else if (event.getCode() == KeyCode.H) {
                        if (event.isControlDown() && event.isAltDown()) {
                            // The toggle state is kept on the instance, so it carries over to
                            // later show() calls on the same dialog.
                            additionalInfoShown = !additionalInfoShown;
                            additionalInfo.setVisible(additionalInfoShown);
                            // Clearing managed as well as visible makes the hidden box take no
                            // layout space.
                            additionalInfo.setManaged(additionalInfoShown);
                            // The stage is not resizable, so the window is refitted here each time
                            // the box appears or disappears.
                            stage.sizeToScene();
                        }
                    }
                });

                // Modality and owner must be set before the stage is first shown. If the main
                // stage is null, the window simply has no owner.
                stage.initModality(Modality.APPLICATION_MODAL);
                stage.setResizable(false);
                stage.setScene(scene);

                stage.initOwner(CommonConstants.getMainStage());
                if (AppEnvironment.isWindows()) {
                    Image image = ImageManipulationUtilities.getImageFromURL(LicenseInfoDialog.class.getResource(CommonConstants.getWindowIcon()));
                    if (image != null) {
                        stage.getIcons().add(image);
                    }
                }


                // Add button to bar.
                okButton = new LicensePromptDialog.PromptButton("btnOk", CommonUISupportResourceBundle.BUNDLE.getString("Ok"), LicensePromptDialog.Outcome.CONFIRM);
                // This replaces the PromptButton's own handler, and setDialog is never called, so
                // the CONFIRM outcome is unused and OK only closes the window.
                okButton.setOnAction(e -> close());
                btnsContainer.getChildren().add(okButton);

                // null check for entitlement
                if (entitlement != null) {
                    // Cut off the account name if it is too long
                    String account = entitlement.getAccount();
                    // A 30-character account name becomes its first 25 characters plus "...", 28
                    // characters in all. A name of exactly 25 characters is kept as is.
                    if (account.length() > 25) {
                        account = account.substring(0, 25) + "...";
                    }
                    // Set labels for displaying entitlement information
                    valueAccount.setText(account);
                    valueSubscriptionExp.setText(entitlement.getSubscriptionExpirationDate());
                    valueSessionExp.setText(entitlement.getSessionRemainingTime());
                    valueServer.setText(entitlement.getServerInformation());
                    valueSessionStart.setText(entitlement.getSessionStartDateTime());
                    valueSubscriptionStart.setText(entitlement.getSubscriptionStartDateTime());
                    valueHWID.setText(entitlement.getHardwareID());
                    valueRefreshPeriod.setText(entitlement.getRefreshPeriodInMinutes());
                    valueLastRefresh.setText(entitlement.getLastRefreshDateTime());
                    valueTokenExp.setText(entitlement.getAcessTokenExpirationDateTime());
                }
                // Blocks until the window is closed by OK, Escape or the window's close control.
                stage.showAndWait();
            } catch (IOException ex) {
                // On failure the error is only logged at debug level and no window appears. The
                // new stage stays unshown, so a later show() tries again.
                Logger2.debug(logTag, "Could not show LicenseInfo dialog: " + ex.getMessage());
            }
        }
    }

    /**
     * The isShowing check makes repeated close calls, for example Escape followed by OK, harmless.
     */
    private void close() {
        if (stage.isShowing()) {
            stage.close();
        }
    }
}

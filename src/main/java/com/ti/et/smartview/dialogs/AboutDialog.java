package com.ti.et.smartview.dialogs;

import com.ti.et.elg.commonUISupport.commonActions.VisitTIEducationAction;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.customComponents.TIDialogButton;
import com.ti.et.smartview.Resources;
import com.ti.et.smartview.actions.PrivacyPolicyAction;
import com.ti.et.smartview.config.ProductConstants;
import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.log.Logger2;

import java.io.IOException;
import java.text.MessageFormat;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 *
 * Provides information about the application
 */
public class AboutDialog {

	/**
	 * Injected by FXMLLoader.load through matching fx:id names; it stays null until showAndWait
	 * has loaded the FXML.
	 */
	@FXML private Label lblTISmartViewName;
    @FXML private Label lblTISmartViewVersion;
    @FXML private Label lblFldTISmartViewCopyright;
    @FXML private TIDialogButton butnEducationTICom;
    @FXML private TIDialogButton butnTIPrivacyLink;

    @FXML
    private Label lblTISmartViewSlogan;

    private final static String logTag = AboutDialog.class.getSimpleName();
    private Scene scene;

    /**
     * Static, so it is shared by every instance. It is set before the window opens and cleared
     * after the window closes or when loading throws IOException.
     */
    private static boolean showing = false;

    public AboutDialog() {

    }

    public void showAndWait() {
        try {
            // While another about window is open, the call returns at once and does nothing.
            if (!showing) {
                final Stage stage = new Stage();
                showing = true;
                // Window-modal blocks input only to the owning main stage.
                stage.initModality(Modality.WINDOW_MODAL);
                stage.initOwner(ProductConstants.getMainStage());
                // Windows gets a utility-style frame; other systems get a normal decorated window.
                stage.initStyle((AppEnvironment.isWindows()) ? StageStyle.UTILITY : StageStyle.DECORATED);
                final FXMLLoader loader = new FXMLLoader(getClass().getResource("/com/ti/et/smartview/dialogs/aboutDialog.fxml"));
                loader.setClassLoader(AboutDialog.class.getClassLoader());
                loader.setResources(Resources.STRINGS);
                // The controller must be set before load so that the @FXML fields of this instance
                // are injected.
                loader.setController(this);
                Parent content = loader.load();

                // The label's text from the FXML is the lead-in; a space and the formatted version
                // are appended to it.
                StringBuilder sbVersion = new StringBuilder(this.lblTISmartViewVersion.getText());
                // BUILD_YEAR, or the fallback when it is unset, fills the first placeholder of the
                // about.infoText pattern.
                Object[] params = {System.getProperty("BUILD_YEAR", "2019")};
                String copyright = MessageFormat.format(Resources.STRINGS.getString("about.infoText"), params);

                //Append the version
                sbVersion.append(' ');

                // Shows the last dotted component as the build number in parentheses; for example,
                // "6.0.4.DEV" splits into 6, 0, 4 and DEV and is shown as "6.0.4 (DEV)".
                String[] majorminor = (ProductConstants.version).split("\\.");
                StringBuilder fmt_buildNum = new StringBuilder();
                if (majorminor.length > 0) {
                    fmt_buildNum.append(majorminor[0]);
                    for (int i = 1; i < majorminor.length - 1; i++) { //Append major.minor
                        fmt_buildNum.append('.');
                        fmt_buildNum.append(majorminor[i]);
                    }
                    fmt_buildNum.append(" (");
                    fmt_buildNum.append(majorminor[majorminor.length - 1]);
                    fmt_buildNum.append(')');
                    sbVersion.append(fmt_buildNum.toString());
                } else {
                    sbVersion.append(ProductConstants.version);
                }


                this.lblTISmartViewVersion.setText(sbVersion.toString());
                this.lblFldTISmartViewCopyright.setText(copyright);


                // The 83 product rewrites each "84" in the FXML slogan to "83". MathPrint and CE-T
                // replace both the name and the slogan from resources, and 84 keeps the FXML text.
                if (ProductConstants.productKey.equals("83")) {
                    this.lblTISmartViewSlogan.setText(this.lblTISmartViewSlogan.getText().replace("84", String.valueOf(ProductConstants.productKey)));
                } else if (ProductConstants.productKey.equals("MathPrint")) {
                    this.lblTISmartViewSlogan.setText(Resources.STRINGS.getString("about.MathPrint.slogan"));
                    this.lblTISmartViewName.setText(Resources.STRINGS.getString("product.MathPrint.name"));
                } else if (ProductConstants.productKey.equals("CE-T")) {
                    this.lblTISmartViewSlogan.setText(Resources.STRINGS.getString("about.CET.slogan"));
                    this.lblTISmartViewName.setText(Resources.STRINGS.getString("product.CET.name"));
                }

                scene = new Scene(content);
                // Added after the main sheet, so its rules take precedence over main-sheet rules
                // of equal specificity.
                scene.getStylesheets().add(CommonConstants.getMainStyleSheet());
                scene.getStylesheets().add(CommonConstants.getSpecificStyleSheet());

                // Runs on key release and checks the combinations in order. Shift+Ctrl+E keeps the
                // window open, while Shift+Ctrl+S and Shift+Ctrl+Alt+R close it after starting
                // their tests.
                scene.setOnKeyReleased(new EventHandler<KeyEvent>() {
                    public void handle(KeyEvent ke) {
                        if (ke.getCode() == KeyCode.ESCAPE) {
                            stage.close();
                        } else if (ke.isShiftDown()
                                && ke.isControlDown()
                                && ke.getCode() == KeyCode.E) {
                            /* SHIFT + CTRL + E: run the error prompts built-in test */
                            SVErrorsPromptsBuiltInTest.getInstance().runTest();
                        } else if (ke.isShiftDown()
                                && ke.isControlDown()
                                && ke.getCode() == KeyCode.S) {
                            /* SHIFT + CTRL + S: run the switch emulators built-in test */
                            SwitchEmulatorsBuiltInTest.promptAndStart();
                            stage.close();
                        } else if (ke.isShiftDown()
                                && ke.isControlDown()
                                && ke.isAltDown()
                                && ke.getCode() == KeyCode.R) {
                            /* SHIFT + CTRL + ALT + R: Start Require Motif Test */
                            RequireMotifBuiltInTest.start();
                            stage.close();
                        }
                    }
                });

                butnEducationTICom.setOnAction(VisitTIEducationAction.getInstance().getEventHandler());
                butnTIPrivacyLink.setOnAction(PrivacyPolicyAction.getInstance().getEventHandler());

                stage.setResizable(false);
                stage.setScene(scene);
                // Blocks here until the window closes; only after that is the flag cleared.
                stage.showAndWait();
                showing = false;
            }
        } catch (IOException e) {
            // Cleared so that a later call can try again after a failed load.
            showing = false;
            Logger2.logException(logTag, "showAndWait", e);
        }
    }
}

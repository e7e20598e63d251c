/*
 * Builds the dialog shown at launch. The constructor creates the stage and reads the title, and
 * init loads the layout, applies the stylesheets, makes the stage application-modal and owns it to
 * the main stage. The layout path comes from getFxmlResourcePath, which subclasses can override to
 * load a different layout into the same setup. The OK button closes the stage. show displays it
 * without blocking, and init must run first so that the stage has a scene.
 */
package com.ti.et.smartview.dialogs;

import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.smartview.Resources;
import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.log.Logger2;

import edu.umd.cs.findbugs.annotations.SuppressFBWarnings;

import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 *
 * Dialog shown when the application is launched.
 */
public class LaunchDialog {
    /**
     * Injected by loader.load because this instance is the controller; init wires it to close the
     * stage.
     */
    @FXML
    @SuppressFBWarnings(value = "UR_UNINIT_READ", justification = "btnOk is initialized through fxmlLoad")
    protected Button butnOK;
    
    protected final Stage launchDialogStage;

    private final String logTag = LaunchDialog.class.getSimpleName();
    private final String title;

    public LaunchDialog(){
        this.launchDialogStage = new Stage();
        // Read from the resources once, at construction.
        this.title = Resources.STRINGS.getString("launchWindow.title");
    }

    public void init() {
        FXMLLoader loader;
        Parent p;

        try {
            loader = new FXMLLoader(getClass().getResource(getFxmlResourcePath()));
            loader.setClassLoader(LaunchDialog.class.getClassLoader());
            loader.setResources(Resources.STRINGS);
            loader.setController(this);
            p = loader.load();
            Scene s = new Scene(p);
            s.getStylesheets().add(CommonConstants.getMainStyleSheet());
            s.getStylesheets().add(CommonConstants.getSpecificStyleSheet());
            // Application-modal blocks input to every other window of the application while the
            // dialog is open.
            this.launchDialogStage.initModality(Modality.APPLICATION_MODAL);
            this.launchDialogStage.setTitle(this.title);
            this.launchDialogStage.setResizable(false);
            this.launchDialogStage.setScene(s);
            this.launchDialogStage.toFront();
            this.launchDialogStage.initOwner(CommonConstants.getMainStage());
            // Only on Windows does it copy the main stage's icons into this stage.
            if(AppEnvironment.isWindows())
                this.launchDialogStage.getIcons().addAll(CommonConstants.getMainStage().getIcons());
        } catch (IOException ex) {
            Logger2.logException(logTag, "Failed to show launch dialog.", ex);
        }
        
        butnOK.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent e) {
                launchDialogStage.close();
            }
        });
    }

    /**
     * Subclasses override this to swap the layout while keeping the rest of init.
     */
    protected String getFxmlResourcePath() {
        return "/com/ti/et/smartview/dialogs/launchDialog.fxml";
    }

    public void show() {
        // Returns at once; unlike showAndWait, it does not wait for the dialog to close.
        this.launchDialogStage.show();
    }

}

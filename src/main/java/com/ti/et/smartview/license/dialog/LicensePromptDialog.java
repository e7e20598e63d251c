package com.ti.et.smartview.license.dialog;

import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.imageUtils.ImageManipulationUtilities;
import com.ti.et.smartview.license.config.TILicenseResourceBundle;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.environment.AppEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.FlowPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * A modal dialog built from FXML that shows a list of text nodes and buttons. PromptButtons set
 * its outcome and close it.
 */
public class LicensePromptDialog {

    // Lists to save messages and buttons which will be added in .fxml file
    private List<Text> messages = new ArrayList<>();
    /**
     * Subclasses fill this in their constructors; the contents are added to the button bar by
     * initialize().
     */
    protected List<Button> buttons = new ArrayList<>();

    // flow pane for the text nodes
    @FXML
    private FlowPane msgContainer;

    // an HBox containing the buttons
    @FXML
    protected HBox btnsContainer;

    // image for the dialog icon
    @FXML
    private ImageView imgIcon;


    @FXML
    protected VBox contentPane;


    // dialog stage
    private Stage stage;

    // main stage used as dialog parent
    private Stage owner;

    // flag set when the dialog was initialized.
    private SimpleBooleanProperty initialized = new SimpleBooleanProperty(false);

    // outcome of the dialog when confirmed or canceled
    private Outcome result = Outcome.UNDEFINED;

    private static final String logTag = LicensePromptDialog.class.getSimpleName();

    /**
     * Create a new instance of a {@link LicensePromptDialog} using the specified stage as the parent (which maybe null)
     *
     * @param owner stage to use as the parent for this dialog, if null the dialog's parent is not defined
     */
    protected LicensePromptDialog(Stage owner) {

        this.owner = owner;
        // Each dialog owns one stage. Modality and owner are applied once, so the dialog can be
        // initialized only once.
        this.stage = new Stage();

    }

    public LicensePromptDialog(Stage owner, ArrayList<Text> messages, ArrayList<Button> buttons) {

         this(owner);

        // The lists are kept as given; their nodes are added to the layout in initialize().
        this.messages = messages;
        this.buttons = buttons;
    }


    /**
     * Constructs the dialog UI, loads it in this dialogs {@link Stage}
     */
    public void initialize() {

        // the FXML loader calls initialize() again once it has injected the fields
        if (initialized.get() || btnsContainer != null) {
            // A second call returns here. This also catches the FXML loader's callback, which
            // would otherwise load the FXML again.
            Logger2.debug(logTag, "Already Initialized");
            return;
        }


        try {

            FXMLLoader fxmlLoader = new FXMLLoader(
                    LicensePromptDialog.class.getResource("/com/ti/et/smartview/license/ui/LicensePromptDialog.fxml"));
            fxmlLoader.setClassLoader(LicensePromptDialog.class.getClassLoader());
            fxmlLoader.setResources(TILicenseResourceBundle.BUNDLE);
            fxmlLoader.setController(this);
            Pane root = fxmlLoader.load();

            Scene scene = new Scene(root);

            // Handle key-pressed.
            scene.setOnKeyPressed(event -> {
                // Escape closes without touching the result, so showAndWaitResult returns the
                // current result, UNDEFINED by default.
                if (event.getCode() == KeyCode.ESCAPE) {
                    close();
                }
            });

            // Modality and owner must be set before the first show.
            stage.initModality(Modality.APPLICATION_MODAL);
            stage.setResizable(false);
            stage.setScene(scene);

            // The owner may be null, in which case the dialog has no parent window.
            stage.initOwner(this.owner);

            if (AppEnvironment.isWindows()) {
                Image image = ImageManipulationUtilities.getImageFromURL(LicensePromptDialog.class.getResource(CommonConstants.getWindowIcon()));
                if (image != null) {
                    stage.getIcons().add(image);
                }
            }

            // add prompt buttons
            buttons.stream().
                    filter(button -> button instanceof PromptButton).
                    map(button -> (PromptButton) button).
                    forEach(button -> button.setDialog(this));

            // Buttons are linked to this dialog before being added, so their handler can set the
            // result and close it.
            btnsContainer.getChildren().addAll(buttons);

            // add prompt message
            msgContainer.getChildren().addAll(messages);

            // The error icon is the default. Subclasses switch to the warning icon after calling
            // super.initialize().
            setErrorIcon();

            // This is set only after every step succeeded. After an IOException, show() and
            // showAndWaitResult() do nothing.
            initialized.set(true);

        } catch (IOException ex) {
            Logger2.error(logTag, "Failed to initialize", ex);
        }
    }

    private void setErrorIcon() {
        // The other class is removed first so only one icon style applies; removing an absent
        // class changes nothing.
        imgIcon.getStyleClass().remove("img-warning");
        imgIcon.getStyleClass().add("img-error");
    }

    public final void setWarningIcon() {
        imgIcon.getStyleClass().remove("img-error");
        imgIcon.getStyleClass().add("img-warning");
    }

    /**
     * Show the dialog and wait until it is closed.
     * When the dialog is closed the result of the close is returned.
     *
     * @return Outcome of the dialog
     */
    public final Outcome showAndWaitResult() {
        // An uninitialized dialog is not shown, and the current result is returned at once.
        if (initialized.get()) {
            Logger2.debug(logTag, "Show dialog.");
            stage.showAndWait();
        }
        // The result is never reset, so a later call returns the outcome of the previous one
        // unless a new one is set.
        return result;
    }

    /**
     * Shows the dialog without waiting for it to be closed.
     */
    public final void show() {
        if (initialized.get()) {
            Logger2.debug(logTag, "Show dialog.");
            stage.show();
        }
    }

    /**
     * Closes the dialog, if shown.
     */
    public final void close() {

        if (stage.isShowing()) {

            // finally close it
            Logger2.debug(logTag, "Close dialog.");
            stage.close();
        }
    }


    /**
     * Sets the result of this dialog.
     *
     * @param result of the dialog, should be set to indicate how the dialog is closed
     */
    protected final void setResult(Outcome result) {
        this.result = result;
    }

    /**
     * Returns the stage of this dialog.
     *
     * @return {@link Stage} of this dialog
     */
    public final Stage getStage() {
        return stage;
    }

    /**
     * Quick and dirty decorator to auto set the dialog result and close the dialog upon a button click.
     */
    final static class PromptButton extends Button {
        /**
         * the outcome returned, when the button fires
         */
        private Outcome outcome;

        /**
         * the related dialog to close when pressed
         */
        private LicensePromptDialog dialog;

        /**
         * button handler: on press sets result, and closes the dialog.
         */
        private EventHandler<ActionEvent> handler = (e) -> {
            // A button never handed to a dialog does nothing on click.
            if (null != dialog) {
                // The outcome is read from the clicked button itself.
                PromptButton b = (PromptButton) e.getSource();
                dialog.setResult(b.outcome);
                dialog.close();
            }
        };


        /**
         * Create a new instance of a PromptButton with specified ID and label, that resolves to the given outcome
         *
         * @param id      of the new button
         * @param label   of the new button
         * @param outcome of the pressed button
         */
        public PromptButton(String id, String label, Outcome outcome) {
            super();
            setId(id);
            setText(label);
            // A later setOnAction on the button replaces this handler, and with it the
            // result-and-close behaviour.
            setOnAction(handler);
            this.outcome = outcome;

            // Handle key-pressed.
            setOnKeyPressed(event -> {
                if (event.getCode() == KeyCode.ENTER) {
                    // Enter is consumed so the scene's key handler does not also receive it.
                    // fire() then runs the action, just as a click would.
                    event.consume();
                    fire();
                }
            });
        }

        /**
         * Sets the dialog associated with this button, to close it by default when the button is pressed
         *
         * @param dialog the dialog to close when pressed
         */
        public final void setDialog(LicensePromptDialog dialog) {
            this.dialog = dialog;
        }

    }

    /**
     * Quick and dirty decorated Text node
     */
    final static class PromptMessage extends Text {

        /**
         * Create a new instance of a PromptMessage with specified id
         *
         * @param id of the new text node
         */
        private PromptMessage(String id) {
            setId(id);
            // Prompt messages wrap at 395 px, wider than the 315 px used by the error dialog.
            setWrappingWidth(395.0);
            getStyleClass().add("license-authmessage-text");
        }

        /**
         * Create a new instance of a PromptMessage with specified id and text.
         *
         * @param id of the new text node.
         * @param text of the new text node.
         */
        public PromptMessage(String id, String text) {
            this(id);
            setText(text);
        }
    }

    public enum Outcome {
        /**
         * UNDEFINED means no button set a result: the dialog was closed with Escape or the
         * window's close, or it was never shown.
         */
        CONFIRM, CANCEL, FORCE_SIGNOUT, UNDEFINED
    }
}

package com.ti.et.elg.commonUISupport.sendBundleToHHDialog;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.customComponents.TIDialogButton;
import com.ti.et.elg.connectServer.bundleProcessing.TIBundleUtils;
import com.ti.et.elg.connectServer.exports.ITIBundle;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.resourceManager.TIResourceBundle;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
 * Modal dialog for sending a bundle to handhelds. A single instance is reused, and showAndWait
 * returns the user's choice.
 */
public class SendBundleToHHDialog
{
    private static final String logTag = SendBundleToHHDialog.class.getSimpleName();
    
// ==================================================================================================================
// Enums.
    
    public enum BundleDialogResult
    {
        OPTION_SEND,
        OPTION_CANCEL,
        OPTION_ERROR;
    }
    
    public enum BundleDialogMode
    {
        RESTORE_BUNDLE,
        CUSTOM_BUNDLE;
    }
    
// ==================================================================================================================
// UI Controls.

    /**
     * General properties.
     */
    private static final TIResourceBundle resourceBundle = CommonUISupportResourceBundle.BUNDLE;
    /**
     * Built eagerly at class initialization, so the main stage from CommonConstants must already
     * exist when this class is first used.
     */
    private static final SendBundleToHHDialog INSTANCE = new SendBundleToHHDialog();
    
    
    @FXML
    private BorderPane dlgSendBundleToHH;
    
    @FXML
    private Label lblHeader;
    
    /* Action buttons */
    
    /**
     * When the cancel button is hit, we exit the dialog with no further
     * processing.
     */
    @FXML
    private TIDialogButton butnCancel;
    
    /**
     * When the Show Details button is clicked, we flip between the contents
     * and transfer panes.
     */
    @FXML
    private TIDialogButton butnShowHideContents;
    
    /**
     * When the send button is hit, we set the send result and exit the dialog.
     */
    @FXML
    private TIDialogButton butnSend;

// ==================================================================================================================
// Fields.
    
    private PaneBundleContents contentsPane;
    
    private PaneBundleTransfer transferPane;
    
    private BundleDialogMode bundleDialogMode;
    
    private Stage stage;
    
    private BundleDialogResult dialogResult;
    
    private TIDevice targetDevice;
    
    private List<TIVar> tiVars;
    
    /**
     * Bundle target type of targetDevice.
     */
    private ITIBundle.BundleTargetDevice targetDeviceType;
    
// ==================================================================================================================
// Public instance methods.
    
    /**
     * Singleton - private constructor.
     */
    private SendBundleToHHDialog()        
    {
       
        // On IOException the error is only logged, and stage stays null.
        try
        {
            
            // Get the document's control objects.
            FXMLLoader loader = new FXMLLoader();
            loader.setLocation(SendBundleToHHDialog.class.getResource("SendBundleToHHDialog.fxml"));
            loader.setClassLoader(SendBundleToHHDialog.class.getClassLoader());
            loader.setController(this);
            loader.setResources(resourceBundle);
            Parent root = loader.load();

            // Create the scene.
            Scene scene = new Scene(root);
            
            /*
             * When the escape key is hit, we cancel and close the dialog.
             */
            scene.setOnKeyPressed(new EventHandler<KeyEvent>()
            {
                @Override
                public void handle(KeyEvent event)
                {
                    if (event.getCode() == KeyCode.ESCAPE)
                    {                    
                        // The result is set before close() so showAndWait returns OPTION_CANCEL.
                        SendBundleToHHDialog.this.setDialogResult(BundleDialogResult.OPTION_CANCEL);
                        
                        SendBundleToHHDialog.this.close();
                    }
                }
            });

            this.stage = new Stage();
            this.stage.setScene(scene);
            this.stage.setResizable(false);
            // Application-modal and owned by the main stage, with its icons and stylesheets.
            this.stage.initModality(Modality.APPLICATION_MODAL);
            this.stage.initOwner(CommonConstants.getMainStage());
            this.stage.getIcons().addAll(CommonConstants.getMainStage().getIcons());
            this.stage.getScene().getStylesheets().add(CommonConstants.getMainStyleSheet());
            this.stage.getScene().getStylesheets().add(CommonConstants.getSpecificStyleSheet());

            // Handle the cancel in the case that the user presses the 'X' button.
            this.stage.setOnCloseRequest((WindowEvent event) ->
            {
                this.dialogResult = BundleDialogResult.OPTION_CANCEL;
                
                cleanUpPanes();
            });
            
            // Make our content panels.
            contentsPane = new PaneBundleContents();
            transferPane = new PaneBundleTransfer();
            
            // We use the toggle button to flip between panes.
            this.butnShowHideContents.setOnAction((event) ->
            {
                // Simple toggle.
                PaneBundle currentPane;
                // Shows the pane that is not currently in the centre.
                if (this.dlgSendBundleToHH.getCenter().equals(transferPane))
                {
                    currentPane = contentsPane;
                }
                else
                {
                    currentPane = transferPane;
                }
                
                // Button text and header come from the pane being shown.
                this.butnShowHideContents.setText(currentPane.getShowHideContentsString());
                this.lblHeader.setText(currentPane.getPaneHeaderString());
                
                this.dlgSendBundleToHH.setCenter(currentPane.getRoot());
            });

            // The cancel button should close the dialog.
            this.butnCancel.setOnAction((event) ->
            {
                this.dialogResult = BundleDialogResult.OPTION_CANCEL;
                this.close();
            });
            
            // The accept button should close the dialog and return to the calling module.
            this.butnSend.disableProperty().bind(this.transferPane.getDisableComponentsProperty());
            this.butnSend.setOnAction((event) ->
            {
                this.dialogResult = BundleDialogResult.OPTION_SEND;
                this.close();
            });
        }
        catch (IOException ex)
        {
            Logger2.logException(logTag, "Failed to load layout resource.", ex);
        }
        
    }   
    
    /**
     * Gets the live Send Bundle To HH Dialog.
     * 
     * @return The current Send Bundle To HH Dialog.
     */
    public static SendBundleToHHDialog getInstance()
    {
        return SendBundleToHHDialog.INSTANCE;
    }
    
    /**
     * Fills the panes for the given bundle and target device and shows the
     * dialog modally.
     * @param mode
     * @param targetDevice The src TIDevice that we're working with.
     * @param bundledVars The TIVars within the selected ITIBundle.
     * @param hhs
     * @param busyHHs
     * @return the user's final selected choices.     
     */
    public BundleDialogResult showAndWait(BundleDialogMode mode, TIDevice targetDevice, List<TIVar> bundledVars,
            List<TIDevice> hhs, ObservableList<TIDevice> busyHHs)
    {

        this.setBundleDialogMode(mode);
        this.setTargetDevice(targetDevice);
        this.setTiVars(bundledVars);
        // Bundle target type of the source device, passed to the transfer pane to filter
        // destinations.
        this.targetDeviceType = TIBundleUtils.getBundleTargetDeviceType(targetDevice);
        
        // Computed from the same type-35 test that PaneBundleContents.init relies on when reading
        // the OS revision.
        boolean hasInterpreter = bundledVars.stream()
                .anyMatch((TIVar tiVar) -> {
                    return (tiVar.getVarType() == 35) ? true : false;
                });
                
        this.transferPane.init(targetDevice.getDeviceName(), this.targetDeviceType, this.getBundleDialogMode(), hhs, busyHHs);
        this.contentsPane.init(targetDevice.getDeviceName(), bundledVars, hasInterpreter);
        
        // Each showing starts on the transfer pane.
        this.dlgSendBundleToHH.setCenter(this.transferPane);
        
        this.butnShowHideContents.setText(this.transferPane.getShowHideContentsString());
        this.lblHeader.setText(this.transferPane.getPaneHeaderString());

        this.butnSend.requestFocus();

        this.stage.setTitle(MessageFormat.format(
            resourceBundle.getString("sendBundleToHHDialog.title"),
                targetDevice.getDeviceName()));

        // Sized after the centre pane and texts are set, so the window fits the transfer pane.
        this.stage.sizeToScene();

        // A second call while the dialog is already showing returns OPTION_ERROR instead of
        // showing it again.
        if (this.stage != null
                && !this.stage.isShowing())
        {
            // Blocks until the stage closes. One of the close paths sets dialogResult first.
            this.stage.showAndWait();
            
        } else {
        	Logger2.logMessage(logTag, "Cannot have 2 instances of this dialog.");
        	return BundleDialogResult.OPTION_ERROR;
        }
        
        return this.dialogResult;
    }
    
    private void cleanUpPanes()
    {
        this.contentsPane.cleanUp();
        this.transferPane.cleanUp();
    }

    public void close()
    {
        // Panes are cleaned even when the stage is not showing.
        cleanUpPanes();

        if (this.stage != null)
        {
            if (this.stage.isShowing()){

                this.stage.close();
            }
        }
    }

// ==================================================================================================================
// Getters and Setters.
    
    public BundleDialogMode getBundleDialogMode()
    {
        return bundleDialogMode;
    }

    public void setBundleDialogMode(BundleDialogMode bundleDialogMode)
    {
        this.bundleDialogMode = bundleDialogMode;
    }
    
    public TIDevice getTargetDevice()
    {
        return targetDevice;
    }

    public void setTargetDevice(TIDevice targetDevice)
    {
        this.targetDevice = targetDevice;
    }
    
    public List<TIVar> getTiVars()
    {
        return tiVars;
    }

    public void setTiVars(List<TIVar> tiVars)
    {
        this.tiVars = tiVars;
    }
    
    /**
     * Package-private; the Escape key handler sets the result through this before closing.
     */
    final void setDialogResult(BundleDialogResult dialogResult)
    {
        this.dialogResult = dialogResult;
    }

}

/*
 * Builds the transfer view of the send-bundle dialog from its FXML: the transfer message,
 * mode-dependent warnings and an embedded destination-calculator pane. init fills the header and
 * message from the bundle folder name and shows either the restore or the custom warnings. It then
 * initializes the calculator pane and registers this pane as its device-list listener. The
 * listener callback inverts availability into disableComponents, which starts true and is reset to
 * true by every init, so the property reads disabled until the calculator pane reports usable
 * targets.
 */
package com.ti.et.elg.commonUISupport.sendBundleToHHDialog;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.sendToHandheldDialog.PaneDestinationCalculators;
import com.ti.et.elg.connectServer.exports.ITIBundle;
import com.ti.et.elg.connectServer.exports.TIDevice;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

/**
 * Shows the transfer message, the warnings and the destination calculators
 * for sending a bundle.
 */
public class PaneBundleTransfer extends VBox implements PaneBundle, PaneDestinationCalculators.DeviceListChangedListener
{
    
// ==================================================================================================================
// FXML UI Controls.

    @FXML
    private PaneBundleDestCalcs paneDestinationCalculators;
    
    /**
     * Shown only for restore bundles, together with transferWarning3.
     */
    @FXML
    private HBox transferWarning1;
    
    @FXML
    private HBox transferWarning3;
    
    /**
     * Shown only for custom bundles, the opposite case to warnings 1 and 3.
     */
    @FXML
    private HBox transferWarning4;
    
    /**
     * Text is set by init from the bundle folder name.
     */
    @FXML
    private Text lblTransferMessage;

// ==================================================================================================================
// Fields.

    private SimpleBooleanProperty disableComponents = new SimpleBooleanProperty(true);
    
    /**
     * Header text of pane.
     */
    private String paneHeader;

// ==================================================================================================================
// Public instance methods.

    /**
     * Constructor.
     * @throws IOException 
     */
    public PaneBundleTransfer() throws IOException
    {
         
        // Get the pane's control objects.
        FXMLLoader loader = new FXMLLoader();
        // The FXML is loaded with this object as both root and controller, so the @FXML fields are
        // filled by load and are available to init afterward.
        loader.setLocation(PaneBundleTransfer.class.getResource("PaneBundleTransfer.fxml"));
        loader.setResources(CommonUISupportResourceBundle.BUNDLE);
        loader.setClassLoader(PaneBundleTransfer.class.getClassLoader());
        loader.setController(this);
        loader.setRoot(this);
        loader.load();
    }   

    /**
     * Sets the header and message texts and initializes the layout's controls
     * after the pane is created.
     *
     * @param folderNameOfBundle
     * @param targetDeviceType The type of src device that this bundle targets.
     * @param sendBundleToHHDialogMode Custom Bundles have slightly different
     * warning messages than Restore Bundles
     * @param hhs
     * @param busyHHs
     */
    public void init(String folderNameOfBundle, ITIBundle.BundleTargetDevice targetDeviceType, SendBundleToHHDialog.BundleDialogMode sendBundleToHHDialogMode,
            List<TIDevice> hhs, ObservableList<TIDevice> busyHHs)
    {
        // Stays null until init runs, and getPaneHeaderString returns it as is.
        this.paneHeader = MessageFormat.format(
                CommonUISupportResourceBundle.BUNDLE.getString(
                        "sendBundleToHHDialog.transfer.header"),
                folderNameOfBundle);
        
        this.lblTransferMessage.setText(MessageFormat.format(
                CommonUISupportResourceBundle.BUNDLE.getString(
                        "sendBundleToHHDialog.transfer.message"),
                folderNameOfBundle));
        
        // For example, RESTORE_BUNDLE shows warnings 1 and 3 and hides 4, while CUSTOM_BUNDLE does
        // the reverse.
        boolean isRestoreBundle = sendBundleToHHDialogMode == SendBundleToHHDialog.BundleDialogMode.RESTORE_BUNDLE;
        udpateWarningMessages(isRestoreBundle);
        
        // Reset before the calculator pane is set up, so a state left from an earlier use of this
        // pane does not leave components enabled.
        this.disableComponents.setValue(true);
        this.paneDestinationCalculators.init(folderNameOfBundle, targetDeviceType, hhs, busyHHs );
        // Makes this pane the calculator pane's listener, so targetDevicesAvailable drives
        // disableComponents.
        this.paneDestinationCalculators.addDeviceListChangedListener(this);
    }

// ==================================================================================================================
// Warning messages.
    
    
    /**
     * We display different warning messages for restore and custom bundles. 
     * 
     * @param isRestoreBundle
     */
    public void udpateWarningMessages(boolean isRestoreBundle)
    {
        // setManaged together with setVisible makes a hidden warning take no layout space as well.
        this.transferWarning1.setManaged(isRestoreBundle);
        this.transferWarning1.setVisible(isRestoreBundle);
        
        this.transferWarning3.setManaged(isRestoreBundle);
        this.transferWarning3.setVisible(isRestoreBundle);
        
        this.transferWarning4.setManaged(!isRestoreBundle);
        this.transferWarning4.setVisible(!isRestoreBundle);
    }
    
// ==================================================================================================================
// Getters and Setters

    public BooleanProperty getDisableComponentsProperty ()
    {
        // Returns the live property rather than a value, so the dialog can bind its send button's
        // disable state to it.
        return this.disableComponents;
    }
    
    
// ==================================================================================================================
// PaneBundle method implementations.
    
    @Override
    public String getPaneHeaderString()
    {
        return this.paneHeader;
    }

    @Override
    public String getShowHideContentsString()
    {
        // The dialog puts this label on the toggle button while this pane is shown, so the button
        // offers the contents view.
        return CommonUISupportResourceBundle.BUNDLE.getString("sendBundleToHHDialog.btn.showContents");
    }
    
    @Override
    public Pane getRoot()
    {
        // The pane itself is the root, since the FXML was loaded with setRoot(this).
        return this;
    }

    @Override
    public void cleanUp()
    {
        // This pane holds no cleanup state of its own, so it delegates to the calculator pane.
        this.paneDestinationCalculators.cleanUp();
    }

    @Override
    public void targetDevicesAvailable(boolean targetDevicesAreAvailable)
    {
        // Inverted because the property means "disabled": true, for example, sets it to false and
        // the bound send button becomes enabled.
        this.disableComponents.set(!targetDevicesAreAvailable);
    }

// ==================================================================================================================
}

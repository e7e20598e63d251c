/*
 * Holds one key press history cell: init loads the cell's FXML with this object as controller,
 * stores the key and press count, tags the image with an id and wires a press and a click handler.
 * The press handler selects an item that is not yet selected and records this in selected; the
 * click handler then skips that one click and handles later clicks on a selected item. The shared
 * key press history service decides selection; this class only swaps the style classes that show
 * it.
 */
package com.ti.et.smartview.emulatorview;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.smartview.emulatorview.locator.EmulatorServiceLocator;
import com.ti.et.smartview.emulatorview.exports.KeyPressHistoryItemInterface;
import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.log.Logger2;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;

/**
 * Sub-controller that contains individual KPH item data. Each item
 * handles its own mouse click and press events to update the selection
 * of the key press history.
 */
public class KeyPressHistoryItemController implements KeyPressHistoryItemInterface {
	
	/**
	 * Image instances for the individual cell items.
	 */
	@FXML private TIImageView imgKeyPressImage;
	
	/**
	 * Package-private so the press and click handlers can read it and give it focus.
	 */
	@FXML BorderPane borderPaneShadowItem;

	/**
	 * Actual cell containing the image instances.
	 */
	private Node rootNode = null;
    private String key;
    private int counter;
    /**
     * Set by the press handler when that press selected this item, and cleared by the click
     * handler on the click that follows it.
     */
    boolean selected = false;
	KeyPressHistoryItemController selfItem;
    /**
     * Shared by all instances; each constructor takes the next value, so key ids are unique and
     * increase in creation order.
     */
    private static int instanceCount = 0;
    private int keyId = 0;
    	
	public KeyPressHistoryItemController() {
		keyId = instanceCount++;
	}
	
	@Override
	public Node getRootNode() {
		return rootNode;
	}

	@Override
	public Image getImage() {
		final Image val = imgKeyPressImage.getImage();
		if (val == null) {
			throw new IllegalAccessError("The Image you are trying to reach has not been set.");
		}
		return val;
	}

	@Override
	public void init(final String key, final ImageGroup kphGroup, final int counter, final boolean continuous, 
                     final String calculatorModel, final String faceplate) {
		FXMLLoader employeeFXMLLoader = null;
		try {
			// Set first so that the handlers created below, which act through selfItem, refer to
			// this item.
			selfItem = this;
			employeeFXMLLoader = new FXMLLoader (getClass().getResource("/com/ti/et/smartview/emulatorview/KeyPressHistoryItem.fxml") );
			employeeFXMLLoader.setClassLoader(KeyPressHistoryItemController.class.getClassLoader());
			employeeFXMLLoader.setResources(CommonUISupportResourceBundle.BUNDLE);
			employeeFXMLLoader.setController(this);
			// Loading injects imgKeyPressImage and borderPaneShadowItem; if it throws, the
			// IOException is logged and the rest of init is skipped, leaving rootNode null.
			rootNode = employeeFXMLLoader.load();
			borderPaneShadowItem.getStyleClass().add("contentPanelKPHItem");
			// Set ImageGroup
			imgKeyPressImage.setImageGroup(kphGroup);
            this.key = key;
            this.counter = counter;
						
			// Continuous takes priority over the counter. With model m, faceplate f and keyId 7,
			// counter 3 gives img_m_f_3_7 and counter 1 gives img_m_f_7.
			if (continuous) {
				imgKeyPressImage.setId( "img_"+calculatorModel+"_"+faceplate+"_timer_"+keyId);
			}
			else if(counter > 1) {				
				imgKeyPressImage.setId( "img_"+calculatorModel+"_"+faceplate+"_"+counter+"_"+keyId);
			}
			else  {
				imgKeyPressImage.setId( "img_"+calculatorModel+"_"+faceplate+"_"+keyId);
			}
			
			KeyPressHistoryItemClickHandler Imageclicked = new KeyPressHistoryItemClickHandler(this);
			borderPaneShadowItem.setOnMouseClicked(Imageclicked);

			KeyPressHistoryItemPressHandler imagePressed = new KeyPressHistoryItemPressHandler(this);
			borderPaneShadowItem.setOnMousePressed(imagePressed);
		}
		catch (IOException e) {
			Logger2.error("KeyPressHistoryItemController","init", e);
		}	
	}
	
	/** 
	 * Selects the current icon item on a primary button event, handling
	 * shift-selection and ctrl/cmd-selection.
	 */
	final void handleMouseEvent(final MouseEvent me) {
		// Only primary-button events act; outside Windows a control-down event is ignored, and
		// shift takes priority over control or meta.
		if (me.getButton().equals(MouseButton.PRIMARY) && 
		   (AppEnvironment.isWindows() || !me.isControlDown())) {
			if (me.isShiftDown()) {								
				EmulatorServiceLocator.getKeyPressHistory().shiftSelectItem(selfItem);
			} else {
				if (me.isControlDown() || me.isMetaDown()) {
					EmulatorServiceLocator.getKeyPressHistory().ctrlCmdSelectItem(selfItem);					
				} else {
					EmulatorServiceLocator.getKeyPressHistory().selectItem(selfItem);						
				}
			}
		}
	}

	@Override
	public void selectImage() {
		// removeAll clears every copy of the class, so repeated select and unselect calls cannot
		// leave both classes on the pane.
		borderPaneShadowItem.getStyleClass().removeAll("contentPanelKPHItem");
		borderPaneShadowItem.getStyleClass().add("contentPanelKPHItem-Selected");
		borderPaneShadowItem.requestFocus();
	}

	@Override
	public void unselectImage() {
		borderPaneShadowItem.getStyleClass().removeAll("contentPanelKPHItem-Selected");
		borderPaneShadowItem.getStyleClass().add("contentPanelKPHItem");
	}

	@Override
	public void setSelected(final boolean selected) {
		 if (selected) {
			 selectImage();
		 } else {
			 unselectImage();
		 }
    }
	
    @Override
    public String getKey() {
    	return key;
    }

	@Override
	public boolean isItemSelected(final KeyPressHistoryItemInterface ikpi) {
		return false;
	}

	@Override
	public int getCounter() {
		return counter;
	}

	@Override
	public int getKeyId() {
		return keyId;
	}

	@Override
	public void change(final int variant) {
		this.imgKeyPressImage.setVariant(variant);
	}
}

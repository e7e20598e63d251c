package com.ti.et.smartview.emulatorview;

import com.ti.et.elg.commonUISupport.action.TIButton;
import com.ti.et.elg.commonUISupport.action.TIMenuItem;
import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.Resources;
import com.ti.et.smartview.UILayoutManager;
import com.ti.et.smartview.actions.ScreenCaptureWindowsAction;
import com.ti.et.smartview.actions.ToggleKphAction;
import com.ti.et.smartview.actions.ToggleLargeScreenAction;
import com.ti.et.smartview.actions.ToggleView3Action;
import com.ti.et.smartview.actions.ViewModeAction;
import com.ti.et.smartview.config.ProductConstants;
import com.ti.et.smartview.emulatorview.exports.EmulatorToolbarInterface;
import com.ti.et.utils.log.Logger2;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.MenuButton;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.HBox;

/**
 * Emulator toolbar controller class provides init capabilities and access to the toolbar.
 */
public class EmulatorToolbarController implements EmulatorToolbarInterface{

	/** Toolbar spacer strech hbox.*/
	@FXML private HBox toolBarSpacerHbox;
	
	/** Button to trigger screen capture option. */
	@FXML private TIButton butnScreenCapture;
	
	/** Large screen toggle button. */
	@FXML private TIButton tglLargeDisplay;
	
	/** Show or Hide History Toggle Button. */
	@FXML private TIButton tglKeyPressHistory;
	
	/** Menu button to select the calculator model. */
	@FXML private MenuButton comboCalculatorModel;
	
	/** View Cube Button. */
	@FXML private TIButton tglView3;

	/** Node root of the toolbar. */
	private Node rootNode = null;
	
	/**
	 * Initialize the emulator toolbar controller.
	 */
	@Override
	public void init(){

		// The @FXML fields below are null until load() returns with this object as controller, so
		// every setAction call and layout change has to come after it.
		FXMLLoader employeeFXMLLoader = null;
		try {
			employeeFXMLLoader = new FXMLLoader (getClass().getResource("/com/ti/et/smartview/emulatorview/emulatorToolbar.fxml") );
			// Classes named in the FXML, such as the TIButton controls, are resolved through the
			// loader that loaded this class.
			employeeFXMLLoader.setClassLoader(EmulatorToolbarController.class.getClassLoader());
			employeeFXMLLoader.setResources(Resources.STRINGS);
			employeeFXMLLoader.setController(this);
			rootNode = employeeFXMLLoader.load();

			butnScreenCapture.setAction(ScreenCaptureWindowsAction.getInstance());
			tglLargeDisplay.setAction(ToggleLargeScreenAction.getInstance());
			tglKeyPressHistory.setAction(ToggleKphAction.getInstance());
			tglView3.setAction(ToggleView3Action.getInstance());
			
			// All model items share one toggle group, so at most one model is marked as chosen at
			// any time.
			ToggleGroup toggleGroup = new ToggleGroup();

			for (String emu : PluginManager.getInstance().getListOfEmulators()) {

				ViewModeAction tempAction = ViewModeAction.getAction(emu);
				TIMenuItem temp = new TIMenuItem(PluginManager.getInstance().getEmulatorFullName(emu), toggleGroup);
				temp.setAction(tempAction);
				// The id is the prefix plus the emulator name as given, e.g. "butnSelCalModel"
				// followed by that name.
				temp.setId("butnSelCalModel" + emu);

				// The cast assumes an item built with a toggle group wraps a RadioMenuItem; any
				// other item type throws ClassCastException here.
				if (PluginManager.getInstance().getCurrentEmulatorModelName().equals(emu)) {
					RadioMenuItem radio = (RadioMenuItem) temp.getMenuItem();
					radio.setSelected(true);
				}
				comboCalculatorModel.getItems().add(temp.getMenuItem());
			}

			UILayoutManager.setKphToggleButton(tglKeyPressHistory);
			UILayoutManager.setLargeScreenToggleButton(tglLargeDisplay);

			// the view cube button is only shown when the emulator supports it
			if (PluginManager.getInstance().supportsViewCube()) {
				tglView3.setVisible(true);
				UILayoutManager.setView3ToggleButton(tglView3);
			} else {
				// An invisible node still takes space in an HBox, so the button is also removed
				// from its parent, which is assumed to be an HBox.
				tglView3.setVisible(false);
				((HBox) tglView3.getParent()).getChildren().remove(tglView3);
			}
			
			// the CE-T product has no calculator model menu
			if (ProductConstants.productKey.equals("CE-T")) {
				((HBox) comboCalculatorModel.getParent()).getChildren().remove(comboCalculatorModel);		
			} 
		}
		catch (IOException e) {
			// A failed load leaves rootNode and all injected fields null, and every later step,
			// including the menu items, is skipped.
			Logger2.error("EmulatorToolbar","init", e);
		}
	}
	
	/**
	 * @return Node
	 */
	@Override
	public Node getRootNote() {
		// Null before init, or when init failed to load the FXML.
		return rootNode;
	}

	/**
	 * Disable Calculator model menu button.
	 * @param disableValue whether to set the menu button disabled or not.
	 */
	@Override
	public void setCalculatorModelDisable(final boolean disableValue) {
		// Valid only after a successful init; before that the field is null.
		comboCalculatorModel.setDisable(disableValue);
	}

	@Override
	public HBox getToolBarSpacer() {
		// Injected by the FXML load in init; null until then.
		return toolBarSpacerHbox;
	}
}

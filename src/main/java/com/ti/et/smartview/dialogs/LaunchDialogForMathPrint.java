/*
 * Builds a dialog for picking an emulator and launching it. init first runs the superclass setup,
 * then fills the combo box with one entry per emulator name from PluginManager, each pairing a
 * full display name with that name's ViewModeAction. Choosing an entry enables OK, and the
 * window's own close button is blocked, so OK is the way out. OK runs the chosen action and then
 * closes the stage from a background wait, setting dialogClosed so observers can react.
 */
package com.ti.et.smartview.dialogs;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.Resources;
import com.ti.et.smartview.actions.ViewModeAction;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.stage.WindowEvent;

public class LaunchDialogForMathPrint extends LaunchDialog {

	@FXML
	private Label lblAttemptToCloseMsg;

	@FXML
	ComboBox<EmulatorEntry> cBoxSelectEmulator;
	
	final SimpleBooleanProperty dialogClosed = new SimpleBooleanProperty(false);
	
	@Override
	public void init() {
		super.init();
		
		// Create Combobox options
		PluginManager pM = PluginManager.getInstance();
		
		// *************************************************************************
		// Select Emulator list box
		// *************************************************************************
		for (String emuName : pM.getListOfEmulators()) {
			cBoxSelectEmulator.getItems().add(
					new EmulatorEntry(pM.getEmulatorFullName(emuName), ViewModeAction.getAction(emuName)));
		}
		
		// A null value disables OK and shows the message label; a real selection removes the
		// highlighting style class, clears any close-attempt text and resizes the stage to fit.
		cBoxSelectEmulator.valueProperty().addListener((ov, oldValue, newValue) -> {
			butnOK.setDisable(newValue == null);
			lblAttemptToCloseMsg.setVisible(newValue == null);
			
			if (newValue != null) {
				cBoxSelectEmulator.getStyleClass().remove("launchWindow-cbox-selectEmu");
				lblAttemptToCloseMsg.setText(null);				
				launchDialogStage.sizeToScene();
			}
		});

		cBoxSelectEmulator.requestFocus();		
		
		// *************************************************************************
		// On Close Request Dialog
		// *************************************************************************
		launchDialogStage.setOnCloseRequest((WindowEvent we) -> {
			// Consuming the event keeps the window open, so closing from the title bar only shows
			// this message and never sets dialogClosed.
			lblAttemptToCloseMsg.setText(Resources.STRINGS.getString("launchWindow.mp.attemptToClose.text"));
			lblAttemptToCloseMsg.setVisible(true);
			launchDialogStage.sizeToScene();
			we.consume();
		});

		// *************************************************************************
		// BUTTON OK
		// *************************************************************************
		butnOK.setOnAction(new EventHandler<ActionEvent>() {
            @Override
            public final void handle(ActionEvent event) {
                // Disabled right away so a second click cannot start another launch while the
                // first is pending.
                butnOK.setDisable(true);
                
                TIAction action = cBoxSelectEmulator.getValue().getAction();
                if (action != null) {
                	// The handler is called with a null event, since there is no real event to
                	// pass on.
                	action.getEventHandler().handle(null);
                	
                	/**
                	 * Waits until the action is enabled again or 3 secs have passed,
                	 * then closes the dialog.
                	 */
                	new Thread(() -> {
						// The loop sleeps before each check, so the first check comes after 500 ms
						// and at most about seven checks fit in the 3000 ms window.
						long maxTime = System.currentTimeMillis() + 3000;
						
						while (System.currentTimeMillis() <= maxTime) {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {}
							
							if (!action.getDisabled()) {
								break;
							}
						}
						
						// Stage changes must run on the JavaFX thread, so the close is posted
						// there rather than done on this worker thread.
						Platform.runLater(() -> {
							launchDialogStage.close();
							dialogClosed.set(true);
						});
                	}).start();
                }
            }
        });				
	}
	
	/**
	 * Used in the Data section of the Combo Boxes
	 * 
	 */
	final class EmulatorEntry {
		
		private String displayName;
		private TIAction action;
		
		public EmulatorEntry(String _displayName, ViewModeAction _action) {
			displayName = _displayName;
			action = _action;
		}

		@Override
		public final String toString() {
			// The combo box shows items through toString, so this is the text the user sees.
			return displayName;
		}
		
		public final TIAction getAction() {
			return action;
		}
	}

	@Override
	protected String getFxmlResourcePath() {
		return "/com/ti/et/smartview/dialogs/launchDialogMP.fxml";
	}
	
	/**
	 * Set to true only by the OK path, after the stage has closed.
	 */
	public BooleanProperty dialogClosedProperty() {
		return dialogClosed;
	}
}

/*
 * Holds the application's exit behaviour as a pluggable routine that one shared action runs on the
 * JavaFX thread.
 */
package com.ti.et.elg.commonUISupport.commonActions;

import com.ti.et.elg.commonUISupport.action.TIAction;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class ExitAction extends TIAction {
	private static final ExitAction instance = new ExitAction();
	/**
	 * Null until setClosingRoutine is called; while it is null the handler does nothing.
	 */
	Runnable closingRoutine; 

	private ExitAction() {
		setName(this.getClass().getSimpleName());
		setEventHandler(new EventHandler<ActionEvent>() {				
			@Override
			public void handle(ActionEvent event) {
				if(null != closingRoutine) {
					// runLater queues the routine to run after the current event finishes rather
					// than inside it.
					Platform.runLater(closingRoutine);
				}
				
			}
		});
	}

	
	public static ExitAction getInstance() {
		return instance;
	}

	public void setClosingRoutine(Runnable closingRoutine) {
		this.closingRoutine = closingRoutine;
	}
	
	

}

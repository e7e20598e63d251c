/*
 * Turns a Backspace key press into the shared delete action by calling its event handler with a
 * null event; other keys are ignored and left unconsumed.
 */
package com.ti.et.elg.screenCapture;

import com.ti.et.elg.screenCapture.actions.DeleteAction;

import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

final class BackspaceDeleteHandler 
	implements EventHandler<KeyEvent>{	

	@Override
	public final void handle(KeyEvent keyEvent) {
		if (keyEvent.getCode() == KeyCode.BACK_SPACE) {
			DeleteAction.getInstance().getEventHandler().handle(null);
		}
	}
}

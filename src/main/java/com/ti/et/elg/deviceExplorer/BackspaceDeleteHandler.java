/*
 * Turns a Backspace key press into the delete-variables action by calling that action's shared
 * handler. Other keys are ignored, and the event is not consumed.
 */
package com.ti.et.elg.deviceExplorer;

import com.ti.et.elg.deviceExplorer.actions.DeleteVarsAction;

import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

final class BackspaceDeleteHandler implements EventHandler<KeyEvent>{		    
    @Override
    public final void handle(final KeyEvent event) {
        if (event.getCode() == KeyCode.BACK_SPACE) {
            DeleteVarsAction.getInstance().getEventHandler().handle(null);
        }
    }
}

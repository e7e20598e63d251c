/*
 * A single eagerly created action, enabled when it is built and named after its class. Its handler
 * copies key press history items to the clipboard in font form, passing null to the copy call, and
 * logs under its own short tag.
 */
package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.smartview.emulatorview.locator.EmulatorServiceLocator;
import com.ti.et.utils.log.Logger2;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public final class CopyKeyPressHistoryAsFontAction extends TIAction {

    private static final CopyKeyPressHistoryAsFontAction INSTANCE = new CopyKeyPressHistoryAsFontAction();

    private CopyKeyPressHistoryAsFontAction() {

        setDisabled(false);
        setName(CopyKeyPressHistoryAsFontAction.class.getSimpleName());

        // Create an event handler
        setEventHandler(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {

                // Copy selected items as Font
                EmulatorServiceLocator.getKeyPressHistory().copyItemstoClipboardAsFont(null);
                Logger2.info("CopyAsFontKPHAction", "Coping key press history as font...");
            }
        });
    }

    public static CopyKeyPressHistoryAsFontAction getInstance() {

        return INSTANCE;
    }
}

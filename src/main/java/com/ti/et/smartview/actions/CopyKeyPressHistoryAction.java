/*
 * A single eagerly created action, enabled when it is built and named after its class. Its handler
 * copies the selected key press history items to the clipboard, passing null to the copy call, and
 * logs under its own short tag.
 */
package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.smartview.emulatorview.locator.EmulatorServiceLocator;
import com.ti.et.utils.log.Logger2;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public final class CopyKeyPressHistoryAction extends TIAction {

    private static final CopyKeyPressHistoryAction INSTANCE = new CopyKeyPressHistoryAction();

    private CopyKeyPressHistoryAction() {

        setDisabled(false);
        setName(CopyKeyPressHistoryAction.class.getSimpleName());

        // Create an event handler
        setEventHandler(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {

                // Copy selected items
                EmulatorServiceLocator.getKeyPressHistory().copySelectedItemsToClipboard(null);
                Logger2.info("CopyKPHAction", "Coping key press history...");
            }
        });
    }

    public static CopyKeyPressHistoryAction getInstance() {

        return INSTANCE;
    }
}

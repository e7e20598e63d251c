/*
 * A single eagerly created action, enabled when it is built and named after its class. Its handler
 * clears the emulator's key press history through EmulatorServiceLocator and then logs the action.
 */
package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.smartview.emulatorview.locator.EmulatorServiceLocator;
import com.ti.et.utils.log.Logger2;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public final class ClearKeyPressHistoryAction extends TIAction {

    /**
     * Built when the class loads. The private constructor installs the handler exactly once.
     */
    private static final ClearKeyPressHistoryAction INSTANCE = new ClearKeyPressHistoryAction();

    private ClearKeyPressHistoryAction() {

        setDisabled(false);
        setName(ClearKeyPressHistoryAction.class.getSimpleName());

        // Create an event handler
        setEventHandler(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {

                // clear it
                EmulatorServiceLocator.getKeyPressHistory().clearKPH();
                Logger2.info(ClearKeyPressHistoryAction.class.getSimpleName(), "Clear Key Press History");
            }
        });
    }

    public static ClearKeyPressHistoryAction getInstance() {

        return INSTANCE;
    }
}

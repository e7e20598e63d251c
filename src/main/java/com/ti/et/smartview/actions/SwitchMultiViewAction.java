/*
 * A single action that gets its name and handler from init, which also enables it. Its handler
 * asks the multiview manager to refresh.
 */
package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.smartview.multiview.View3MultiviewManager;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public final class SwitchMultiViewAction extends TIAction {

    private static final SwitchMultiViewAction INSTANCE = new SwitchMultiViewAction();

    private SwitchMultiViewAction() {

    }

    public final void init() {

        setDisabled(false);
        setName(SwitchMultiViewAction.class.getSimpleName());

        // Create an event handler
        setEventHandler(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {

                View3MultiviewManager.getInstance().refresh();
            }
        });

    }

    public static SwitchMultiViewAction getInstance() {

        return INSTANCE;
    }
}

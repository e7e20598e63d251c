package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.smartview.UILayoutManager;
import com.ti.et.smartview.multiview.View3MultiviewManager;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * A single action that gets its name and handler from init, which also enables it. Its handler
 * cancels a pending multiview refresh, but only while View3 is visible.
 */
public final class ToggleMultiViewAction extends TIAction {

    private static final ToggleMultiViewAction INSTANCE = new ToggleMultiViewAction();

    private ToggleMultiViewAction() {

    }

    public final void init() {

        setDisabled(false);
        setName(ToggleMultiViewAction.class.getSimpleName());

        // Create an event handler
        setEventHandler(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {

                // When View3 is hidden, the handler does nothing.
                if (UILayoutManager.isView3Visible()) {
                    View3MultiviewManager.getInstance().cancelRefresh();
                }
            }
        });

    }

    public static ToggleMultiViewAction getInstance() {

        return INSTANCE;
    }
}

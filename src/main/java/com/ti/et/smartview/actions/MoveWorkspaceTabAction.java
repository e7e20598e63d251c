/*
 * A single eagerly created action, enabled when built. Its handler swaps the side the emulator
 * sits on, stores the resulting left-or-right position in the workspace manager, and reports
 * layout analytics. When the environment requires it, the handler then refreshes the emulator
 * width.
 */
package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.smartview.SmartViewWorkspaceManager;
import com.ti.et.smartview.UILayoutManager;
import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.log.Logger2;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public final class MoveWorkspaceTabAction extends TIAction {

    private static final MoveWorkspaceTabAction INSTANCE = new MoveWorkspaceTabAction();

    private MoveWorkspaceTabAction() {

        setDisabled(false);
        setName(MoveWorkspaceTabAction.class.getSimpleName());

        // Create an event handler
        setEventHandler(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {

                Logger2.info("Move_UI", "MoveWorkpaceTabAction");
                UILayoutManager.swapEmulatorSide();
                // The position is read after the swap, so the stored value matches the new layout.
                SmartViewWorkspaceManager.getInstance().setEmulatorPosition(UILayoutManager.isEmulatorOnLeft());
                UILayoutManager.reportLayoutAnalytics();

                // The width refresh runs last, after the new side has been stored and reported,
                // and only where the environment asks for it.
                if (AppEnvironment.needsWidthRefresh()) {
                    UILayoutManager.refreshEmulatorWidth();
                }
            }
        });
    }

    /* Does nothing; calling it loads the class */
    public static void noop() {

    }

    public static MoveWorkspaceTabAction getInstance() {

        return INSTANCE;
    }
}

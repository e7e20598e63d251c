/*
 * A single eagerly created action, enabled when built. Its handler moves the toolbars through
 * UILayoutManager, stores the resulting top-or-bottom position in the workspace manager, and
 * reports layout analytics.
 */
package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.smartview.SmartViewWorkspaceManager;
import com.ti.et.smartview.UILayoutManager;
import com.ti.et.utils.log.Logger2;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public final class MoveToolBarAction extends TIAction {

    private static final MoveToolBarAction INSTANCE = new MoveToolBarAction();

    private MoveToolBarAction() {

        setDisabled(false);
        setName(MoveToolBarAction.class.getSimpleName());

        // Create an event handler
        setEventHandler(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {

                Logger2.info("Move_UI", "MoveToolBarAction");
                UILayoutManager.moveToolBars();
                // The position is read after the move, so the stored value describes the new
                // layout.
                SmartViewWorkspaceManager.getInstance().setToolbarPosition(UILayoutManager.isToolbarOnTop());
                UILayoutManager.reportLayoutAnalytics();
            }
        });
    }

    /* Does nothing; calling it loads the class */
    public static void noop() {

    }

    public static MoveToolBarAction getInstance() {

        return INSTANCE;
    }
}

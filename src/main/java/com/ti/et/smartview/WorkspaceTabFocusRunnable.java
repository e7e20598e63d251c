/*
 * Gives the workspace tab pane focus. If the pane already owns focus, requesting it again would
 * change nothing, so the navigator fires the focus change directly; otherwise focus is requested.
 * The pane must belong to a scene, or getScene returns null.
 */
package com.ti.et.smartview;

import com.ti.et.elg.commonUISupport.UINavigation.UINavigator;

final class WorkspaceTabFocusRunnable implements Runnable {

    /**
     * The manager of the workspace
     */
    private SmartViewWorkspaceManager manager;

    /**
     * Handles the navigation of the UI
     */
    private UINavigator navigator;

    WorkspaceTabFocusRunnable(final SmartViewWorkspaceManager manager, final UINavigator navigator) {

        this.manager = manager;
        this.navigator = navigator;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {

        if (manager.workspaceTabPane.getScene().getFocusOwner() == manager.workspaceTabPane) {
            navigator.fireFocusChange(manager.workspaceTabPane);
        } else {
            manager.workspaceTabPane.requestFocus();
        }
    }
}

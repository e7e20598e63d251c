/*
 * Connects a device's transaction queue to the workspace. When the queue becomes non-empty, the
 * workspace is locked and PluginManager is told communication started. When it empties, the
 * manager's in-progress flag is cleared, all menu items are refreshed, and PluginManager is told
 * communication ended.
 */
package com.ti.et.smartview;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.transactionManager.TransactionQueueListener;

final class TransactionQueueLockListener implements TransactionQueueListener {

    /**
     * The manager of the workspace
     */
    private SmartViewWorkspaceManager manager;

    TransactionQueueLockListener(final SmartViewWorkspaceManager manager) {

        this.manager = manager;
    }

    @Override
    public final void transactionQueueEmpty(TIDevice device) {

        // The flag is cleared before the refresh, so the refresh runs with the flag already false.
        manager.transactionInProgress = false;
        manager.refreshAllMenuItems();
        PluginManager.getInstance().commTrnsEnd();
    }

    @Override
    public final void transactionQueueNonEmpty(TIDevice device) {
        manager.lockWorkspace();
        PluginManager.getInstance().commTrnsStart();
    }
}

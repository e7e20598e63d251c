/*
 * Callbacks that tell a listener when a device's transaction queue turns empty or non-empty.
 */
package com.ti.et.elg.transactionManager;

import com.ti.et.elg.connectServer.exports.TIDevice;

public interface TransactionQueueListener {
    public void transactionQueueEmpty(TIDevice device);
    public void transactionQueueNonEmpty(TIDevice device);
}

package com.ti.et.elg.transactionManager;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIProgressListener;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.utils.log.Logger2;

/**
 * Receives the progress and the errors of one {@link Transaction}; it is the progress listener the transaction hands
 * to the device calls. This default listener writes them to the log; the user interface extends it to show them.
 */
public class TransactionListener implements TIProgressListener {
    private static final String logTag = TransactionListener.class.getSimpleName();

    private Transaction<?, ?> transaction;
    private int confirmOverride;
    private boolean silentMode;

    public void setTransaction(Transaction<?, ?> transaction) {
        this.transaction = transaction;
    }

    public Transaction<?, ?> getTransaction() {
        return transaction;
    }

    /** @param confirmOverride the answer to give when the device asks whether to overwrite a variable */
    public void setConfirmOverride(int confirmOverride) {
        this.confirmOverride = confirmOverride;
    }

    public int getConfirmOverride() {
        return confirmOverride;
    }

    /** @param silentMode true to run without showing progress */
    public void setSilentMode(boolean silentMode) {
        this.silentMode = silentMode;
    }

    public boolean isSilentModeEnabled() {
        return silentMode;
    }

    @Override
    public void setOverallCompletionCount(int total, int completed) {
        Logger2.debug(logTag, "Completed " + completed + " of " + total);
    }

    @Override
    public void setPercentage(int percentage) {
        Logger2.debug(logTag, "Progress " + percentage + "%");
    }

    @Override
    public void reportError(TIDevice device, String detail, TIStatus status) {
        Logger2.error(logTag, "Transaction error " + status.getStatusCode() + " on " + device + (detail != null ? ": " + detail : ""));
    }
}

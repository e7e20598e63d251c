package com.ti.et.elg.programEditor.exports;

import com.ti.et.elg.transactionManager.Transaction;

/**
 * Overlay to show while processing transactions with variables
 */
public interface VarsTransactionOverlayInterface extends
        OverlayForDeviceInterface
{
    /**
     * Set the number of items done and remaining in the transaction
     * 
     * @param done
     *            Number of items done
     * @param total
     *            Total number of items
     */
    void setItemsCount(int done, int total);

    /**
     * Set the file name of the current var in the transaction
     * 
     * @param fileName
     */
    void setCurrenFileName(String fileName);

    /**
     * Set the transaction that the data will be fetched from
     * 
     * @param progress
     */
    void setTransaction(Transaction<?, ?> progress);

}

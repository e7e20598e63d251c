/*
 * Collects transactions into a group and links each added transaction back to that group.
 */
package com.ti.et.elg.transactionManager;

import java.util.Vector;

/**
 * An assembly of transactions grouped together.
 */
public class TransactionGroup {
    private Vector<Transaction<?,?>> transactions = new Vector<>();  
    
    public void addTransaction(Transaction<?,?> transaction) {
        transactions.add(transaction);
        // Adding the same transaction twice lists it twice.
        transaction.setTransactionGroup(this);
    }
    
    public Vector<Transaction<?,?>> getTransactions() {
        return transactions;
    } 
}

package com.ti.et.elg.transactionManager;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;

/**
 * One job for one device, queued on the {@link TransactionManager}. The manager runs the three steps in order:
 * {@link #doPreStep()} on the JavaFX application thread, {@link #doInBackground(Object)} with its result on the
 * device's worker thread, then {@link #doPostStep(Object)} with that result on the JavaFX application thread.
 * Progress and errors go to the {@link #listener}, a plain {@link TransactionListener} unless the subclass sets its own.
 *
 * @param <P> what the pre-step hands to the background step
 * @param <R> what the background step hands to the post-step
 */
public abstract class Transaction<P, R> {
    protected TransactionListener listener;
    private TransactionGroup transactionGroup;

    public Transaction() {
        listener = new TransactionListener();
        listener.setTransaction(this);
    }

    public TransactionListener getListener() {
        return listener;
    }

    public TransactionGroup getTransactionGroup() {
        return transactionGroup;
    }

    public void setTransactionGroup(TransactionGroup transactionGroup) {
        this.transactionGroup = transactionGroup;
    }

    protected abstract P doPreStep();

    protected abstract R doInBackground(P param);

    protected abstract void doPostStep(R result);

    /** Runs the three steps; called on the device's worker thread. A step's exception ends the transaction. */
    void execute() throws Exception {
        P param = onFxThread(this::doPreStep);
        R result = doInBackground(param);
        onFxThread(() -> {
            doPostStep(result);
            return null;
        });
    }

    private static <T> T onFxThread(Callable<T> step) throws Exception {
        FutureTask<T> task = new FutureTask<>(step);
        Platform.runLater(task);
        try {
            return task.get();
        } catch (ExecutionException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }
}

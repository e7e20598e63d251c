package com.ti.et.elg.transactionManager;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.thread.ThreadUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the transactions of each device in the order they are added, one at a time, on a worker thread of that
 * device. The queue listeners are told on the JavaFX application thread when a device's queue gets its first
 * transaction and when its last one has ended; a listener may remove itself while it is told.
 */
public class TransactionManager {
    private static final String logTag = TransactionManager.class.getSimpleName();
    private static final TransactionManager instance = new TransactionManager();

    private final Map<TIDevice, ExecutorService> queues = new HashMap<>();
    private final Map<TIDevice, Integer> queueSizes = new HashMap<>();
    private final List<TransactionQueueListener> listeners = new CopyOnWriteArrayList<>();

    private TransactionManager() {
    }

    public static TransactionManager getInstance() {
        return instance;
    }

    /**
     * Queues the transaction for the device.
     *
     * @param group the group the transaction belongs to, or null
     */
    public void addTransaction(TIDevice device, Transaction<?, ?> transaction, TransactionGroup group) {
        if (group != null) {
            group.addTransaction(transaction);
        }
        synchronized (this) {
            ExecutorService queue = queues.computeIfAbsent(device, d -> Executors.newSingleThreadExecutor(runnable -> {
                Thread thread = new Thread(runnable, "Transactions " + d);
                thread.setDaemon(true);
                return thread;
            }));
            if (queueSizes.merge(device, 1, Integer::sum) == 1) {
                ThreadUtil.runOnFxThread(() -> listeners.forEach(listener -> listener.transactionQueueNonEmpty(device)));
            }
            queue.execute(() -> run(device, transaction));
        }
    }

    private void run(TIDevice device, Transaction<?, ?> transaction) {
        try {
            transaction.execute();
        } catch (Exception e) {
            Logger2.error(logTag, "Transaction " + transaction.getClass().getSimpleName() + " failed on " + device, e);
        }
        synchronized (this) {
            Integer left = queueSizes.computeIfPresent(device, (d, size) -> size - 1);
            if (left == null || left > 0) {
                return;
            }
            queueSizes.remove(device);
            queues.remove(device).shutdown();
            ThreadUtil.runOnFxThread(() -> listeners.forEach(listener -> listener.transactionQueueEmpty(device)));
        }
    }

    public synchronized boolean hasActiveTransactions() {
        return !queueSizes.isEmpty();
    }

    public void addTransactionQueueListener(TransactionQueueListener listener) {
        listeners.add(listener);
    }

    public void removeTransactionQueueListener(TransactionQueueListener listener) {
        listeners.remove(listener);
    }

    /** Stops every queue: the running transactions are interrupted and the waiting ones dropped. */
    public synchronized void shutDown() {
        Logger2.info(logTag, "Shutting down transaction queues");
        queues.values().forEach(ExecutorService::shutdownNow);
        queues.clear();
        queueSizes.clear();
    }
}

/*
 * Routes work to three places: the JavaFX application thread, a single-thread main executor that
 * runs tasks one at a time in submission order, and a one-thread scheduler that delays tasks by a
 * given number of milliseconds. Delayed tasks are passed from the scheduler to either of the other
 * two. This means scheduled work from scheduleThread still runs on the application thread or the
 * main executor. One lazily created instance is shared through getInstance.
 */
package com.ti.et.smartview.concurrency;

import com.ti.et.smartview.exports.ITIConcurrencyManager;
import com.ti.et.utils.thread.ThreadUtil;
import com.ti.et.utils.log.Logger2;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/**
 * Singleton instance of {@link ITIConcurrencyManager}. This class is internal
 * 		  to the TI Smartview App and all methods are only to be called internally. See
 * 		  {@link ITIConcurrencyManager} for documentation on methods.
 */
public class ConcurrencyManager implements ITIConcurrencyManager {
	
	/**
	 * Used only by the scheduler; the main executor below is built with the default factory.
	 */
	private final MainExecutorThreadFactory threadFactory = new MainExecutorThreadFactory();
	private final ExecutorService mainExecutor = Executors.newSingleThreadExecutor();
	
	// Only one scheduled thread is used
	private final ScheduledThreadPoolExecutor scheduledExecutor = new ScheduledThreadPoolExecutor(1, threadFactory);
	private static ConcurrencyManager instance;
	
	public static ITIConcurrencyManager getInstance() {
		// Locking on the class object means concurrent first calls create only one instance.
		synchronized (ConcurrencyManager.class) {
			if (instance == null) {
				instance = new ConcurrencyManager();
			}
			
			return instance;
		}
	}

	// --------------------------------------------------------------------------------
	// Methods for handling/accessing threads

	/** {@inheritDoc} */
	@Override
	public void runOnApplicationThread(Runnable runnable) {
		ThreadUtil.runOnFxThread(runnable);
	}
	
	/** {@inheritDoc} */
	@Override
	public <T> T runOnApplicationThread(Callable<T> callable) throws Exception {
		T value = null;
		// Runs inline when already on the FX thread, because queuing the task and then waiting
		// there would block the thread that has to run it.
		if (Platform.isFxApplicationThread()) {
			value = callable.call();
		} else {
			// FutureTask is used here because it implements the Future interface
			FutureTask<T> future = new FutureTask<T>(callable);
			Platform.runLater(future);
			// Blocks the caller until the FX thread runs the task; an exception thrown by the
			// callable arrives here wrapped in an ExecutionException.
			value = future.get();
		}
		return value;
	}
	
	/** {@inheritDoc} */
	@Override
	public void runOnMainExecutor(Runnable runnable) {
		mainExecutor.execute(runnable);
	}

	/** {@inheritDoc} */
	@Override
	public <T> T runOnMainExecutor(Callable<T> callable) {
		T value = null;
		
		Future<T> future = mainExecutor.submit(callable);
		try {
			// Blocks until the task is done; on a failure or an interrupt the error is logged and
			// null is returned, so a failure also yields null.
			value = future.get();
		} catch (InterruptedException | ExecutionException e) {
			Logger2.error(ConcurrencyManager.class.getSimpleName(), "Error while executing task.", e);
			if (e instanceof InterruptedException) {
				// Restores the interrupt flag, which was cleared when get threw.
				Thread.currentThread().interrupt();
			}
		}
		
		return value;
	}
	
	/** Shuts down the main executor thread. */
	public final void shutdown() {
		mainExecutor.shutdownNow();
	}

	/** {@inheritDoc} */
	@Override
	public <T> T scheduleThread(final Callable<T> callable, final long delay,
							   final boolean applicationThread) throws NullPointerException {
		// A zero or negative delay is rejected with the same exception as a null task.
		if (callable == null || delay <= 0) {
			throw new NullPointerException("Callable was null Or delay is invalid. Was trying to schedule to run in " + delay + " millis.");
		}
		
		Callable<T> c = new Callable<T>() {
			@Override
			public T call() throws Exception {
				Logger2.debug(ConcurrencyManager.class.getSimpleName(), "Waited " + delay + " millis before executing.");
				if (applicationThread) {
					return runOnApplicationThread(callable);
				} else {
					return runOnMainExecutor(callable);
				}
			}
		};
		scheduledExecutor.schedule(c, delay, TimeUnit.MILLISECONDS);
		// Always returns null; the callable runs later and its result is not kept.
		return null;
	}
	
	/** {@inheritDoc} */
	@Override
	public void scheduleThread(final Runnable runnable, final long delay,
							   final boolean applicationThread) throws NullPointerException {
		if (runnable == null || delay <= 0) {
			throw new NullPointerException("Callable was null Or delay is invalid. Was trying to schedule to run in " + delay + " millis.");
		}
		
		Runnable r = new Runnable() {
			@Override
			public void run() {				
				Logger2.debug(ConcurrencyManager.class.getSimpleName(), "Waited " + delay + " millis before executing.");
				
				try {
					// Hands the task off, so the scheduler thread is not held while the task runs
					// on the main executor.
					if (applicationThread) {
						runOnApplicationThread(runnable);
					} else {
						runOnMainExecutor(runnable);
					}
				} catch (IllegalStateException e) {
					Logger2.error(ConcurrencyManager.class.getSimpleName(), "Trying to execute a runnable caused an exception", e);
				}
			}
		};
		scheduledExecutor.schedule(r, delay, TimeUnit.MILLISECONDS);
	}

	/** {@inheritDoc} */
	@Override
	public ScheduledFuture<?> scheduleFutureSimple(final Runnable runnable, final long delay) {
		// Unlike scheduleThread, this does no validation and runs the task directly on the
		// scheduler thread; the returned future allows cancellation.
		return scheduledExecutor.schedule(runnable, delay, TimeUnit.MILLISECONDS);
	}

}

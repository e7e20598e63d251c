/*
 * Creates named daemon threads that log any exception escaping the task they run.
 */
package com.ti.et.smartview.concurrency;

import com.ti.et.utils.log.Logger2;

import java.util.concurrent.ThreadFactory;

/**
 * The {@link ThreadFactory} used for the scheduled executor thread.
 */
public final class MainExecutorThreadFactory implements ThreadFactory {
	
	/**
	 * Every thread from this factory gets this same name.
	 */
	private String threadName = "TI Smartview Main Executor";
	
	/** {@inheritDoc} */
	@Override
	public Thread newThread(Runnable r) {
		Thread thread = new Thread(r, threadName);
		// As a daemon, this thread does not keep the JVM running at exit.
		thread.setDaemon(true);
		
		thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				Logger2.error(t.getName(), "Uncaught Exception when executing this thread (" + t.getName() + "). Please review all error cases", e);
			} 
		});
		
		return thread;
	}

}

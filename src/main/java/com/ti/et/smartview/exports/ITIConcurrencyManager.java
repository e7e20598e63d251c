package com.ti.et.smartview.exports;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;

/** manager for concurrent tasks across the entire application.
 */
public interface ITIConcurrencyManager {

	/** run on the application thread.
	 * @param runnable called on the application thread.
	 */
	public void runOnApplicationThread(Runnable runnable);
	
	/** run on the application thread.
	 * @param runnable to run on the application thread
	 * @return result of the runnable
	 */
	public <T> T runOnApplicationThread(Callable<T> runnable) throws Exception;

	/** run on the main executor
	 * @param runnable to run on the main executor
	 */
	public void runOnMainExecutor(Runnable runnable);
	
	/** run on the main executor
	 * @param runnable to run on the main executor
	 * @return the result of the runnable
	 */
	public <T> T runOnMainExecutor(Callable<T> runnable);

	/** schedule the callable.
	 * @param runnable to run
	 * @param delayTime execution delay after scheduled
	 * @param isPeriodic whether the execution is periodic
	 * @return the result
	 */
	public <T> T scheduleThread(Callable<T> runnable, long delayTime, boolean isPeriodic) throws NullPointerException;
	
	/** schedule the runnable.
	 * @param runnable to run
	 * @param delayTime execution delay after scheduled
	 * @param isPeriodic whether the execution is periodic
	 * @throws NullPointerException
	 */
	public void scheduleThread(Runnable runnable, long delayTime, boolean isPeriodic) throws NullPointerException;
	
	
	/** schedule the runnable and return its future
	 * @param runnable to run
	 * @param delayTime execution delay
	 */
	ScheduledFuture<?> scheduleFutureSimple( Runnable runnable, long delayTime );
}

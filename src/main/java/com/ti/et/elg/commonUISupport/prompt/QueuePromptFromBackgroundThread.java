package com.ti.et.elg.commonUISupport.prompt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Singleton that queues messages on a background thread. All
 * messages must be queued and items can only be removed by
 * calling runQueue
 *
 */
public class QueuePromptFromBackgroundThread {
	
	private static final QueuePromptFromBackgroundThread instance = new QueuePromptFromBackgroundThread();
	
	//static factories ensure same object is returned each time
	private QueuePromptFromBackgroundThread() { }
	
	public static QueuePromptFromBackgroundThread getInstance() {
		return instance;
	}
	
	private List<PromptFromBackgroundThread> prompts = Collections.synchronizedList(new ArrayList<PromptFromBackgroundThread>());

	/**
	 * Call this on a background thread to run the entire queue.
	 */
	public void runQueue() {
		// Iterating a synchronized list needs the list's own lock. Holding it for the whole run
		// also blocks queueMessage callers until every prompt has been answered.
		synchronized (prompts) {
			for (PromptFromBackgroundThread item : prompts) {
				item.promptAndWaitForResult();
			}

			// No item can be added while the lock is held, so this clears exactly the prompts that
			// were just shown.
			prompts.clear();
		}
	}

	public void queueMessage(PromptFromBackgroundThread item) {
		prompts.add(item);
	}
}

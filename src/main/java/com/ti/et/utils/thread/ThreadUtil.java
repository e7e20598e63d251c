package com.ti.et.utils.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.application.Platform;

/**
 * Runs work on the JavaFX application thread or on a background thread.
 */
public class ThreadUtil {

	private static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(runnable -> {
		Thread thread = new Thread(runnable, "ThreadUtil-worker");
		thread.setDaemon(true);
		return thread;
	});

	/** Runs the task now when called on the FX thread, else later on the FX thread. */
	public static void runOnFxThread(Runnable task) {
		if (Platform.isFxApplicationThread()) {
			task.run();
		} else {
			Platform.runLater(task);
		}
	}

	public static void runOnUiThread(Runnable task) {
		runOnFxThread(task);
	}

	/** Runs the task on a background (daemon) thread. */
	public static void execute(Runnable task) {
		BACKGROUND.execute(task);
	}
}

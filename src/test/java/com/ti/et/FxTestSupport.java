package com.ti.et;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.geometry.Point2D;
import javafx.scene.input.MouseButton;
import javafx.scene.robot.Robot;

/**
 * Starts the real JavaFX toolkit once per test JVM (under Xvfb) and runs code on its thread.
 */
public final class FxTestSupport {
	private static boolean started;

	public static synchronized void start() {
		if (!started) {
			// Keeps the toolkit alive after a test closes its last window.
			Platform.setImplicitExit(false);
			try {
				// startup throws IllegalStateException when the toolkit already runs, so that case
				// is tolerated.
				Platform.startup(() -> { });
			} catch (IllegalStateException alreadyRunning) {
				// started by an earlier test
			}
			started = true;
		}
	}

	/** Runs the call on the FX thread and waits up to 30 s for its result; its exception is rethrown. */
	public static <T> T onFx(Callable<T> call) throws Exception {
		start();
		CompletableFuture<T> result = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				result.complete(call.call());
			} catch (Throwable t) {
				result.completeExceptionally(t);
			}
		});
		try {
			return result.get(30, TimeUnit.SECONDS);
		} catch (java.util.concurrent.ExecutionException e) {
			// Exceptions from the call are unwrapped. Errors stay wrapped in ExecutionException.
			throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
		}
	}

	/** Waits until the FX thread has run everything queued so far. */
	public static void waitForFx() throws Exception {
		// FX tasks run in order, so when this no-op returns, everything queued before it has run.
		onFx(() -> null);
	}

	/** Drags with the mouse (through the robot) from that point of the screen out of the window. */
	public static void drag(Point2D from) throws Exception {
		Robot robot = onFx(Robot::new);
		onFx(() -> { robot.mouseMove(from); robot.mousePress(MouseButton.PRIMARY); return null; });
		// Ten 30 ms steps of 3 px each, 30 px diagonally in all, so the motion registers as a drag
		// before the release at 0,0.
		for (int i = 1; i <= 10; i++) {
			Point2D to = from.add(3 * i, 3 * i);
			Thread.sleep(30);
			onFx(() -> { robot.mouseMove(to); return null; });
		}
		onFx(() -> { robot.mouseMove(0, 0); robot.mouseRelease(MouseButton.PRIMARY); return null; });
	}
}

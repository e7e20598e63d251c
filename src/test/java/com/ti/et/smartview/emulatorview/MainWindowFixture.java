package com.ti.et.smartview.emulatorview;

import com.ti.et.FxTestSupport;
import com.ti.et.smartview.TISmartviewApp;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Test support: the main window of TI SmartView CE started as the app starts it once the licence check passed
 * ({@code initialize(stage)}, then {@code stage.show()}), once per test JVM, with the stand-in emulator plug-ins.
 */
public final class MainWindowFixture extends TISmartviewApp {

	/** Exceptions thrown on the JavaFX application thread. */
	public static final List<Throwable> FX_ERRORS = new CopyOnWriteArrayList<>();

	private static Stage stage;

	public static synchronized Stage start() throws Exception {
		if (stage == null) {
			stage = FxTestSupport.onFx(() -> {
				Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> {
					FX_ERRORS.add(error);
					error.printStackTrace();
				});
				Stage main = new Stage();
				new MainWindowFixture().initialize(main);
				main.show();
				return main;
			});
			FxTestSupport.waitForFx();
		}
		return stage;
	}

	/** The node of the main window with this id. */
	@SuppressWarnings("unchecked")
	public static <T extends Node> T lookup(String id) throws Exception {
		return (T) FxTestSupport.onFx(() -> stage.getScene().lookup("#" + id));
	}

	/** Polls on the FX thread until the condition holds (10 s at most). */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (FxTestSupport.onFx(condition)) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Waits for a showing window whose root has this id (a prompt's dialog id) and returns its root. */
	public static Parent waitForWindow(String rootId) throws Exception {
		Parent[] found = new Parent[1];
		waitUntil("window " + rootId, () -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window.getScene() != null && rootId.equals(window.getScene().getRoot().getId())) {
					found[0] = window.getScene().getRoot();
					return true;
				}
			}
			return false;
		});
		return found[0];
	}

	/** Runs the call later on the FX thread, for calls that show a modal dialog and wait for it. */
	public static void later(Runnable call) {
		Platform.runLater(call);
	}
}

package com.ti.et.smartview;

import com.ti.et.FxTestSupport;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.elg.utils.stage.StageUtils;
import com.ti.et.elg.connectServer.LinkTestSupport;
import com.ti.et.smartview.config.ProductConstants;
import com.ti.et.smartview.license.LicenseManager;
import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.preferences.PreferenceReader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Test support: the main window of TI SmartView CE behind the licence check, once per test JVM, with the stand-in
 * emulator plug-ins. It sets up what {@code start} sets up before the check (connect server with the device connection
 * listener, licence manager and controller without starting the check), then runs the window part of the licence callback:
 * {@code initialize(stage)}, {@code stage.show()}, the stage fixes and the layout buttons in the tab header.
 */
public final class MainWindowFixture {

	/** Exceptions thrown on the JavaFX application thread. */
	public static final List<Throwable> FX_ERRORS = new CopyOnWriteArrayList<>();

	public static TISmartviewApp app;
	public static Stage stage;

	private MainWindowFixture() {
	}

	/**
	 * Synchronized, and building only while stage is null: the window is opened once, and every
	 * later call returns the same stage with its state.
	 */
	public static synchronized Stage start() throws Exception {
		if (stage == null) {
			AppEnvironment.setAppInfo(ProductConstants.appName, ProductConstants.version);
			AppEnvironment.initLogging();
			// Set before the window is built, so it opens on TI84PCE.
			PreferenceReader.setPreference("Workspace.lastUsedEmulator.name", "TI84PCE");
			stage = FxTestSupport.onFx(() -> {
				// Set on the FX thread itself, so errors there are collected in FX_ERRORS.
				Thread.currentThread().setUncaughtExceptionHandler((thread, error) -> {
					FX_ERRORS.add(error);
					error.printStackTrace();
				});
				app = new TISmartviewApp();
				Stage main = new Stage();
				// what start sets up before the licence check
				app.pendingDevices = new ArrayList();
				LinkTestSupport.startConnectServer(new EmulatedDeviceConnectionListener(app));
				CommonConstants.setSplashStage(new Stage());
				LicenseManager.initialize(ProductConstants.appName, main, () -> {
					app.shutdownApplication();
					return null;
				}, app::canCloseApp, () -> {
					app.cancelClose();
					return null;
				}, app::isCloseConfirmed);
				// The licence check is not started here, so the controller is given the app
				// through its private field.
				Field controllerApp = LicenseController.class.getDeclaredField("app");
				controllerApp.setAccessible(true);
				controllerApp.set(LicenseController.getInstance(), app);
				// what the licence callback runs
				app.initialize(main);
				main.show();
				StageUtils.fixFocusEvents(main);
				StageUtils.fitToScreen(main);
				UILayoutManager.measureWindowBorders();
				// A private method, so it is reached by reflection. It runs after show, the stage
				// calls and the border measurement, in the licence callback's order.
				Method attach = TISmartviewApp.class.getDeclaredMethod("attachToolsToTabHeader");
				attach.setAccessible(true);
				attach.invoke(app);
				return main;
			});
			// Lets work queued by showing the window finish before tests look up nodes.
			FxTestSupport.waitForFx();
		}
		return stage;
	}

	/** The node of the main window with this id (without '#'). */
	@SuppressWarnings("unchecked")
	public static <T extends Node> T lookup(String id) throws Exception {
		// Tests call this inside onFx, so on the FX thread it looks up directly instead of queuing
		// another FX call.
		if (Platform.isFxApplicationThread()) {
			return (T) stage.getScene().lookup("#" + id);
		}
		return (T) FxTestSupport.onFx(() -> stage.getScene().lookup("#" + id));
	}

	/** Polls on the FX thread until the condition holds (10 s at most). */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		// 200 polls × 50 ms = 10 s.
		for (int i = 0; i < 200; i++) {
			if (FxTestSupport.onFx(condition)) {
				return;
			}
			// Sleeps off the FX thread, so the FX thread can make the condition true meanwhile.
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Waits for a showing window whose root has this id (a prompt's dialog id) and returns its root. */
	public static Parent waitForWindow(String rootId) throws Exception {
		// An array, so the condition lambda can hand the root out.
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
		// runLater returns at once, so a dialog's wait does not block the test thread.
		Platform.runLater(call);
	}
}

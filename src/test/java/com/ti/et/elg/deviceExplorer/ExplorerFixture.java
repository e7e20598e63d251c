package com.ti.et.elg.deviceExplorer;

import static com.ti.et.FxTestSupport.onFx;

import com.ti.et.FxTestSupport;
import com.ti.et.elg.commonUISupport.UINavigation.UINavigator;
import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.action.TIMenuItem;
import com.ti.et.elg.commonUISupport.overlayPanes.OverlayStackPaneBase;
import com.ti.et.elg.commonUISupport.workspaceFramework.WorkspaceManagerInterface;
import com.ti.et.elg.connectServer.LinkTestSupport;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIDeviceConnectionListener;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.elg.deviceExplore.SVDeviceExplorerController;
import com.ti.et.elg.deviceExplore.SVNothingConnectedOverlayController;
import com.ti.et.elg.deviceExplorer.exports.DeviceExplorerInterface;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;
import com.ti.et.elg.transactionManager.TransactionListener;

import com.ti.et.smartview.PluginManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TabPane;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * Test support: the Device Explorer configured as TISmartviewApp configures it, shown in a window, with the Connect
 * Server wired as TISmartviewApp wires it and the calculator end of the stand-in emulator on the link.
 */
public final class ExplorerFixture {

	/** the menu actions the explorer installs, by menu item */
	public static final Map<WorkspaceManagerInterface.TopLevelMenuItem, TIAction> menus = new HashMap<>();
	/**
	 * The pane that stacks the contents table and the nothing connected pane; tests read its
	 * children to tell which one shows.
	 */
	public static OverlayStackPaneBase overlayPane;
	/**
	 * The window that configure shows the overlay pane in, 600 by 400.
	 */
	public static Stage stage;

	/**
	 * Holds static state and helpers only.
	 */
	private ExplorerFixture() {
	}

	/** the workspace manager of the test: it records the menu actions */
	private static final WorkspaceManagerInterface workspaceManager = new WorkspaceManagerInterface() {
		// Kept in menus so tests can reach the actions the explorer installs.
		public void addTopLevelMenuAction(TopLevelMenuItem item, TIAction action) {
			menus.put(item, action);
		}

		public void removeTopLevelMenuAction(TopLevelMenuItem item) {
			menus.remove(item);
		}

		public void switchToWorkspace(WorkspaceType workspaceType) {
		}

		public void setUIWorkspaceSelector(TabPane selector) {
		}

		// No menu item or navigator is offered to the explorer by this manager.
		public TIMenuItem getMenuItem(TopLevelMenuItem item) {
			return null;
		}

		public void setUINavigator(UINavigator navigator) {
		}

		public UINavigator getUINavigator() {
			return null;
		}
	};

	/**
	 * Configures the explorer and the Connect Server (TISmartviewApp.initialize and start) with the emulator
	 * plug-ins loaded, without a calculator on the link.
	 */
	public static void configure() throws Exception {
		FxTestSupport.start();
		// the emulator plug-ins beside the classes, as the app loads them
		File classes = new File(DeviceExplorerFactory.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		PluginManager.getInstance().loadPlugins(new File(classes.getParentFile(), "emulators"), false);
		LinkTestSupport.startConnectServer(new TIDeviceConnectionListener() {
			public void deviceConnected(TIDevice device) {
				// The explorer is changed only on the FX thread, whatever thread the Connect
				// Server reports on.
				Platform.runLater(() -> DeviceExplorerFactory.getDeviceExplorer().addTIDevice(device));
			}

			public void deviceDisconnected(TIDevice device) {
				Platform.runLater(() -> DeviceExplorerFactory.getDeviceExplorer().removeTIDevice(device));
			}
		});
		onFx(() -> {
			// The factory must be configured before any of its getters below are used.
			DeviceExplorerFactory.configureFactory(new SVDeviceExplorerController(), new DeviceList(), new DeviceExplorerTableViewController(),
					new DeviceExplorerToolbar(), new SVNothingConnectedOverlayController());
			DeviceExplorerFactory.getDeviceExplorer().setDeviceExplorerProductMode(DeviceExplorerInterface.ProductMode.TI_SMARTVIEW);
			DeviceExplorerFactory.getDeviceExplorer().init(workspaceManager);
			overlayPane = new OverlayStackPaneBase();
			DeviceExplorerFactory.getContentTable().setParent(overlayPane);
			DeviceExplorerFactory.getNothingConnectedPane().setParent(overlayPane);
			// The nothing connected pane is shown after the table, so it lies over it until a
			// device is added.
			overlayPane.showPane(DeviceExplorerFactory.getContentTable().getRootNode());
			overlayPane.showPane(DeviceExplorerFactory.getNothingConnectedPane().getRootNode());
			stage = new Stage();
			stage.setScene(new Scene(overlayPane, 600, 400));
			stage.show();
			DeviceExplorerFactory.getDeviceExplorer().notifyIsActive(true);
			return null;
		});
	}

	/** Links the calculator end of the stand-in TI-84 Plus emulator (TISmartviewApp.setupComm). */
	public static void connectCalculator() throws Exception {
		// Linking is asynchronous; callers wait for the explorer to react.
		LinkTestSupport.newCalculator("TI84").connect(false);
	}

	/** @return the variable of that name read from the current device, or null */
	public static TIVar onCalculator(String name) {
		TIDevice device = DeviceExplorerFactory.getContentTable().getCurrentDevice();
		TIVar var = LinkTestSupport.find(device, name);
		if (var != null) {
			// The read is started with a listener that nothing here waits on.
			ConnectServerFactory.getCommManager().getVar(device, Arrays.asList(var), new TransactionListener());
		}
		return var;
	}

	/** Waits up to 20 s until the condition, checked on the FX thread, holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// With 50 ms between checks, about 400 checks fit in the 20 s before the AssertionError.
		long end = System.currentTimeMillis() + 20000;
		// An exception thrown by the condition ends the wait at once.
		while (!onFx(condition)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(50);
		}
	}

	/** Waits for the shown window whose root has the given id and returns it. */
	public static Stage waitForDialog(String rootId) throws Exception {
		// A one-element array lets the lambda hand back the window; if several match, the last one
		// listed wins.
		Stage[] found = new Stage[1];
		waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && rootId.equals(window.getScene().getRoot().getId())) {
					found[0] = (Stage) window;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Clicks the button of the given id in the dialog. */
	public static void click(Stage dialog, String buttonId) throws Exception {
		onFx(() -> {
			// The id is looked up as a CSS id selector, so it must not already carry the '#'.
			Node button = dialog.getScene().lookup("#" + buttonId);
			((Button) button).fire();
			return null;
		});
	}
}

package com.ti.et.smartview;

import static com.ti.et.smartview.MainWindowFixture.lookup;
import static com.ti.et.smartview.MainWindowFixture.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.FxTestSupport;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.workspaceFramework.WorkspaceManagerInterface.TopLevelMenuItem;
import com.ti.et.smartview.actions.ResetEmulatorAction;
import com.ti.et.smartview.actions.ViewModeAction;
import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.preferences.PreferenceReader;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.TableView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The main window behind the licence check, as {@link MainWindowFixture} opens it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainWindowTest {
	private static TISmartviewApp app;
	private static Stage stage;

	@BeforeAll
	static void openMainWindow() throws Exception {
		// Set before the fixture starts, so View3 starts hidden and the first test shows it
		// through the menu.
		PreferenceReader.setPreference("Workspace.view3.visible", "false");
		stage = MainWindowFixture.start();
		app = MainWindowFixture.app;
	}

	@Test
	@Order(1)
	void showsEmulatorMenusPanesAndTabs() throws Exception {
		// The model the fixture's preference chose.
		assertEquals("TI84PCE", app.getCurrentEmulatorModelName());
		FxTestSupport.onFx(() -> {
			MenuBar bar = (MenuBar) lookup("barMainMenu");
			assertEquals(List.of("menuFile", "menuEdit", "menuView", "menuActions", "menuTISVCEHelp"),
					bar.getMenus().stream().map(Menu::getId).collect(Collectors.toList()));
			assertTrue(bar.getHeight() > 0);
			for (String id : List.of("paneEmulatorView", "paneEmulatorLargeView", "paneKeyPressHistory")) {
				assertTrue(lookup(id).getLayoutBounds().getWidth() > 0, id);
			}
			assertEquals(List.of(app.tabCalculatorEmulator, app.tabPaneHHExplorer), app.tabPaneWorkspaces.getTabs());
			Node layoutButton = lookup("butnLayoutTopBottom");
			// A positive x in the scene shows the button was moved into the tab header.
			assertTrue(layoutButton.localToScene(layoutButton.getLayoutBounds()).getMinX() > 0, "layout buttons in the tab header");
			app.smartPadManager.getMenuItem(TopLevelMenuItem.VIEW_SHOWHIDE_VIEW3).getMenuItem().fire();
			return null;
		});
		// The pane appears after the menu action's FX call returns, so it is polled for.
		waitUntil("View3 pane", () -> lookup("view3StackPane") != null);
	}

	@Test
	@Order(3)
	void keypadAndKeyboardPressesReachTheKeyPressHistory() throws Exception {
		FxTestSupport.onFx(() -> {
			Node enter = lookup("key_enter");
			for (var type : List.of(MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED)) {
				// A press then a release, with the primary button down and stillSincePress set.
				Event.fireEvent(enter, new MouseEvent(type, 0, 0, 0, 0, MouseButton.PRIMARY, 1, false, false, false, false,
						true, false, false, true, false, false, null));
			}
			return null;
		});
		// The history gains one icon per key: 1 after the keypad press, 2 after the keyboard
		// press.
		waitUntil("keypad press in the history", () -> ((Pane) lookup("keyIconsContainer")).getChildren().size() == 1);
		// a key of the computer keyboard goes to the emulator through the filters on the main stage
		FxTestSupport.onFx(() -> {
			for (var type : List.of(KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED)) {
				// Fired at the stage, where the key filters are, not at a node.
				Event.fireEvent(stage, new KeyEvent(type, "7", "7", KeyCode.DIGIT7, false, false, false, false));
			}
			return null;
		});
		waitUntil("keyboard press in the history", () -> ((Pane) lookup("keyIconsContainer")).getChildren().size() == 2);
	}

	@Test
	@Order(4)
	void switchedModelIsLinkedToTheHandheldExplorer() throws Exception {
		FxTestSupport.onFx(() -> {
			ViewModeAction.getAction("TI84").getEventHandler().handle(new ActionEvent());
			return null;
		});
		// The model name alone is not waited for; the reset action must also be enabled.
		waitUntil("TI-84 Plus emulator", () -> "TI84".equals(app.getCurrentEmulatorModelName()) && !ResetEmulatorAction.getInstance().getDisabled());
		FxTestSupport.onFx(() -> {
			app.tabPaneWorkspaces.getSelectionModel().select(app.tabPaneHHExplorer);
			return null;
		});
		waitUntil("explorer contents", () -> !((TableView<?>) lookup("tableContent")).getItems().isEmpty());
	}

	@Test
	@Order(5)
	void closeSavesTheStateAndTheLastUsedEmulator() throws Exception {
		// Named after the TI84 model that Order 4 switched to and the version without its build
		// number.
		File state = new File(AppEnvironment.getPreferencesFolder() + "TI84v" + CommonConstants.getProductVersionNoBuildNum()
				+ "currentstate.h84statej");
		// Deleted first, so its existence afterwards shows that the close wrote it.
		state.delete();
		// Cleared, so the assertion shows that the close wrote TI84.
		PreferenceReader.setPreference("Workspace.lastUsedEmulator.name", "");
		// the close ends the FX toolkit (Platform.exit), so the request is not waited for
		Platform.runLater(() -> stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
		// Polls up to 200 × 100 ms = 20 s.
		for (int i = 0; i < 200 && !state.exists(); i++) {
			Thread.sleep(100);
		}
		assertTrue(state.exists());
		assertEquals("TI84", PreferenceReader.getPreference("Workspace.lastUsedEmulator.name"));
	}
}

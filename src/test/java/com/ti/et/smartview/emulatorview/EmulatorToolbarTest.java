package com.ti.et.smartview.emulatorview;

import static com.ti.et.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.FxTestSupport;
import com.ti.et.elg.commonUISupport.action.TIButton;
import com.ti.et.smartview.MainWindowFixture;
import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.UILayoutManager;
import com.ti.et.smartview.emulatorview.locator.EmulatorServiceLocator;
import com.ti.et.smartview.multiview.View3MultiviewManager;

import java.util.List;
import java.util.concurrent.Callable;

import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EmulatorToolbarTest {

	@BeforeAll
	static void startApp() throws Exception {
		MainWindowFixture.start();
	}

	/** Fires the toggle, checks the pane state and style flip, and fires it again to restore. */
	private static void toggles(String buttonId, String style, Callable<Boolean> visible) throws Exception {
		TIButton button = MainWindowFixture.lookup(buttonId);
		// The starting state is read first, so the check works whether the pane starts shown or
		// hidden.
		boolean before = onFx(visible);
		onFx(() -> {
			button.fire();
			return null;
		});
		assertNotEquals(before, onFx(visible), buttonId);
		// The style names the new state: a pane that was showing is now hidden, so "kph_toggle"
		// becomes "kph_toggle_off".
		assertTrue(onFx(() -> button.getStyleClass().contains(before ? style + "_off" : style)), buttonId + " style");
		// The second fire restores the layout, so later tests start with the panes as they were.
		onFx(() -> {
			button.fire();
			return null;
		});
		assertEquals(before, onFx(visible), buttonId);
	}

	@Test
	@Order(1)
	void buttonsShowAndHideThePanes() throws Exception {
		toggles("tglKeyPressHistory", "kph_toggle", UILayoutManager::isKphVisible);
		toggles("tglLargeDisplay", "large_toggle", UILayoutManager::isLargeScreenVisible);
		toggles("tglView3", "view3_toggle", UILayoutManager::isView3Visible);
	}

	@Test
	@Order(2)
	void hidingAndShowingALargeScreenKeepsTheWindowWidth() throws Exception {
		// Three calls make six fires and end in the starting state. The width may then differ by
		// at most 2 px.
		double width = onFx(MainWindowFixture.stage::getWidth);
		for (int i = 0; i < 3; i++) {
			toggles("tglLargeDisplay", "large_toggle", UILayoutManager::isLargeScreenVisible);
		}
		assertEquals(width, onFx(MainWindowFixture.stage::getWidth), 2);
	}

	/** Last: the capture it takes asks to be saved when the emulator is switched. */
	@Test
	@Order(3)
	void screenCaptureButtonOpensTheCaptureWindow() throws Exception {
		// Showing windows are counted before the click, so the wait passes only when a new window
		// appears.
		int windows = onFx(() -> (int) Window.getWindows().stream().filter(Window::isShowing).count());
		TIButton capture = MainWindowFixture.lookup("butnScreenCapture");
		onFx(() -> {
			capture.fire();
			return null;
		});
		MainWindowFixture.waitUntil("capture window", () -> Window.getWindows().stream().filter(Window::isShowing).count() > windows);
	}

	@Test
	@Order(2)
	void modelMenuSwitchesTheEmulator() throws Exception {
		MenuButton models = MainWindowFixture.lookup("comboCalculatorModel");
		List<MenuItem> items = onFx(() -> List.copyOf(models.getItems()));
		assertEquals(List.of("TI-84 Plus", "TI-84 Plus CE"), items.stream().map(MenuItem::getText).sorted().toList());
		MenuItem ti84 = items.stream().filter(i -> i.getId().equals("butnSelCalModelTI84")).findFirst().orElseThrow();
		MenuItem ti84pce = items.stream().filter(i -> i.getId().equals("butnSelCalModelTI84PCE")).findFirst().orElseThrow();
		// The test starts on the TI-84 Plus CE and switches to the TI-84 Plus.
		assertTrue(((RadioMenuItem) ti84pce).isSelected(), "the current model");

		onFx(() -> {
			EmulatorServiceLocator.getToolbar().setCalculatorModelDisable(true);
			return null;
		});
		assertTrue(onFx(models::isDisabled));
		onFx(() -> {
			EmulatorServiceLocator.getToolbar().setCalculatorModelDisable(false);
			return null;
		});
		assertFalse(onFx(models::isDisabled));

		onFx(() -> {
			// A key press puts an item in the history, so the empty history after the switch shows
			// that it was cleared.
			PluginManager.getInstance().sendAndReleaseKeyJS("enter", 0);
			return null;
		});
		FxTestSupport.waitForFx();
		onFx(() -> {
			ti84.fire();
			return null;
		});
		// Both the model name and the initialized flag must hold, or the checks below could read
		// the old emulator.
		MainWindowFixture.waitUntil("TI-84 Plus emulator", () -> "TI84".equals(PluginManager.getInstance().getCurrentEmulatorModelName())
				&& PluginManager.getInstance().isEmulatorInitialized());
		FxTestSupport.waitForFx();
		assertTrue(onFx(() -> EmulatorServiceLocator.getKeyPressHistory().getKeyHistoryArray().isEmpty()), "history of the closed emulator");
		// The switch also leaves no View3 refresh under way.
		assertFalse(onFx(() -> View3MultiviewManager.getInstance().isOngoing()));
	}
}

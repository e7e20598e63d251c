package com.ti.et.smartview.actions;

import static com.ti.et.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.ti.et.FxTestSupport;
import com.ti.et.elg.AnalyticsManager.AnalyticsReporter;
import com.ti.et.elg.commonUISupport.workspaceFramework.WorkspaceManagerInterface.TopLevelMenuItem;
import com.ti.et.smartview.MainWindowFixture;
import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.Resources;
import com.ti.et.smartview.SmartViewWorkspaceManager;
import com.ti.et.smartview.UILayoutManager;
import com.ti.et.smartview.config.ProductConstants;
import com.ti.et.smartview.emulatorview.locator.EmulatorServiceLocator;
import com.ti.et.smartview.license.LicenseWindows;
import com.ti.et.smartview.multiview.View3MultiviewManager;
import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.preferences.PreferenceReader;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ButtonBase;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListView;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The menu bar jobs of the main window that no other test covers, each fired as the menu fires it.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenuJobsTest {
	private static Stage stage;
	private static PluginManager emulator;

	@BeforeAll
	static void startApp() throws Exception {
		stage = MainWindowFixture.start();
		emulator = PluginManager.getInstance();
	}

	private static MenuItem item(TopLevelMenuItem item) {
		return SmartViewWorkspaceManager.getInstance().getMenuItem(item).getMenuItem();
	}

	/** The item with this id in a submenu of View. */
	private static MenuItem viewItem(String id) {
		// Fails the test if the menu bar has no View menu.
		Menu view = ((MenuBar) stage.getScene().lookup("#barMainMenu")).getMenus().stream()
				.filter(menu -> "menuView".equals(menu.getId())).findFirst().orElseThrow();
		// Searches only one level of submenus under View. Items placed directly in View are never
		// found.
		return view.getItems().stream().filter(Menu.class::isInstance).flatMap(menu -> ((Menu) menu).getItems().stream())
				.filter(menuItem -> id.equals(menuItem.getId())).findFirst().orElseThrow();
	}

	private static void fire(MenuItem menuItem) throws Exception {
		onFx(() -> {
			menuItem.fire();
			return null;
		});
	}

	private static void click(Parent window, String buttonId) throws Exception {
		onFx(() -> {
			((ButtonBase) window.lookup("#" + buttonId)).fire();
			return null;
		});
	}

	private static String message(Parent prompt) throws Exception {
		return onFx(() -> ((Text) prompt.lookup("#txtPromptMessage").lookup("Text")).getText());
	}

	private static void press(String key) throws Exception {
		// Waits for the FX work the key started, so the key history and screen read afterwards
		// include it.
		onFx(() -> emulator.sendAndReleaseKeyJS(key, 0));
		FxTestSupport.waitForFx();
	}

	private static int historySize() throws Exception {
		return onFx(() -> EmulatorServiceLocator.getKeyPressHistory().getKeyHistoryArray().size());
	}

	@Test
	@Order(1)
	void stateAndOsActionsWaitWhileTheEmulatorIsBusy() throws Exception {
		// Each action runs once, and every pass waits for the refresh to finish before the next
		// starts.
		for (TopLevelMenuItem action : new TopLevelMenuItem[] { TopLevelMenuItem.ACTIONS_SAVE_SESSION,
				TopLevelMenuItem.ACTIONS_LOAD_SESSION, TopLevelMenuItem.ACTIONS_UPDATE_EMU_OS }) {
			press("enter");
			// a View3 refresh keeps the emulator busy: the action says so instead of opening its file chooser
			MainWindowFixture.later(() -> {
				View3MultiviewManager.getInstance().refresh();
				if (View3MultiviewManager.getInstance().isOngoing()) {
					item(action).fire();
				}
			});
			Parent busy = MainWindowFixture.waitForWindow("dlgEmulatorBusy");
			// Updating the OS has its own busy message, while saving and loading a session share
			// one.
			assertEquals(Resources.STRINGS.getString(action == TopLevelMenuItem.ACTIONS_UPDATE_EMU_OS
					? "updateEmuOS.dialog.error.emuBusy.message" : "statefile.error.busy.message"), message(busy), action.name());
			click(busy, "butnClose");
			MainWindowFixture.waitUntil("refresh done", () -> !View3MultiviewManager.getInstance().isOngoing());
		}
	}

	@Test
	@Order(2)
	void resetAsksThenRestoresTheFactoryStateOrTheLoadedOs() throws Exception {
		// Removes any loaded OS left by an earlier run, so the cancel check starts with none. If
		// the file is absent, delete does nothing.
		File loadedOs = new File(ProductConstants.getLoadedEmuOsPath("84"));
		loadedOs.delete();
		press("7");
		// Cancelling must leave the key history as it was.
		int keys = historySize();
		MainWindowFixture.later(() -> item(TopLevelMenuItem.ACTIONS_RESET_EMULATOR).fire());
		click(MainWindowFixture.waitForWindow("paneRestoreDefaultEmulatorState"), "butnCancel");
		assertEquals(keys, historySize(), "cancelled");

		// an OS file that fails its check is removed; the user takes the factory default
		Files.writeString(loadedOs.toPath(), "not an OS\n");
		MainWindowFixture.later(() -> item(TopLevelMenuItem.ACTIONS_RESET_EMULATOR).fire());
		click(MainWindowFixture.waitForWindow("paneRestoreDefaultEmulatorState"), "butnRestore");
		click(MainWindowFixture.waitForWindow("dlgCorruptOSFile"), "butnDefault");
		Parent done = MainWindowFixture.waitForWindow("loadSessionStateDone");
		// The done dialog closes by itself, and the checks below must come after that.
		MainWindowFixture.waitUntil("done closed by itself", () -> !done.getScene().getWindow().isShowing());
		assertFalse(loadedOs.exists());
		// A reset empties the key history.
		assertEquals(0, historySize());
		assertEquals(emulator.getFactoryDefaultOSVersion(), emulator.getCurrentEmulatorOSVersion());

		// with a loaded OS the user chooses between it and the factory default
		press("8");
		// The current state is written as the loaded OS, so the file passes the check, and the
		// screen with 8 on it is what that OS restores.
		Files.writeString(loadedOs.toPath(), onFx(emulator::getCurrentEmulatorStateData) + "\n");
		byte[] withOs = onFx(() -> emulator.getCurrentScreenCapture().getImageData());
		// Clears the screen, so a match below proves the loaded state was restored.
		press("clear");
		MainWindowFixture.later(() -> item(TopLevelMenuItem.ACTIONS_RESET_EMULATOR).fire());
		click(MainWindowFixture.waitForWindow("paneRestoreDefaultEmulatorState"), "butnRestore");
		Parent choice = MainWindowFixture.waitForWindow("dlgResetEmulator");
		onFx(() -> {
			((ListView<?>) choice.lookup("#osListView")).getSelectionModel().select(0);
			return null;
		});
		click(choice, "btnReset");
		MainWindowFixture.waitForWindow("loadSessionStateDone");
		MainWindowFixture.waitUntil("emulator reopened", emulator::isEmulatorInitialized);
		assertArrayEquals(withOs, onFx(() -> emulator.getCurrentScreenCapture().getImageData()), "the loaded OS state runs");
		// Removes the file so later starts have no loaded OS.
		loadedOs.delete();
	}

	@Test
	@Order(3)
	void colorAndCalculatorMenus() throws Exception {
		// Dark is set before the model round trip and must be the faceplate again when it ends.
		fire(viewItem("menudark"));
		assertEquals("dark", emulator.getCurrentEmulatorFaceplate());
		press("9");
		byte[] screen = onFx(() -> emulator.getCurrentScreenCapture().getImageData());

		for (String model : new String[] { "TI84", "TI84PCE" }) {
			fire(viewItem("menu" + model));
			// The Reset action must be enabled again before the next switch is fired, not only the
			// model name set.
			MainWindowFixture.waitUntil(model, () -> model.equals(emulator.getCurrentEmulatorModelName())
					&& emulator.isEmulatorInitialized() && !ResetEmulatorAction.getInstance().getDisabled());
			assertTrue(onFx(() -> ((RadioMenuItem) viewItem("menu" + model)).isSelected()));
			// the color menu belongs to the model shown
			String faceplate = emulator.getCurrentEmulatorFaceplate();
			// The radio item for the model's faceplate must be selected, so the color menu shows
			// that model's colors.
			assertTrue(onFx(() -> ((RadioMenuItem) viewItem("menu" + faceplate)).isSelected()), model);
		}
		assertEquals("dark", emulator.getCurrentEmulatorFaceplate());
		// After TI84 and back, the screen with 9 still shows, so the state was saved when
		// switching models.
		assertArrayEquals(screen, onFx(() -> emulator.getCurrentScreenCapture().getImageData()), "the state was saved at the switch");
	}

	@Test
	@Order(4)
	void layoutMenusAndButtonsMoveTheToolbarAndTheEmulator() throws Exception {
		fire(viewItem("menuBottomToolbarPosition"));
		Node toolbarButton = MainWindowFixture.lookup("tglKeyPressHistory");
		// The toolbar button sits below half the scene height once the toolbar is at the bottom.
		MainWindowFixture.waitUntil("toolbar at the bottom", () -> toolbarButton.localToScene(0, 0).getY() > stage.getScene().getHeight() / 2);
		fire(viewItem("menuEmulatorRightPosition"));
		assertFalse(UILayoutManager.isToolbarOnTop());
		assertFalse(UILayoutManager.isEmulatorOnLeft());
		Node emulatorPane = MainWindowFixture.lookup("paneEmulator");
		Node contentsPane = MainWindowFixture.lookup("emulatorContents");
		// both panes stay shown in the splitter, the emulator on its new side
		MainWindowFixture.waitUntil("emulator on the right", () -> emulatorPane.localToScene(0, 0).getX() > stage.getWidth() / 3
				&& ((Rectangle) emulatorPane.getParent().getClip()).getWidth() > 0 && ((Rectangle) contentsPane.getParent().getClip()).getWidth() > 0);

		onFx(() -> {
			((ButtonBase) MainWindowFixture.lookup("butnLayoutTopBottom")).fire();
			((ButtonBase) MainWindowFixture.lookup("butnLayoutHorizontal")).fire();
			return null;
		});
		assertTrue(UILayoutManager.isToolbarOnTop());
		assertTrue(UILayoutManager.isEmulatorOnLeft());
		assertTrue(onFx(() -> ((RadioMenuItem) viewItem("menuTopToolbarPosition")).isSelected()
				&& ((RadioMenuItem) viewItem("menuEmulatorLeftPosition")).isSelected()), "the menus follow the buttons");
	}

	@Test
	@Order(5)
	void analyticsOptInAndHelpFile() throws Exception {
		BlockingQueue<String> hits = new LinkedBlockingQueue<>();
		// Port 0 lets the system choose a free port on loopback.
		HttpServer collector = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		collector.createContext("/collect", exchange -> {
			// The body is URL-decoded, so "ec=Help" can be matched as plain text.
			hits.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8));
			// 204 with length -1 sends no response body.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		collector.start();
		try {
			// Points the reports at the local collector for this test only.
			System.setProperty("ELG_ANALYTICS_URL", "http://127.0.0.1:" + collector.getAddress().getPort() + "/collect");
			// Starts opted out, so opting in through the dialog's check box is what turns
			// reporting on.
			PreferenceReader.setPreference("Analytics.enabled", false);
			MainWindowFixture.later(() -> item(TopLevelMenuItem.HELP_ANALYTICS).fire());
			Parent optIn = MainWindowFixture.waitForWindow("dlgAnalyticsOptIn");
			onFx(() -> {
				((CheckBox) optIn.lookup("#chkbAnalyticsOptIn")).setSelected(true);
				return null;
			});
			click(optIn, "butnOk");
			MainWindowFixture.waitUntil("opted in", () -> PreferenceReader.getPreference("Analytics.enabled", false));

			// Help opens the local help file of the product, then reports it
			File help = new File(AppEnvironment.getInstallDir() + "help/" + ProductConstants.getHelpFileName());
			// ISO_8859_1 maps every byte to a character, so the binary PDF reads without error and
			// its "%PDF" header can be checked.
			assertTrue(Files.readString(help.toPath(), StandardCharsets.ISO_8859_1).startsWith("%PDF"), help.getPath());
			fire(item(TopLevelMenuItem.HELP_HELP));
			// If nothing arrives within 10 seconds, poll gives null and the test errors.
			assertTrue(hits.poll(10, TimeUnit.SECONDS).contains("ec=Help"));
		} finally {
			// Opts out, shuts down the reporter and clears the URL, so later tests send no
			// reports.
			PreferenceReader.setPreference("Analytics.enabled", false);
			AnalyticsReporter.shutdown();
			System.clearProperty("ELG_ANALYTICS_URL");
			collector.stop(0);
		}
	}

	@Test
	@Order(6)
	void licenceInformationAndCancelledSignOut() throws Exception {
		MainWindowFixture.later(() -> item(TopLevelMenuItem.HELP_LICENSE_INFO).fire());
		Node account = LicenseWindows.await("#valueAccount");
		onFx(() -> {
			((Stage) account.getScene().getWindow()).close();
			return null;
		});

		MainWindowFixture.later(() -> item(TopLevelMenuItem.HELP_LOGOUT).fire());
		LicenseWindows.await("#btnSignOut");
		ButtonBase cancel = (ButtonBase) LicenseWindows.find("#btnCancel");
		onFx(() -> {
			cancel.fire();
			return null;
		});
		// The window may already be gone from the scene, or still present but hidden. Either
		// counts as closed.
		MainWindowFixture.waitUntil("sign out cancelled", () -> cancel.getScene().getWindow() == null || !cancel.getScene().getWindow().isShowing());
		assertTrue(onFx(stage::isShowing));
		// Cancelling sign-out must not start closing the application.
		assertFalse(MainWindowFixture.app.isCloseConfirmed());
	}

	/** Last: Exit ends the application. */
	@Test
	@Order(7)
	void exitSavesTheLayout() throws Exception {
		// The toolbar is moved to the bottom while the stored preference still says up. Only Exit
		// saving the layout can make it "false".
		fire(viewItem("menuBottomToolbarPosition"));
		PreferenceReader.setPreference("Workspace.toolbar.up", "true");
		Platform.runLater(() -> item(TopLevelMenuItem.FILE_EXIT).fire());
		try {
			// Polls for up to 200 × 100 ms = 20 seconds.
			for (int i = 0; i < 200 && !"false".equals(PreferenceReader.getPreference("Workspace.toolbar.up")); i++) {
				Thread.sleep(100);
			}
			assertEquals("false", PreferenceReader.getPreference("Workspace.toolbar.up"), "saved for the next start");
		} finally {
			// Puts back the preference the next start reads.
			PreferenceReader.setPreference("Workspace.toolbar.up", "true");
		}
	}
}

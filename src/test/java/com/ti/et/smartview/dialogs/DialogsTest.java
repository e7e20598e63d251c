package com.ti.et.smartview.dialogs;

import static com.ti.et.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.FxTestSupport;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.actions.AboutAction;
import com.ti.et.smartview.config.ProductConstants;
import com.ti.et.smartview.MainWindowFixture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DialogsTest {
	private static Stage main;

	@BeforeAll
	static void startApp() throws Exception {
		main = MainWindowFixture.start();
	}

	/** Help > About, then the keys released in the About box. */
	private static Parent about() throws Exception {
		// The About handler is passed null for its event.
		MainWindowFixture.later(() -> AboutAction.getInstance().getEventHandler().handle(null));
		return MainWindowFixture.waitForWindow("dlgAbout");
	}

	private static void keys(Parent about, KeyCode code, boolean alt) {
		// A key release with Shift and Ctrl always held, and Alt only when asked. So R with alt is
		// Ctrl+Shift+Alt+R.
		Event.fireEvent(about.getScene(), new KeyEvent(KeyEvent.KEY_RELEASED, "", "", code, true, true, alt, false));
	}

	/** All the text shown in the node. */
	private static String texts(Node node) {
		// Collects text depth first, with a space between nodes.
		StringBuilder all = new StringBuilder(node instanceof Text ? ((Text) node).getText() : "");
		if (node instanceof Parent) {
			((Parent) node).getChildrenUnmodifiable().forEach(child -> all.append(' ').append(texts(child)));
		}
		return all.toString();
	}

	private static String text(Parent root, String id) throws Exception {
		return onFx(() -> ((Label) root.lookup("#" + id)).getText());
	}

	@Test
	void aboutShowsTheProductAndStartsItsHiddenTests() throws Exception {
		Parent about = about();
		assertEquals("TI-SmartView\u2122 CE", text(about, "lblTISmartViewName"));
		assertEquals("Version 6.0.4 (DEV)", text(about, "lblTISmartViewVersion"));
		// Without a BUILD_YEAR property, the year 2019 is expected.
		assertTrue(text(about, "lblFldTISmartViewCopyright").contains("2011-" + System.getProperty("BUILD_YEAR", "2019")));

		MainWindowFixture.later(() -> keys(about, KeyCode.R, true));
		Parent motif = MainWindowFixture.waitForWindow("dlgUserNotification");
		assertTrue(onFx(() -> texts(motif)).contains("RequireMotifBuiltInTest passed"), "Motif look and feel found");
		onFx(() -> {
			((Button) motif.lookup("#butnOk")).fire();
			return null;
		});
		// Closing the test's message also closes About.
		MainWindowFixture.waitUntil("About closed", () -> !about.getScene().getWindow().isShowing());

		Parent about2 = about();
		// If the aborted test had run, the title would change.
		String title = onFx(main::getTitle);
		MainWindowFixture.later(() -> keys(about2, KeyCode.S, false));
		Parent prompt = MainWindowFixture.waitForWindow("SwitchEmulatorsBuiltInTest");
		onFx(() -> {
			((Button) prompt.lookup("#Abort")).fire();
			return null;
		});
		MainWindowFixture.waitUntil("About closed", () -> !about2.getScene().getWindow().isShowing());
		assertEquals(title, onFx(main::getTitle), "aborted: no test running");
	}

	@Test
	void promptsTestShowsEverySmartViewDialog() throws Exception {
		Parent about = about();
		AtomicBoolean done = new AtomicBoolean();
		List<String> shown = new ArrayList<>();
		MainWindowFixture.later(() -> {
			try {
				keys(about, KeyCode.E, false);
			} finally {
				// Set in finally, so the polling loop below ends even if the hidden test throws.
				done.set(true);
			}
		});
		// close every dialog the test shows, as a user would
		for (int i = 0; i < 2400 && !done.get(); i++) {
			onFx(() -> {
				// Copies the list, because closing a stage changes the live window list.
				for (Window window : new ArrayList<>(Window.getWindows())) {
					// The main window and About stay open. About must stay open because the test
					// was started from it.
					if (window.isShowing() && window != main && window != about.getScene().getWindow() && window instanceof Stage) {
						shown.add(window.getScene().getRoot().getId());
						((Stage) window).close();
					}
				}
				return null;
			});
			Thread.sleep(50);
		}
		assertTrue(done.get(), "the test ran to its end");
		for (String id : new String[] { "resestEmulatorDlg", "dlgResetEmulator", "cancelInProgressDialog", "dlgEmulatorBusy",
				"loadSessionStateDone", "dlgLoadEmulatorState", "dlgCorruptOSFile", "paneRestoreDefaultEmulatorState", "dlgChangeSensor",
				"closeDialog" }) {
			assertTrue(shown.contains(id), id + " in " + shown);
		}
		// No exception may have reached the FX thread while the dialogs were shown.
		assertEquals(List.of(), MainWindowFixture.FX_ERRORS);
		onFx(() -> {
			((Stage) about.getScene().getWindow()).close();
			return null;
		});
	}

	@Test
	void launchDialogsAsTheAppShowsThem() throws Exception {
		onFx(() -> {
			LaunchDialog launch = new LaunchDialog();
			launch.init();
			launch.show();
			return null;
		});
		Parent root = MainWindowFixture.waitForWindow("dlgLaunch");
		onFx(() -> {
			((Button) root.lookup("#butnOK")).fire();
			return null;
		});
		assertFalse(onFx(() -> root.getScene().getWindow().isShowing()));

		LaunchDialogForMathPrint mathPrint = onFx(() -> {
			LaunchDialogForMathPrint dialog = new LaunchDialogForMathPrint();
			dialog.init();
			dialog.show();
			return dialog;
		});
		Parent mp = MainWindowFixture.waitForWindow("dlgLaunchMP");
		Button ok = onFx(() -> (Button) mp.lookup("#butnOK"));
		assertTrue(onFx(ok::isDisabled), "an emulator must be chosen");
		onFx(() -> {
			Window window = mp.getScene().getWindow();
			// A close request, not close(), so the dialog's own handler decides whether to close.
			// Here it must refuse.
			window.fireEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSE_REQUEST));
			return null;
		});
		assertTrue(onFx(() -> mp.getScene().getWindow().isShowing()), "cannot be closed before choosing");
		assertFalse(text(mp, "lblAttemptToCloseMsg").isEmpty());

		onFx(() -> {
			mathPrint.cBoxSelectEmulator.getSelectionModel()
					.select(mathPrint.cBoxSelectEmulator.getItems().stream().filter(e -> e.toString().equals("TI-84 Plus CE")).findFirst().get());
			ok.fire();
			return null;
		});
		MainWindowFixture.waitUntil("dialog closed", () -> mathPrint.dialogClosedProperty().get() && !mp.getScene().getWindow().isShowing());
		assertEquals("TI84PCE", PluginManager.getInstance().getCurrentEmulatorModelName());
	}

	@Test
	void resetDialogReturnsTheChosenOs() throws Exception {
		String current = onFx(() -> PluginManager.getInstance().getCurrentEmulatorOSVersion());
		int[] answers = new int[3];
		for (int i = 0; i < answers.length; i++) {
			CompletableFuture<Integer> result = new CompletableFuture<>();
			// Shown through later, because result only completes when show returns with the user's
			// choice.
			MainWindowFixture.later(() -> {
				ResetEmulatorDialog dialog = new ResetEmulatorDialog();
				dialog.init(current);
				result.complete(dialog.show());
			});
			Parent root = MainWindowFixture.waitForWindow("dlgResetEmulator");
			int choice = i;
			onFx(() -> {
				@SuppressWarnings("unchecked")
				ListView<Label> list = (ListView<Label>) root.lookup("#osListView");
				assertEquals(2, list.getItems().size());
				assertTrue(list.getItems().get(0).getText().startsWith("Current emulator OS"));
				// Pass 0 resets to entry 0 and returns 1. Pass 1 resets to entry 1 and returns -1.
				// Pass 2 cancels and returns 0.
				list.getSelectionModel().select(choice == 0 ? 0 : 1);
				((Button) root.lookup(choice == 2 ? "#btnCancel" : "#btnReset")).fire();
				return null;
			});
			// A dialog that never returns fails the test after 10 seconds.
			answers[i] = result.get(10, TimeUnit.SECONDS);
		}
		assertEquals(1, answers[0], "current OS");
		assertEquals(-1, answers[1], "factory default OS");
		assertEquals(0, answers[2], "cancelled");
	}

	@Test
	void messageDialogsOverTheMainWindow() throws Exception {
		GenericMessageDialog closing = onFx(() -> {
			GenericMessageDialog dialog = new GenericMessageDialog();
			dialog.init("/com/ti/et/smartview/dialogs/closeDialog.fxml");
			dialog.show();
			return dialog;
		});
		assertTrue(onFx(() -> closing.getWindow().isShowing() && closing.getWindow().getOwner() == CommonConstants.getMainStage()));
		double center = onFx(() -> closing.getWindow().getX() + closing.getWindow().getWidth() / 2);
		// Centred horizontally on the main stage, within 1 pixel.
		assertEquals(onFx(() -> ProductConstants.getMainStage().getX() + ProductConstants.getMainStage().getWidth() / 2), center, 1.0);
		onFx(() -> {
			closing.hide();
			return null;
		});

		onFx(() -> {
			StateFileDialogManager.showDoneDialog("saveSessionStateDone.fxml");
			return null;
		});
		Parent done = MainWindowFixture.waitForWindow("saveSessionStateDone");
		MainWindowFixture.waitUntil("done dialog closed by itself", () -> !done.getScene().getWindow().isShowing());

		for (String fxml : new String[] { "cancelInProgressDialog.fxml", "closeGoIO.fxml", "loadSessionStateDone.fxml" }) {
			GenericMessageDialog dialog = onFx(() -> {
				GenericMessageDialog d = new GenericMessageDialog();
				d.init(fxml);
				d.show();
				return d;
			});
			assertTrue(onFx(() -> dialog.getWindow().isShowing()), fxml);
			// Called off the FX thread. waitForFx lets the close take effect before the check.
			dialog.close();
			FxTestSupport.waitForFx();
			assertFalse(onFx(() -> dialog.getWindow().isShowing()), fxml);
		}
	}
}

package com.ti.et.elg.screenCapture;

import static com.ti.et.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.action.TIMenuItem;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.imageUtils.TIConvertedImageVarMultiplexer;
import com.ti.et.elg.commonUISupport.imageUtils.TIPythonImagePOJO;
import com.ti.et.elg.commonUISupport.pyImage.TIPythonImageUtils;
import com.ti.et.elg.commonUISupport.workspaceFramework.WorkspaceManagerInterface.TopLevelMenuItem;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.deviceExplorer.DeviceExplorerTableViewController;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;
import com.ti.et.elg.screenCapture.actions.CopyAction;
import com.ti.et.elg.screenCapture.actions.DeleteAction;
import com.ti.et.elg.screenCapture.actions.RemoveScreenBorderAction;
import com.ti.et.elg.screenCapture.actions.Scale100Action;
import com.ti.et.elg.screenCapture.actions.Scale200Action;
import com.ti.et.elg.screenCapture.actions.SelectAllAction;
import com.ti.et.elg.screenCapture.actions.SendToHandheldsAction;
import com.ti.et.elg.screenCapture.actions.UnselectAllAction;
import com.ti.et.elg.screenCapture.controller.ScreenCaptureController;
import com.ti.et.elg.screenCapture.exports.ScreenItemInterface;
import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.SmartViewWorkspaceManager;
import com.ti.et.smartview.actions.ScreenCaptureAction;
import com.ti.et.smartview.actions.ToggleScreenCaptureWindowAction;
import com.ti.et.smartview.actions.ToggleBorderAction;
import com.ti.et.smartview.actions.ZoomAction;
import com.ti.et.smartview.MainWindowFixture;
import com.ti.et.utils.preferences.PreferenceReader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.Clipboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The screen capture window of the running application, driven through its actions and menus.
 */
class ScreenCaptureWindowTest {

	@TempDir
	static Path dir;

	/**
	 * The application starts once for the whole class, so each test resets the captures in
	 * twoCaptures.
	 */
	@BeforeAll
	static void startApp() throws Exception {
		MainWindowFixture.start();
	}

	/** Each test starts with the window shown and two captures of the emulator screen. */
	@BeforeEach
	void twoCaptures() throws Exception {
		// Clearing first gives every test exactly two captures, at indexes 0 and 1.
		onFx(() -> {
			ScreenCaptureWindow.getInstance().show();
			list().selectAllItems();
			list().deleteSelectedScreenCaptureItems();
			fire(ScreenCaptureAction.getInstance());
			fire(ScreenCaptureAction.getInstance());
			return null;
		});
	}

	private static ScreenCaptureBase list() {
		return ScreenCaptureController.getScreenCaptureList();
	}

	private static void fire(TIAction action) {
		// The handler is called directly, not through a menu item.
		action.getEventHandler().handle(new ActionEvent());
	}

	private static void fireOnFx(TIAction action) throws Exception {
		onFx(() -> {
			fire(action);
			return null;
		});
	}

	private static MenuItem mainMenu(TopLevelMenuItem item) {
		return SmartViewWorkspaceManager.getInstance().getMenuItem(item).getMenuItem();
	}

	/**
	 * Arrow keys act on press and Backspace on release, so the caller chooses which event to send.
	 */
	private static void key(KeyCode code, boolean shift, boolean released) throws Exception {
		onFx(() -> {
			Event.fireEvent(list().scrollContainer, new KeyEvent(released ? KeyEvent.KEY_RELEASED : KeyEvent.KEY_PRESSED, "", "",
					code, shift, false, false, false));
			return null;
		});
	}

	@Test
	void theEmulatorScreenIsCapturedFromBothWindowsWhileAnEmulatorIsShown() throws Exception {
		// The screen is read before the capture to compare its pixels with it.
		Image screen = new Image(new ByteArrayInputStream(PluginManager.getInstance().getCurrentScreenCapture().getImageData()));
		onFx(() -> {
			ScreenCaptureWindow.getInstance().hide();
			// The capture from the main menu shows the hidden window again.
			mainMenu(TopLevelMenuItem.ACTIONS_CAPTURE_SCREEN).fire();
			return null;
		});
		assertTrue(onFx(() -> ScreenCaptureWindow.getInstance().isShowing()));
		// Two captures from setup plus this one.
		assertEquals(3, onFx(() -> list().items.size()));
		ScreenItemInterface last = onFx(() -> list().items.get(2));
		// A 1-pixel border on each side adds 2 to each size and moves the screen pixel at (10, 10)
		// to (11, 11).
		assertEquals(screen.getWidth() + 2, last.getImage().getWidth(), "the screen with its border");
		assertEquals(screen.getHeight() + 2, last.getImage().getHeight());
		assertEquals(screen.getPixelReader().getArgb(10, 10), last.getImage().getPixelReader().getArgb(11, 11));

		onFx(() -> {
			SmartViewWorkspaceManager.getInstance().setControlsDisabled(true);
			return null;
		});
		// The disabled state may follow later, so it is waited for.
		MainWindowFixture.waitUntil("capture disabled", () -> ScreenCaptureAction.getInstance().getDisabled());
		onFx(() -> {
			SmartViewWorkspaceManager.getInstance().setControlsDisabled(false);
			return null;
		});
		MainWindowFixture.waitUntil("capture enabled", () -> !ScreenCaptureAction.getInstance().getDisabled());
	}

	@Test
	void showHideTogglesTheWindowAndTheMainMenuTitle() throws Exception {
		MenuItem showHide = onFx(() -> mainMenu(TopLevelMenuItem.VIEW_SHOWHIDE_SCREEN_CAPTURES));
		// The window is shown by setup, so this is the title that hides it.
		String hideTitle = onFx(showHide::getText);
		fireOnFx(ToggleScreenCaptureWindowAction.getInstance());
		assertFalse(onFx(() -> ScreenCaptureWindow.getInstance().isShowing()));
		assertNotEquals(hideTitle, onFx(showHide::getText));
		fireOnFx(ToggleScreenCaptureWindowAction.getInstance());
		assertTrue(onFx(() -> ScreenCaptureWindow.getInstance().isShowing()));
		assertEquals(hideTitle, onFx(showHide::getText));
	}

	@Test
	void capturesAreSelectedAllNoneAndByKeyboard() throws Exception {
		fireOnFx(SelectAllAction.getInstance());
		assertEquals(2, onFx(() -> list().selectedItems.size()));
		assertFalse(CopyAction.getInstance().getDisabled());
		fireOnFx(UnselectAllAction.getInstance());
		assertEquals(0, onFx(() -> list().selectedItems.size()));
		assertTrue(CopyAction.getInstance().getDisabled());

		// With nothing selected, the first DOWN selects the first capture and the second moves on
		// to the next.
		key(KeyCode.DOWN, false, false);
		assertEquals(onFx(() -> list().items.subList(0, 1)), onFx(() -> list().selectedItems));
		key(KeyCode.DOWN, false, false);
		assertEquals(onFx(() -> list().items.subList(1, 2)), onFx(() -> list().selectedItems));
		key(KeyCode.UP, true, false);
		assertEquals(2, onFx(() -> list().selectedItems.size()), "shift extends the selection");
	}

	@Test
	void capturesAreCopiedAndDeleted() throws Exception {
		ScreenItemInterface first = onFx(() -> list().items.get(0));
		// Copying puts the capture on the clipboard as an image and as one file, without adding a
		// capture.
		fireOnFx(CopyAction.getInstance());
		assertTrue(onFx(() -> Clipboard.getSystemClipboard().hasImage()));
		assertEquals(1, onFx(() -> Clipboard.getSystemClipboard().getFiles().size()));
		assertEquals(2, onFx(() -> list().items.size()), "the selected (newest) capture copied");

		onFx(() -> {
			list().selectItem(first);
			fire(DeleteAction.getInstance());
			return null;
		});
		assertEquals(1, onFx(() -> list().items.size()));
		assertFalse(onFx(() -> list().items.contains(first)));
		onFx(() -> {
			list().selectAllItems();
			return null;
		});
		// Backspace deletes on release; an empty list shows the initial message.
		key(KeyCode.BACK_SPACE, false, true);
		assertTrue(onFx(() -> list().items.isEmpty()));
		assertTrue(onFx(() -> list().getRootNode().lookup("#hboxSCInitialMsg").isVisible()));
	}

	@Test
	void aCaptureIsSavedAsPngAndAFileThatCannotBeWrittenIsReported() throws Exception {
		ScreenItemInterface item = onFx(() -> list().items.get(1));
		File file = dir.resolve("capture.png").toFile();
		assertTrue(onFx(() -> list().saveItemToDisk(item, file)));
		Image saved = new Image(file.toURI().toString());
		assertEquals(item.getImage().getWidth(), saved.getWidth());
		assertEquals(item.getImage().getPixelReader().getArgb(0, 0), saved.getPixelReader().getArgb(0, 0));
		assertTrue(item.isSaved());

		CompletableFuture<Boolean> result = new CompletableFuture<>();
		// Run without waiting, since the save shows an error dialog that this thread closes; the
		// folder none does not exist, so the write fails.
		Platform.runLater(() -> result.complete(list().saveItemToDisk(list().items.get(0), new File(dir.toFile(), "none/capture.png"))));
		Parent error = MainWindowFixture.waitForWindow("dlgUserError");
		onFx(() -> {
			((Button) error.lookup("#butnClose")).fire();
			return null;
		});
		assertFalse(result.get(10, TimeUnit.SECONDS));
		// After a failed save the capture stays unsaved.
		assertTrue(onFx(() -> list().hasUnsavedItems()));
	}

	@Test
	void zoomScalesTheCapturesAndFollowsInTheMenuAndTheSlider() throws Exception {
		ScreenItemInterface item = onFx(() -> list().items.get(0));
		ImageView view = onFx(() -> (ImageView) item.getRootNode().lookup(".image-view"));
		// Zoom action 3 sets the slider to 3.0 and shows captures at twice their width, so the
		// 200% action is disabled.
		fireOnFx(ZoomAction.getAction(3));
		assertEquals(item.getImage().getWidth() * 2, onFx(view::getFitWidth));
		assertEquals(3.0, onFx(() -> ScreenCaptureController.getToolbar().sliderScreenCaptureSize.getValue()));
		assertTrue(ZoomAction.getAction(3).getCheckProperty(), "the zoom menu follows");
		assertTrue(Scale200Action.getInstance().getDisabled());
		assertFalse(Scale100Action.getInstance().getDisabled());

		onFx(() -> {
			// One slider step down brings the width back to the image width, and a new capture
			// takes that size.
			ScreenCaptureController.getToolbar().sliderScreenCaptureSize.decrement();
			fire(ScreenCaptureAction.getInstance());
			return null;
		});
		assertEquals(item.getImage().getWidth(), onFx(view::getFitWidth));
		ImageView newest = onFx(() -> (ImageView) list().items.get(2).getRootNode().lookup(".image-view"));
		assertEquals(item.getImage().getWidth(), onFx(newest::getFitWidth), "a new capture takes the size");
	}

	@Test
	void theBorderIsRemovedAndAddedAgain() throws Exception {
		MenuBar bar = onFx(() -> (MenuBar) CommonConstants.getScreenCaptureStage().getScene().lookup("#barScreenCaptureMainMenu"));
		// The menu is searched only once the window's menu bar is laid out.
		assertTrue(onFx(() -> bar.getHeight() > 0), "the window's menu bar is laid out");
		MenuItem border = onFx(() -> bar.getMenus().stream().flatMap(menu -> menu.getItems().stream())
				.filter(menuItem -> "menuScreenBordersOn".equals(menuItem.getId())).findFirst().orElseThrow());
		assertEquals("Hide Border", onFx(border::getText));
		ScreenItemInterface item = onFx(() -> list().items.get(0));
		double bordered = item.getImage().getWidth();
		fireOnFx(ToggleBorderAction.getInstance());
		// Removing the border takes off 1 pixel on each side.
		assertEquals(bordered - 2, item.getImage().getWidth());
		assertEquals("Show Border", onFx(border::getText));
		fireOnFx(ScreenCaptureAction.getInstance());
		// A capture made while borders are off has none either.
		assertEquals(bordered - 2, onFx(() -> list().items.get(2).getImage().getWidth()));
		fireOnFx(ToggleBorderAction.getInstance());
		assertEquals(bordered, item.getImage().getWidth());

		// a menu item of the remove and add border actions names the action it takes next
		TIMenuItem menuItem = onFx(() -> new TIMenuItem("Capture without Borders"));
		onFx(() -> {
			menuItem.setAction(RemoveScreenBorderAction.getInstance());
			menuItem.getMenuItem().fire();
			return null;
		});
		assertEquals(bordered - 2, item.getImage().getWidth());
		assertEquals("Capture with Borders", onFx(menuItem.getMenuItem()::getText));
		onFx(() -> {
			menuItem.getMenuItem().fire();
			return null;
		});
		assertEquals(bordered, item.getImage().getWidth());
		assertEquals("Capture without Borders", onFx(menuItem.getMenuItem()::getText));
	}

	@Test
	void theSelectedCaptureIsSentAsPythonImageToTheEmulator() throws Exception {
		String name = onFx(() -> "IMG" + list().items.get(1).getNumber());
		fireOnFx(SendToHandheldsAction.getInstance());
		// the main window turns to the explorer, which links the emulator; the capture is sent once it is read
		DeviceExplorerTableViewController table = DeviceExplorerFactory.getContentTable();
		// Up to 600 checks 100 ms apart, about 60 s; if the capture never arrives, orElseThrow
		// fails below.
		for (int i = 0; i < 600 && !onFx(() -> sent(table, name)); i++) {
			Thread.sleep(100);
		}
		TIVar var = onFx(() -> Arrays.stream(table.getCurrentlySelectedVars()).filter(v -> v.getDeviceFileName().equals(name))
				.findFirst().orElseThrow());
		assertEquals(21, var.getVarType(), "an AppVar");
	}

	private static boolean sent(DeviceExplorerTableViewController table, String name) {
		// getCurrentlySelectedVars lists only selected rows, so everything is selected first.
		table.selectAll();
		return Arrays.stream(table.getCurrentlySelectedVars()).anyMatch(v -> v.getDeviceFileName().equals(name));
	}

	@Test
	void aDetailedCaptureTooLargeForTheSizeFieldIsNotMadeAPythonImage() throws Exception {
		// The noise is seeded, so the image is the same each run.
		WritableImage noise = new WritableImage(320, 240);
		Random random = new Random(1);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 320; x++) {
				// The alpha byte is forced to opaque; only the colors are random.
				noise.getPixelWriter().setArgb(x, y, 0xFF000000 | random.nextInt());
			}
		}
		// as sendSelectedItemsToHandhelds makes it: its data pass the 65535 bytes that the 2-byte size can hold
		TIPythonImagePOJO pojo = new TIPythonImagePOJO(noise, "IMG", 320, 240, false);
		TIPythonImageUtils.createPyImageData(new TIConvertedImageVarMultiplexer(pojo));
		assertNull(pojo.getPythonImageVar(), "no variable with a wrapped size");
	}

	@Test
	void closingAsksBeforeDiscardingUnsavedCapturesAndKeepsTheWindowSize() throws Exception {
		Stage stage = CommonConstants.getScreenCaptureStage();
		CompletableFuture<Boolean> closed = new CompletableFuture<>();
		// requestClose waits on the prompt, so it runs later on the FX thread while this thread
		// answers it; Cancel gives false and keeps the captures.
		Platform.runLater(() -> closed.complete(ScreenCaptureWindow.getInstance().requestClose()));
		Parent prompt = MainWindowFixture.waitForWindow("dlgUnsavedScreenCaptures");
		onFx(() -> {
			((Button) prompt.lookup("#butnCancel")).fire();
			return null;
		});
		assertFalse(closed.get(10, TimeUnit.SECONDS));
		assertEquals(2, onFx(() -> list().items.size()));

		onFx(() -> {
			// The size is set before closing so the stored width and height can be checked.
			stage.setWidth(501);
			stage.setHeight(502);
			// Posted later so this onFx returns before the close request shows its prompt.
			Platform.runLater(() -> Event.fireEvent(stage, new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
			return null;
		});
		Parent again = MainWindowFixture.waitForWindow("dlgUnsavedScreenCaptures");
		onFx(() -> {
			((Button) again.lookup("#butnClose")).fire();
			return null;
		});
		MainWindowFixture.waitUntil("window closed", () -> !stage.isShowing());
		assertTrue(onFx(() -> list().items.isEmpty()), "the captures are discarded");
		// -1.0 is read back if no width was stored.
		assertEquals(501.0, PreferenceReader.getDouble("ScreenCapture.Window.lastWidth.value", -1.0));
		assertEquals(502.0, PreferenceReader.getDouble("ScreenCapture.Window.lastHeight.value", -1.0));
	}
}

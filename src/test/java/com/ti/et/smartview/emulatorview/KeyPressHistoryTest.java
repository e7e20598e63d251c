package com.ti.et.smartview.emulatorview;

import static com.ti.et.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.FxTestSupport;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.smartview.MainWindowFixture;
import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.Resources;
import com.ti.et.smartview.actions.ClearKeyPressHistoryAction;
import com.ti.et.smartview.actions.CopyKeyPressHistoryAction;
import com.ti.et.smartview.actions.CopyKeyPressHistoryAsFontAction;
import com.ti.et.smartview.actions.SelectAllKPHAction;
import com.ti.et.smartview.actions.UnselectAllKphAction;
import com.ti.et.smartview.emulatorview.exports.EmulatorKeyPressHistoryInterface;
import com.ti.et.smartview.emulatorview.exports.KeyPressHistoryItemInterface;
import com.ti.et.smartview.emulatorview.locator.EmulatorServiceLocator;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import javafx.event.Event;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.input.Clipboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.TilePane;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * All tests share one running app, and each starts with an empty history.
 */
class KeyPressHistoryTest {
	private static EmulatorKeyPressHistoryInterface kph;
	private static TilePane container;

	@BeforeAll
	static void startApp() throws Exception {
		MainWindowFixture.start();
		kph = EmulatorServiceLocator.getKeyPressHistory();
		container = MainWindowFixture.lookup("keyIconsContainer");
	}

	@BeforeEach
	void emptyHistory() throws Exception {
		onFx(() -> {
			// This clears without the confirmation dialog, which would otherwise wait for an
			// answer.
			kph.clearKPHWithoutDialog();
			return null;
		});
	}

	/** The emulator reports the key (its id and how long it was held) to the app, which hands it to the KPH. */
	private static void press(String key, long heldMillis) throws Exception {
		// The send must report success, or there is no item to check.
		assertTrue(onFx(() -> PluginManager.getInstance().sendAndReleaseKeyJS(key, heldMillis)), key);
		// The item is added on the FX thread, so this waits until it exists.
		FxTestSupport.waitForFx();
	}

	private static List<KeyPressHistoryItemInterface> items() throws Exception {
		// The copy is taken on the FX thread, so callers read a fixed snapshot.
		return onFx(() -> List.copyOf(kph.getKeyHistoryArray()));
	}

	private static String imageId(KeyPressHistoryItemInterface item) {
		// The image view id encodes the model, the count badge and the long-press timer.
		return item.getRootNode().lookup("TIImageView").getId();
	}

	private static void key(KeyCode code, boolean shift) throws Exception {
		onFx(() -> {
			// The event goes straight to the history pane; the first boolean is Shift.
			Event.fireEvent(container, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", code, shift, false, false, false));
			return null;
		});
	}

	private static List<Integer> selected() throws Exception {
		return onFx(() -> {
			List<KeyPressHistoryItemInterface> all = kph.getKeyHistoryArray();
			return all.stream().filter(kph::isItemSelected).map(all::indexOf).collect(Collectors.toList());
		});
	}

	@Test
	void keyPressFromEmulatorBecomesItemWithKeyImageAndCount() throws Exception {
		press("enter", 0);
		press("up", 0);
		press("up", 0);
		press("up", 0);
		// Held 1500 ms, this is a long press, shown as its own item with a timer image.
		press("enter", 1500);
		press("2", 0);
		press("2", 0);

		List<KeyPressHistoryItemInterface> items = items();
		// Repeated "up" presses share one item (count 3). Each "2" press makes its own item.
		assertEquals(List.of("enter", "up", "enter", "2", "2"), items.stream().map(KeyPressHistoryItemInterface::getKey).toList());
		assertEquals(List.of(1, 3, 1, 1, 1), items.stream().map(KeyPressHistoryItemInterface::getCounter).toList(),
				"presses of a counter key are counted in one item");
		assertTrue(onFx(() -> items.get(0).getImage().getUrl()).contains("/keys/enter"), "the key image of the emulator");
		assertTrue(onFx(() -> imageId(items.get(0))).startsWith("img_TI84PCE_"));
		assertTrue(onFx(() -> imageId(items.get(1))).contains("_3_"), "count badge");
		assertTrue(onFx(() -> imageId(items.get(2))).contains("_timer_"), "long press");
		assertEquals(5, onFx(() -> container.getChildren().size()));

		assertFalse(ClearKeyPressHistoryAction.getInstance().getDisabled());
		// Copy stays disabled until some item is selected.
		assertTrue(CopyKeyPressHistoryAction.getInstance().getDisabled(), "nothing selected yet");
	}

	@Test
	void selectsWithMouseKeyboardAndEditMenu() throws Exception {
		for (String key : new String[] { "enter", "2", "3", "4" }) {
			press(key, 0);
		}
		onFx(() -> {
			container.requestFocus();
			return null;
		});
		key(KeyCode.END, true);
		assertEquals(List.of(3), selected(), "the last key when nothing is selected");
		key(KeyCode.HOME, true);
		assertEquals(List.of(0, 1, 2, 3), selected(), "Shift extends the selection");
		KeyPressHistoryItemInterface last = items().get(3);
		assertTrue(onFx(() -> last.getRootNode().getStyleClass().contains("contentPanelKPHItem-Selected")));
		key(KeyCode.HOME, false);
		assertEquals(List.of(0), selected());
		// arrows and Esc are calculator keys too: with the focus in the history they stay there
		key(KeyCode.RIGHT, false);
		key(KeyCode.DOWN, true);
		assertEquals(List.of(1, 2), selected());
		key(KeyCode.UP, false);
		assertEquals(List.of(1), selected());
		key(KeyCode.ESCAPE, false);
		assertEquals(List.of(), selected());
		assertEquals(4, items().size(), "no key went to the emulator");

		onFx(() -> {
			kph.selectItem(kph.getKeyHistoryArray().get(2));
			kph.shiftSelectItem(kph.getKeyHistoryArray().get(0));
			// Click selects 2 and Shift+click extends to 0..2. Ctrl/Cmd+click then drops 1,
			// leaving 0 and 2.
			kph.ctrlCmdSelectItem(kph.getKeyHistoryArray().get(1));
			return null;
		});
		assertEquals(List.of(0, 2), selected(), "click, Shift+click, Ctrl/Cmd+click");
		assertFalse(CopyKeyPressHistoryAsFontAction.getInstance().getDisabled());

		onFx(() -> {
			SelectAllKPHAction.getInstance().getEventHandler().handle(null);
			return null;
		});
		assertEquals(List.of(0, 1, 2, 3), selected());
		// Select All disables itself once everything is selected.
		assertTrue(SelectAllKPHAction.getInstance().getDisabled());
		onFx(() -> {
			UnselectAllKphAction.getInstance().getEventHandler().handle(null);
			return null;
		});
		assertEquals(List.of(), selected());
		assertTrue(UnselectAllKphAction.getInstance().getDisabled());
	}

	@Test
	void copiesSelectedKeysAsImagesAndAsFont() throws Exception {
		press("enter", 0);
		// 1 enter plus 101 ups gives counts 1, 99, 2: an item holds at most 99 presses.
		for (int i = 0; i < 101; i++) {
			press("up", 0);
		}
		assertEquals(List.of(1, 99, 2), items().stream().map(KeyPressHistoryItemInterface::getCounter).toList(),
				"a new item every 99 presses, counting its own presses");
		KeyPressHistoryItemInterface two = items().get(2);
		assertTrue(onFx(() -> imageId(two)).contains("_2_"));

		onFx(() -> {
			SelectAllKPHAction.getInstance().getEventHandler().handle(null);
			CopyKeyPressHistoryAction.getInstance().getEventHandler().handle(null);
			return null;
		});
		// One image file per selected item: 3 items, 3 files.
		List<File> files = onFx(() -> Clipboard.getSystemClipboard().getFiles());
		assertEquals(3, files.size());
		// The file holds the item image at its full width.
		assertEquals(onFx(() -> two.getImage().getWidth()).intValue(), ImageIO.read(files.get(2)).getWidth());
		assertTrue(onFx(() -> Clipboard.getSystemClipboard().getHtml()).contains("<img src=\"" + files.get(0).toURI()));
		assertEquals(CommonConstants.TIDataFormat.KEY_PRESS_HISTORY,
				onFx(() -> Clipboard.getSystemClipboard().getContent(CommonConstants.CUSTOM_DATAFORMAT)));

		onFx(() -> {
			CopyKeyPressHistoryAsFontAction.getInstance().getEventHandler().handle(null);
			return null;
		});
		// Font codes are stored as hex strings.
		int enter = Integer.parseInt(Resources.FONTS.getString("SVTI84PCE.code.enter"), 16);
		int up = Integer.parseInt(Resources.FONTS.getString("SVTI84PCE.code.up"), 16);
		String html = onFx(() -> Clipboard.getSystemClipboard().getHtml());
		assertTrue(html.contains("face=\"" + Resources.FONTS.getString("SVTI84PCE.font") + "\""), html);
		// 101 ups in two items still give 101 characters. The regex takes the text between "size =
		// 3>" and "</font>".
		assertEquals(("&#" + enter + ";") + ("&#" + up + ";").repeat(101), html.replaceAll(".*size = 3>(.*)</font>.*", "$1"),
				"one character per press");
		assertTrue(onFx(() -> Clipboard.getSystemClipboard().getRtf()).contains("\\u" + enter + "?\\u" + up + "?"));
		assertEquals(CommonConstants.TIDataFormat.KPH_AS_FONT,
				onFx(() -> Clipboard.getSystemClipboard().getContent(CommonConstants.CUSTOM_DATAFORMAT)));

		// An empty model name falls back to the TI-84 Plus font codes.
		assertEquals(Integer.parseInt(Resources.FONTS.getString("SVTI84.code.up"), 16), KeyPressHistoryMap.getInstance().getKeyCode("", "up"),
				"a model without its own font uses the TI-84 Plus codes");
	}

	@Test
	void keyboardCopiesAndUnselectsWithTheFocusInTheHistory() throws Exception {
		press("enter", 0);
		press("2", 0);
		// Ctrl+C: the second boolean is Control.
		KeyEvent copy = new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.C, false, true, false, false);
		// Ctrl+Shift+A unselects everything.
		KeyEvent unselectAll = new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.A, true, true, false, false);
		onFx(() -> {
			SelectAllKPHAction.getInstance().getEventHandler().handle(null);
			// The clipboard is emptied so that the check below can only see this copy.
			Clipboard.getSystemClipboard().clear();
			Node focus = container.getScene().getFocusOwner();
			// After Select All, the focus is on the history pane or on one of its items.
			assertTrue(focus == container || focus.getParent() == container, "focus in the history: " + focus);
			Event.fireEvent(focus, copy);
			return null;
		});
		assertEquals(CommonConstants.TIDataFormat.KEY_PRESS_HISTORY,
				onFx(() -> Clipboard.getSystemClipboard().getContent(CommonConstants.CUSTOM_DATAFORMAT)));
		onFx(() -> {
			Event.fireEvent(container.getScene().getFocusOwner(), unselectAll);
			return null;
		});
		assertEquals(List.of(), selected());
	}

	/** A drag from the free part of the history (the press unselects all) has nothing to carry: no drag starts. */
	@Test
	void dragWithNothingSelectedLeavesLaterDragsPossible() throws Exception {
		press("enter", 0);
		// A point 20 px and 10 px inside the bottom right corner lies past the single item, in the
		// free area.
		Bounds free = onFx(() -> container.localToScreen(container.getLayoutBounds()));
		FxTestSupport.drag(new Point2D(free.getMaxX() - 20, free.getMaxY() - 10));
		// This gives the drag events time to be handled before the flag is read.
		Thread.sleep(200);
		assertFalse(onFx(() -> ((KeyPressHistoryImpl) kph).dragInProgress), "a later drag of selected keys is not ignored");
	}

	private static void answer(String buttonId) throws Exception {
		// The confirmation dialog is found by its pane id once its window shows.
		Button button = (Button) MainWindowFixture.waitForWindow("paneKeyPressHistory").lookup("#" + buttonId);
		onFx(() -> {
			button.fire();
			return null;
		});
		FxTestSupport.waitForFx();
	}

	@Test
	void clearAsksFirst() throws Exception {
		press("enter", 0);
		Button clear = MainWindowFixture.lookup("butnClearKPH");

		// The click is fired later, so this thread stays free to answer the dialog it opens.
		MainWindowFixture.later(() -> Event.fireEvent(clear, new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
				false, false, false, false, true, false, false, false, false, true, null)));
		answer("btnCancel");
		assertEquals(1, items().size(), "cancelled");

		MainWindowFixture.later(() -> ClearKeyPressHistoryAction.getInstance().getEventHandler().handle(null));
		answer("btnClear");
		// Both the list and the shown icons must be empty.
		MainWindowFixture.waitUntil("history cleared", () -> kph.getKeyHistoryArray().isEmpty() && container.getChildren().isEmpty());
		assertTrue(ClearKeyPressHistoryAction.getInstance().getDisabled());
		// With an empty history, both the action and its button are disabled.
		assertTrue(onFx(clear::isDisabled));
	}
}

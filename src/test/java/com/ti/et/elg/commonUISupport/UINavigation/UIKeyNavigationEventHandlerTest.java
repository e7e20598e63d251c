package com.ti.et.elg.commonUISupport.UINavigation;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ti.et.FxTestSupport;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class UIKeyNavigationEventHandlerTest {

	private static void press(Scene scene, boolean shift) {
		// Fired at the focus owner so the event passes through the scene's filters as a real key
		// press would.
		KeyEvent.fireEvent(scene.getFocusOwner(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.TAB, shift, false, false, false));
	}

	@Test
	void tabMovesFocusRoundTheCycle() throws Exception {
		FxTestSupport.onFx(() -> {
			Button first = new Button("1");
			Button second = new Button("2");
			Button disabled = new Button("3");
			Button last = new Button("4");
			// The disabled node stays in the cycle so the test can check that it is skipped.
			disabled.setDisable(true);
			Scene scene = new Scene(new VBox(first, second, disabled, last));
			Stage stage = new Stage();
			stage.setScene(scene);
			stage.show();

			UIKeyNavigationEventHandler handler = new UIKeyNavigationEventHandler();
			handler.addForwardTriggerKeyCode(new KeyCodeCombination(KeyCode.TAB));
			handler.addBackwardTriggerKeyCode(new KeyCodeCombination(KeyCode.TAB, KeyCombination.SHIFT_DOWN));
			for (Node node : new Node[] { first, second, disabled, last }) {
				handler.addNodeToNavCycle(node);
			}
			// Starts at index 0 to match the focus given to the first button.
			handler.startAtPos(0);
			// A filter sees Tab before the scene's own focus traversal does.
			scene.addEventFilter(KeyEvent.KEY_PRESSED, handler);
			first.requestFocus();

			press(scene, false);
			assertSame(second, scene.getFocusOwner());
			press(scene, false);
			assertSame(last, scene.getFocusOwner(), "a disabled node is skipped");
			press(scene, false);
			assertSame(first, scene.getFocusOwner(), "the cycle wraps round");
			press(scene, true);
			assertSame(last, scene.getFocusOwner(), "Shift+Tab goes backward");

			// Once disabled, the handler must leave Tab unconsumed so the default traversal still
			// runs.
			handler.disable();
			KeyEvent tab = new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.TAB, false, false, false, false);
			handler.handle(tab);
			assertFalse(tab.isConsumed(), "a disabled navigator leaves Tab to the scene");
			stage.close();
			return null;
		});
	}
}

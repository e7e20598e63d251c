package com.ti.et.smartview.emulatorview;

import com.ti.et.elg.commonUISupport.UINavigation.FXKeysetDefinitions;
import com.ti.et.utils.environment.AppEnvironment;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

/**
 * Handles the keys used for navigating and managing selections in KPH.
 */
final
class KeyPressHistoryKeyHandler implements EventHandler<KeyEvent> {
	final KeyPressHistoryImpl owner;
	
	/**
	 * @param owner The KPH class that owns this handler instance
	 */
	KeyPressHistoryKeyHandler(final KeyPressHistoryImpl owner) {
		this.owner = owner;
	}

	@Override
	public final void handle(final KeyEvent ke) {
		boolean consumed = false;
		switch (ke.getCode()) {	
			// anything involving navigation in KPH is
			// handled in a separate navigation-specific handler
			case UP: case DOWN: case LEFT: case RIGHT: case HOME: case END:
				consumed = true;
				// A new navigation handler per event is enough because the selection it works on
				// is stored in the owner.
				new KeyPressHistoryNavigationHandler(this).handle(ke);
				break;
			case ESCAPE:
				// Escape clears the selection only without Shift and only when the event passes
				// the shiftable check, but it is consumed either way.
				if (FXKeysetDefinitions.shiftable_isSimpleKeyEvent(ke) && !ke.isShiftDown()) {
					this.owner.unselectAllItems();
				}
				consumed = true;
				break;
			case A:
				// On Mac, A and C are consumed without any action.
				if (!AppEnvironment.isMac()) {
					if (ke.isControlDown() && ke.isShiftDown()) {
						// Ctrl+Shift+A clears the selection and Ctrl+A selects all; with Control
						// up the key is only consumed.
						this.owner.unselectAllItems();
					} else if (ke.isControlDown()) {
						this.owner.selectAllItems();
					}
				}
				consumed = true;
				break;
			case C:
				if (!AppEnvironment.isMac()) {
					if (ke.isControlDown() && ke.isShiftDown()) {
						this.owner.copyItemstoClipboardAsFont(null);
						consumed = true;
					} else if (ke.isControlDown()) {
						this.owner.copySelectedItemsToClipboard(null);
					}
				}
				consumed = true;						
				break;
			default:
				break;
		}
		
		if (consumed) {
			ke.consume();
		}
	}
}

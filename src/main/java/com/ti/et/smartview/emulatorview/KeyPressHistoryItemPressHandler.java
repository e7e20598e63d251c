package com.ti.et.smartview.emulatorview;

import com.ti.et.smartview.emulatorview.locator.EmulatorServiceLocator;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

/**
 * Press handler for KeyPressHistoryItem; only handled when KPH icons
 * are not already selected.
 */
final
class KeyPressHistoryItemPressHandler implements EventHandler<MouseEvent>  {
	private KeyPressHistoryItemController owner;
	
	/**
	 * @param owner KeyPressHistoryItemController instance that owns this handler
	 */
	KeyPressHistoryItemPressHandler(final KeyPressHistoryItemController owner) {
		this.owner = owner;
	}
	
	@Override
	public final void handle(final MouseEvent me) {
		// Only an item that is not yet selected is handled. The flag records whether this press
		// selected it, so the click that follows knows to skip.
		if (!EmulatorServiceLocator.getKeyPressHistory().isItemSelected(this.owner.selfItem)) {
			this.owner.handleMouseEvent(me);
			this.owner.selected = EmulatorServiceLocator.getKeyPressHistory().isItemSelected(this.owner.selfItem);
		}
		// Consumed even when nothing was done, so the press never reaches enclosing nodes.
		me.consume();
	}
}

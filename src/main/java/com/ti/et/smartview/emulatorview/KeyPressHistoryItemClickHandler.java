package com.ti.et.smartview.emulatorview;

import com.ti.et.smartview.emulatorview.locator.EmulatorServiceLocator;

import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

/**
 * Click event handler for the individual items within KPH.
 * Handles clicks on items that are already selected, except for the
 * click that follows the press which selected the item.
 */
final
class KeyPressHistoryItemClickHandler implements EventHandler<MouseEvent> {		
	private KeyPressHistoryItemController owner;
	
	/**
	 * @param owner KeyPressHistoryItemController instance that owns this handler
	 */
	KeyPressHistoryItemClickHandler(final KeyPressHistoryItemController owner) {
		this.owner = owner;
	}
	
	@Override
	public final void handle(final MouseEvent me) {
		// A click follows the press that started it. If that press selected the item, the flag is
		// set and this click only clears it; a later click on the selected item runs the selection
		// logic again.
		if (EmulatorServiceLocator.getKeyPressHistory().isItemSelected(this.owner.selfItem)) {
			if (this.owner.selected) {
				this.owner.selected = false;
			} else {
				this.owner.handleMouseEvent(me);					
			}
		}
		// The click is consumed in every case, and focus returns to the item so the KPH keeps
		// receiving keys.
		me.consume();
		this.owner.borderPaneShadowItem.requestFocus();
	}
}

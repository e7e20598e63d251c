/*
 * Adapts the shared row-based list navigation logic to KPH by reading and writing the selection
 * fields of the KPH instance reached through the key handler. The key handler builds a new one for
 * each navigation key event, so it holds no state of its own: indices, anchor flag and item lists
 * all live on the owner.
 */
package com.ti.et.smartview.emulatorview;

import com.ti.et.elg.commonUISupport.UINavigation.FXSelectableRowBasedListActionHandler;
import com.ti.et.elg.commonUISupport.utils.FXNodeInterface;
import com.ti.et.smartview.emulatorview.exports.KeyPressHistoryItemInterface;

import java.util.Collections;
import java.util.List;

/**
 * Handler for navigation events that move and select items in KPH.
 * Reads and writes the selection state kept by the owning KPH instance.
 */
final
class KeyPressHistoryNavigationHandler extends FXSelectableRowBasedListActionHandler {
	private KeyPressHistoryKeyHandler keyHandler;
	
	/**
	 * Sole constructor
	 * @param keyHandler Handler attached to owning KPH object
	 */
	KeyPressHistoryNavigationHandler(final KeyPressHistoryKeyHandler keyHandler) {
		this.keyHandler = keyHandler;
	}

	@Override
	protected final List<FXNodeInterface> getItemList() {
		// Returns a read-only view, so the base class sees the live history but cannot change it.
		return Collections.unmodifiableList(this.keyHandler.owner.keyHistory);
	}

	@Override
	protected final void setSelection(final int start, final int end, final boolean noDirectivity) {
		// Start and end are indices into keyHistory; the flag is stored as anchorSelected and read
		// back by isNoDirectivity.
		this.keyHandler.owner.selectionStart = start;
		this.keyHandler.owner.selectionEnd = end;
		this.keyHandler.owner.anchorSelected = noDirectivity;
	}

	@Override
	protected final boolean isNoDirectivity() {
		return this.keyHandler.owner.anchorSelected;
	}

	@Override
	protected final int[] getSelection() {
		return new int[]{this.keyHandler.owner.selectionStart, this.keyHandler.owner.selectionEnd};
	}

	@Override
	protected final void onSelectionEndChange(final int newSelEnd) {
		// Relies on the container's children being in the same order as keyHistory, since the new
		// end index picks the node to scroll to.
		this.keyHandler.owner.scrollToNode(this.keyHandler.owner.keyIconsContainer.getChildren().get(newSelEnd));			
	}

	@Override
	protected final List<FXNodeInterface> getSelectedItemList() {
		return Collections.unmodifiableList(this.keyHandler.owner.selectedItems);			
	}

	@Override
	protected final void shiftSelectItem(final FXNodeInterface item) {
		this.keyHandler.owner.shiftSelectItem((KeyPressHistoryItemInterface)item);			
	}

	@Override
	protected final void selectItem(final FXNodeInterface item) {
		this.keyHandler.owner.selectItem((KeyPressHistoryItemInterface)item);			
	}	
}

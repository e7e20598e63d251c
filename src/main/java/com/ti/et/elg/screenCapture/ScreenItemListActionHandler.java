/*
 * Adapts the generic row-based list action handler to the screen capture view. It reads and writes
 * the selection range, the direction flag and the item lists on the owning ScreenCaptureBase, and
 * it sends selection calls back to that owner. A new instance is created for each key event, so
 * all lasting state lives on the owner.
 */
package com.ti.et.elg.screenCapture;

import com.ti.et.elg.commonUISupport.UINavigation.FXSelectableRowBasedListActionHandler;
import com.ti.et.elg.commonUISupport.utils.FXNodeInterface;
import com.ti.et.elg.screenCapture.exports.ScreenItemInterface;

import java.util.Collections;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.transform.Transform;

/**
 *  Keyboard navigation and selection over the captured screen items.
 */
final class ScreenItemListActionHandler
	extends FXSelectableRowBasedListActionHandler{
	
	private KeyNavigationHandler owner;
	
	ScreenItemListActionHandler(KeyNavigationHandler owner) {		
		this.owner = owner;
	}

	@Override
	protected final List<FXNodeInterface> getItemList() {
		// The list is wrapped as read-only, so the base class cannot change the owner's items.
		return Collections.unmodifiableList(owner.outer.items);
	}

	@Override
	protected final int[] getSelection() {
		// Returns start and end as a two-element array, in that order.
		return new int[] {owner.outer.selectionStart,owner.outer.selectionEnd};
	}
	
	@Override
	protected final void onSelectionEndChange(int selectionEnd) {
		ScreenCaptureBase scrollBase = owner.outer;
		// The selection end is used directly as a child index of the container, so this depends on
		// the children and the items sharing the same order.
		Node newSelectedNode = owner.outer.screenCaptureContainer.getChildren().get(selectionEnd);		
		double currentVValue = scrollBase.scrollContainer.getVvalue();
		Transform transform = newSelectedNode.getLocalToSceneTransform();
		double ty = transform.getTy();
		double contentHeight = scrollBase.scrollContainer.getContent().getBoundsInLocal().getHeight();		
		
		// scene y position the selected node is scrolled towards
		final int targetY = 121;
		
		// Each pass shifts the scroll value by the node's distance from scene y 121, taken as a
		// fraction of the content height, and then reads the position again. For example, ty 421
		// with a content height of 3000 adds 0.1. The loop stops when ty truncates to 121, after
		// 21 passes, or when the value would reach 1; that last value is not applied.
		for(int i = 1; (((int)ty)!=targetY) && i<=21; i++) {
			currentVValue = currentVValue+(((int)ty-targetY)/contentHeight);				
			// exit - we are at the end of the line...
			if(currentVValue >= 1) {
				break;
			}				
			scrollBase.scrollContainer.setVvalue(currentVValue);
			ty = newSelectedNode.getLocalToSceneTransform().getTy();					
		}		
	}

	@Override
	protected final List<FXNodeInterface> getSelectedItemList() {
		return Collections.unmodifiableList(owner.outer.selectedItems);
	}

	@Override
	protected final void setSelection(int selectionStart, int selectionEnd,boolean noDirectivity) {
		// These values are stored on the owner so that the handler created for the next key event
		// sees them.
		owner.outer.selectionStart=selectionStart;	
		owner.outer.selectionEnd=selectionEnd;
		owner.outer.noDirectivity=noDirectivity;
	}

	@Override
	protected final boolean isNoDirectivity() {
		return owner.outer.noDirectivity;
	}	

	@Override
	protected final void shiftSelectItem(FXNodeInterface item) {
		owner.outer.shiftSelectItem((ScreenItemInterface)item);
	}

	@Override
	protected final void selectItem(FXNodeInterface item) {		
		owner.outer.selectItem((ScreenItemInterface)item);
	}	
}

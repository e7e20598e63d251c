package com.ti.et.elg.commonUISupport.UINavigation;

import com.ti.et.elg.commonUISupport.utils.DisplaysAsSelected;
import com.ti.et.elg.commonUISupport.utils.FXNodeInterface;

import java.util.List;

import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * Keyboard selection in a list of items shown in rows: the arrow keys, Home and End move the end of the selection,
 * with Shift the selection is extended from its start. The selection state belongs to the list's owner, which the
 * subclass reads and writes; a handler is made for each key event and keeps no state.
 * The static methods apply mouse selections (click, Shift+click, Ctrl/Cmd+click) to the owner's lists.
 */
public abstract class FXSelectableRowBasedListActionHandler implements EventHandler<KeyEvent> {

	@Override
	public void handle(KeyEvent event) {
		List<FXNodeInterface> items = getItemList();
		if (items.isEmpty()) {
			return;
		}
		int[] selection = getSelection();
		int last = items.size() - 1;
		int newEnd;
		switch (event.getCode()) {
			case UP:
			case LEFT:
				newEnd = selection[1] - 1;
				break;
			case DOWN:
			case RIGHT:
				newEnd = selection[1] + 1;
				break;
			case HOME:
				newEnd = 0;
				break;
			case END:
				newEnd = last;
				break;
			default:
				return;
		}
		if (getSelectedItemList().isEmpty()) {
			newEnd = (event.getCode() == KeyCode.END) ? last : 0;
		}
		newEnd = Math.max(0, Math.min(last, newEnd));

		if (event.isShiftDown() && !getSelectedItemList().isEmpty()) {
			if (isNoDirectivity()) {
				// a single anchored item: the range starts there
				setSelection(selection[1], selection[1], true);
			}
			shiftSelectItem(items.get(newEnd));
		} else {
			selectItem(items.get(newEnd));
		}
		onSelectionEndChange(newEnd);
	}

	/** @return all items, in row order. */
	protected abstract List<FXNodeInterface> getItemList();

	/** @return the selected items. */
	protected abstract List<FXNodeInterface> getSelectedItemList();

	/** @return {start, end} of the selection. */
	protected abstract int[] getSelection();

	protected abstract void setSelection(int start, int end, boolean noDirectivity);

	/** @return {@code true} when the selection is a single anchored item without direction. */
	protected abstract boolean isNoDirectivity();

	/** Called when the end of the selection moved, e.g. to scroll the item into view. */
	protected abstract void onSelectionEndChange(int newEnd);

	/** Selects only the item. */
	protected abstract void selectItem(FXNodeInterface item);

	/** Extends the selection from its start to the item. */
	protected abstract void shiftSelectItem(FXNodeInterface item);

	/**
	 * Selects only the given item.
	 *
	 * @param list all items
	 * @param selectedList the selected items, updated
	 * @param item the item to select
	 * @param afterChange run once the selection changed
	 * @return the index of the item, the new start and end of the selection
	 */
	public static <T extends DisplaysAsSelected> int selectItem(List<T> list, List<T> selectedList, T item, Runnable afterChange) {
		unselectAll(selectedList);
		item.setSelected(true);
		selectedList.add(item);
		afterChange.run();
		return list.indexOf(item);
	}

	/**
	 * Selects the range from the start of the selection to the given item.
	 *
	 * @param anchor {@code anchor[0]} is set to whether the range is a single item
	 * @return {start, end} of the new selection
	 */
	public static <T extends DisplaysAsSelected> int[] shiftSelectItem(List<T> list, List<T> selectedList, int start, int end,
			T item, boolean[] anchor) {
		int newEnd = list.indexOf(item);
		if (selectedList.isEmpty() || start < 0 || start >= list.size()) {
			start = newEnd;
		}
		unselectAll(selectedList);
		for (int i = Math.min(start, newEnd); i <= Math.max(start, newEnd); i++) {
			T selected = list.get(i);
			selected.setSelected(true);
			selectedList.add(selected);
		}
		anchor[0] = (start == newEnd);
		return new int[] { start, newEnd };
	}

	/**
	 * Adds the given item to the selection, or removes it when it is selected; the item becomes the new anchor.
	 *
	 * @param anchor {@code anchor[0]} is set to {@code true}
	 * @return {start, end} of the new selection
	 */
	public static <T extends DisplaysAsSelected> int[] ctrlCmdSelectItem(List<T> list, List<T> selectedList, int start, int end,
			T item, boolean[] anchor) {
		if (selectedList.remove(item)) {
			item.setSelected(false);
		} else {
			item.setSelected(true);
			selectedList.add(item);
		}
		int index = list.indexOf(item);
		anchor[0] = true;
		return new int[] { index, index };
	}

	private static <T extends DisplaysAsSelected> void unselectAll(List<T> selectedList) {
		for (T selected : selectedList) {
			selected.setSelected(false);
		}
		selectedList.clear();
	}
}

package com.ti.et.smartview.multiview;

import com.ti.et.smartview.exports.ITIMultiviewItem;

/**
 * Runs on the JavaFX application thread when the title drop-down of a view cube
 * shows or hides. Once it hides, the view cube shows the item kept for the chosen
 * view; a view that has not been received yet marks the views out of sync.
 */
final /* package */ class ShowSelectedViewRunnable implements Runnable {

	final ImageStateListener owner;
	final Boolean showing;

	ShowSelectedViewRunnable(final ImageStateListener owner, final Boolean newShowing) {
		this.owner = owner;
		this.showing = newShowing;
	}

	@Override
	public final void run() {
		// Nothing happens while the list is showing. The view switches only once the list hides.
		if (!showing.booleanValue()) {
			Integer index = (Integer) owner.owner.viewIndexes.get(owner.view.getSelectedTitle());
			ITIMultiviewItem item = owner.owner.getItemByName(owner.view.getSelectedTitle());
			owner.view.setMultiviewItem(item);
			// Only a placeholder shown for an indexed view other than 6 marks the views out of
			// sync. Titles with no index never do.
			if (index != null && index.intValue() != 6 && item == owner.owner.getPlaceholderItem()) {
				owner.owner.markOutOfSync();
			}
		}
	}
}

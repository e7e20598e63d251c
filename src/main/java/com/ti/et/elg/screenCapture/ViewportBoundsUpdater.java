package com.ti.et.elg.screenCapture;

import javafx.geometry.Bounds;

/**
 * Applies one bounds change: copies the width and scrolls to the bottom when items were added.
 */
final class ViewportBoundsUpdater 
	implements Runnable {
	
	private Bounds bounds;
	private ViewportBoundsListener owner;			

	ViewportBoundsUpdater(ViewportBoundsListener owner, Bounds bounds) {
		this.owner = owner;
		this.bounds = bounds;
	}
	
	/**
	 * FROM INTERFACE Runnable
	 */
	@Override
	public final void run() {
		// we always need the same width as the observed bounds
		owner.outer.screenCaptureContainer.setPrefWidth(bounds.getWidth());
		// if a new element has been added - scroll down
		if (owner.outer.renderedCount < owner.outer.items.size()) {
			// renderedCount counts items already scrolled to, so only growth since the last run
			// scrolls.
			owner.outer.scrollContainer.setVvalue(owner.outer.scrollContainer.getVmax());
			owner.outer.renderedCount = owner.outer.items.size();						
		}
		
	}
}

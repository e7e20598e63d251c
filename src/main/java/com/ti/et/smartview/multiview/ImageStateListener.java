/*
 * Listens to a view cube's title-showing property and hands each new value to a
 * ShowSelectedViewRunnable, queued with Platform.runLater so it runs later on the JavaFX
 * application thread.
 */
package com.ti.et.smartview.multiview;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

final /* package */ class ImageStateListener implements ChangeListener<Boolean> {

	final View3ImageView view;
	final View3MultiviewManager owner;
	
	ImageStateListener(final View3MultiviewManager owner, final View3ImageView view) {
		this.owner = owner;
		this.view = view;
	}
	
	@Override
	public final void changed(ObservableValue<? extends Boolean> paramObservableValue,
			final Boolean oldValue, final Boolean newValue) {	
		Platform.runLater(new ShowSelectedViewRunnable(this, newValue));
	}
	

}

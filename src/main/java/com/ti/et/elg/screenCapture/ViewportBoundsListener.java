package com.ti.et.elg.screenCapture;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Bounds;

// we always want to be as wide as the observed bounds
final class ViewportBoundsListener
implements ChangeListener<Bounds>{
	final ScreenCaptureBase outer;

	ViewportBoundsListener(ScreenCaptureBase outer) {
		this.outer = outer;
	}


	/**
	 * FROM INTERFACE ChangeListener
	 */
	@Override
	public final void changed(ObservableValue<? extends Bounds> observable,
			Bounds oldValue, Bounds newValue) {								
		// Deferred with runLater so the width change runs on the FX application thread after this
		// notification returns.
		Platform.runLater(new ViewportBoundsUpdater(this,newValue));
	}
}

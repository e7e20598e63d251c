/*
 * Applies the observed boolean border setting to every current item in the owner's list.
 */
package com.ti.et.elg.screenCapture;

import com.ti.et.elg.screenCapture.exports.ScreenItemInterface;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

final class ScreenBordersListener 
	implements ChangeListener<Boolean> {
	
	private ScreenCaptureBase outer;
	
	ScreenBordersListener(ScreenCaptureBase outer) {
		this.outer = outer;
	}

	/**
	 * FROM INTERFACE ChangeListener.
	 */
	@Override
	public final void changed(ObservableValue<? extends Boolean> observable,
			Boolean oldValue,
			Boolean newValue) {
		
		// The update is skipped if either value is null or if the value is unchanged.
		if (oldValue != null && newValue != null) {
			if(oldValue != newValue) {
				for(ScreenItemInterface item : outer.items) {
					item.setBorder(newValue.booleanValue());
				}
			}
		}
	}
}

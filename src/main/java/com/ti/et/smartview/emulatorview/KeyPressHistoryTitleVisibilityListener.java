/*
 * Mirrors a visibility flag onto the KPH title box, changing layout management together with
 * visibility so that a hidden title takes no space.
 */
package com.ti.et.smartview.emulatorview;

import com.ti.et.utils.log.Logger2;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

final 
class KeyPressHistoryTitleVisibilityListener implements ChangeListener<Boolean> {
	private KeyPressHistoryImpl owner;
	
	KeyPressHistoryTitleVisibilityListener(final KeyPressHistoryImpl kph) {
		this.owner = kph;
	}
	
	@Override
	public final void changed(final ObservableValue<? extends Boolean> ov, final Boolean oldValue, final Boolean newValue) {
		Logger2.debug("EmulatorKeyPressHistory", "KPH title visible: " + newValue);
		// pendingCount lives on the owner and is not reset here, so only the first two changes are
		// deferred; each lambda captures its own newValue and applies that value.
		if (this.owner.pendingCount < 2) {
			this.owner.pendingCount++;
			// the first two changes are applied later on the FX thread
			Platform.runLater(()->{
                this.owner.titleBoxKPH.setVisible(newValue);
                this.owner.titleBoxKPH.setManaged(newValue);
			});
		} else {
            this.owner.titleBoxKPH.setVisible(newValue);
            this.owner.titleBoxKPH.setManaged(newValue);
		}
	}
}

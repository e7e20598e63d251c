/*
 * Reacts to changes of the manager's disabled property. It sets the disabled title on each view
 * cube and on the multiview switch action. When disabling, it stops the button fade and puts the
 * view cube controller in its ONEXTAPP state; when enabling, it restores the out-of-sync style.
 */
package com.ti.et.smartview.multiview;

import com.ti.et.smartview.actions.SwitchMultiViewAction;
import com.ti.et.utils.log.Logger2;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/* package */ final class DisabledStateListener implements ChangeListener<Boolean> {

	private View3MultiviewManager manager;
	
	/*package*/ DisabledStateListener(final View3MultiviewManager owner) {
	    this.manager = owner;
	}
	
	@Override
	public final void changed(ObservableValue<? extends Boolean> paramObservableValue,
			final Boolean oldValue, final Boolean newValue) {
		Logger2.info(manager.tag, "Disable V3 functions: " + newValue); //$NON-NLS-1$
		for(int i = 0; i < View3MultiviewManager.getViewCount(); i++) {
			View3MultiviewManager.getViewCube(i).setTitleDisabled(newValue.booleanValue());
		}
		SwitchMultiViewAction.getInstance().setDisabled(newValue.booleanValue());
		if(newValue.booleanValue()) {
			//This updates the disabled images
			Logger2.info(manager.tag, "Setting disabled V3 style..."); //$NON-NLS-1$
			manager.setFadeAnimating(false);
			ViewCubeController.getInstance().setState(ViewCubeController.ViewCubeState.ONEXTAPP);
		} else {
			Logger2.info(manager.tag, "Setting v3 OutOfSync style..."); //$NON-NLS-1$
			// The flag must be cleared first, because markOutOfSync does nothing while outOfSync
			// is already true.
			manager.outOfSync = false;
			manager.markOutOfSync();
		}
	}
}

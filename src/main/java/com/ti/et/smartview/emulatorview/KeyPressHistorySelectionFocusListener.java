package com.ti.et.smartview.emulatorview;

import com.ti.et.elg.commonUISupport.UINavigation.UIKeyNavigationEventHandler;
import com.ti.et.elg.commonUISupport.utils.FXNodeUtils;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

/**
 * Reacts to focus changes of the KPH: selects the first item when the
 * container has just gained focus and clears the selection when focus
 * leaves the KPH items.
 */
final 
class KeyPressHistorySelectionFocusListener implements ChangeListener<Boolean> {
    private KeyPressHistoryImpl owner;
    private UIKeyNavigationEventHandler focusHandler;
    
	/**
	 * @param parentKPH KPH instance that owns this listener
	 * @param focusHandler Utility class for focus management
	 */
	KeyPressHistorySelectionFocusListener(final KeyPressHistoryImpl parentKPH,
                                          final UIKeyNavigationEventHandler focusHandler) {
		this.owner = parentKPH;
        this.focusHandler = focusHandler;
	}

	@Override
	public final void changed(final ObservableValue<? extends Boolean> observable, final Boolean oldValue, final Boolean newValue) {
		// Nothing happens while the history is empty or when the value did not actually change.
		if (!this.owner.keyHistory.isEmpty() && !oldValue.equals(newValue)) {
			if (newValue) {
				// The first item is selected only when the container itself just received focus,
				// not when focus moves between items.
				if (this.focusHandler.justFocused(this.owner.keyIconsContainer)) {
					this.owner.selectItem(this.owner.keyHistory.get(0));
				}
			} else {
				// only handle focus-lost scenarios if the panel has selected items
				if (this.owner.hasSelectedItems()) {
					// only un-select all if focus is not moving to another KPH icon
					if (!FXNodeUtils.childHasFocus(this.owner.keyIconsContainer)) {
						this.owner.unselectAllItems();
					}
				}
			}
		}
	}
}

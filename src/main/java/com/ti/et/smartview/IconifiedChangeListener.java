/*
 * Reacts to a boolean state change on a stage. On true, it records whether the large screen is
 * visible; if so, it turns the emulator's large-screen display off, and it adds a mouse filter. On
 * false, it turns the display back on only if it was recorded as on, and it removes the filter.
 */
package com.ti.et.smartview;

import com.ti.elg.utils.stage.StageUtils;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;

import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.stage.Stage;

final class IconifiedChangeListener implements ChangeListener<Boolean> {
	private Stage stage;
	/**
	 * Kept across calls so that the false transition restores only what the last true transition
	 * switched off.
	 */
	private final SimpleBooleanProperty largeScreenProperty;
	private TISmartviewApp app;

	IconifiedChangeListener(TISmartviewApp app, Stage stage) {
		this.app = app;
		this.stage = stage;
		this.largeScreenProperty = new SimpleBooleanProperty(false);
	}

	@Override
	public final void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
		if (newValue.booleanValue()) {
			this.largeScreenProperty.set(UILayoutManager.isLargeScreenVisible());
			if (this.largeScreenProperty.get()) {
				// Passes false here, since newValue is true.
				this.app.getPluginManager().setEmulatorLargeScreenDisplay(!newValue.booleanValue());
			}
			StageUtils.addMouseFilter(this.stage);
		}
		else {
			if (this.largeScreenProperty.get()) {
				this.app.getPluginManager().setEmulatorLargeScreenDisplay(!newValue.booleanValue());
			}
			StageUtils.removeMouseFilter(this.stage);
		}
		// With AIF enabled, the stage is hidden and shown again on each false transition.
		if (CommonConstants.AIFenabled.get() && !newValue.booleanValue()) {
			StageUtils.hideAndShow(this.stage);
		}
	}
}

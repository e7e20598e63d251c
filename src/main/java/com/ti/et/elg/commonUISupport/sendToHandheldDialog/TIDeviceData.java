package com.ti.et.elg.commonUISupport.sendToHandheldDialog;

import com.ti.et.elg.connectServer.exports.TIDevice;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;

/**
 * A device in the destination list, with its selected and busy flags. The number of selected devices is counted
 * across all instances.
 */
public class TIDeviceData {
	private static final IntegerProperty numberOfSelectedDevices = new SimpleIntegerProperty(0);

	private final TIDevice device;
	private final BooleanProperty selected = new SimpleBooleanProperty(false);
	private final BooleanProperty busy = new SimpleBooleanProperty(false);

	public TIDeviceData(TIDevice device) {
		this.device = device;
		selected.addListener((observable, wasSelected, isSelected) ->
			numberOfSelectedDevices.set(numberOfSelectedDevices.get() + (isSelected ? 1 : -1)));
	}

	public TIDevice getTIDevice() {
		return device;
	}

	public BooleanProperty selectedProperty() {
		return selected;
	}

	public BooleanProperty busyProperty() {
		return busy;
	}

	/** @return the number of selected devices. */
	public static IntegerProperty numberOfSelectedDevices() {
		return numberOfSelectedDevices;
	}
}

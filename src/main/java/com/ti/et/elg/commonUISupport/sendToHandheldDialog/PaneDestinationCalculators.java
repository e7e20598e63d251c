package com.ti.et.elg.commonUISupport.sendToHandheldDialog;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.utils.log.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.RadioButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.VBox;
import javafx.stage.Window;
import javafx.util.Callback;

/**
 * This pane presents the calculator selection panel.
 * This panel is used within the SendToHandheld dialog.
 */
public abstract class PaneDestinationCalculators extends VBox {
	private static final String logTag = PaneDestinationCalculators.class.getSimpleName();
	
	/**
	 * Display modes for this pane
	 */
	public enum Mode {
		SEND_TO_HH,
		SEND_BUNDLE_TO_HH
	}

	////////////////////
	// FXML components
	////////////////////
	@FXML private ListView<TIDeviceData> listHH;
	@FXML private VBox paneDevicesList;
	@FXML private ToggleGroup grpHandhelds;
	@FXML private RadioButton rbutConnectedHH;
	@FXML private RadioButton rbutSelectHH;
	@FXML private CheckBox chkbReplaceContent;
	
	//////////////////
	// private fields
	//////////////////
	private SendToHHDialogConnectionListener connectionListener;
	/**
	 * Backs the handheld ListView. The connection listener adds and removes entries here as
	 * devices connect and disconnect.
	 */
	private ObservableList<TIDeviceData> allDevices = FXCollections.observableArrayList();
	/**
	 * Must be set through setDevicesToSend before any selection change reaches addDeviceToSend or
	 * removeDeviceToSend.
	 */
	private List<TIDevice> devicesToSend;
	private List<DeviceListChangedListener> deviceListChangedListeners = new ArrayList<>();

	private boolean sendOS = false;
	
	private Mode paneMode;
	
	//////////////////
	// protected fields
	//////////////////
	protected List<SelectedPropertyChangedListener> selectedPropertyListeners = new ArrayList<>();
	
	//////////////////
	// private fields
	//////////////////
	private ObservableList<TIDevice> busyDevices;
	/**
	 * Kept so that cleanUp can detach the same instance that setBusyDevices attached.
	 */
	private ListChangeListener<TIDevice> busyDevicesListener;

	/**
	 * constructor
	 */
	public PaneDestinationCalculators() {
		super();
		// This object is both root and controller, so load() fills the @FXML fields. A failed load
		// is only logged, and those fields stay null.
		FXMLLoader fxmlLoader = new FXMLLoader();
	    fxmlLoader.setLocation(PaneDestinationCalculators.class.getResource("PaneDestinationCalculators.fxml"));
	    fxmlLoader.setResources(CommonUISupportResourceBundle.BUNDLE);
		fxmlLoader.setClassLoader(PaneDestinationCalculators.class.getClassLoader());
		fxmlLoader.setController(this);	// necessary when fxml is in different package
		fxmlLoader.setRoot(this); // necessary when fxml is in different package
	
	    try {
			fxmlLoader.load();
		} catch (IOException e) {
			Logger2.error(logTag, "Failed to load layout resource.", e);
		}
	
		//set device list
		PaneDestinationCalculators self = this;
		getListHH().setItems(this.allDevices);
		// The factory reads sendOS each time it builds a cell, so setSendOS only affects cells
		// created after the call.
		getListHH().setCellFactory(new Callback<ListView<TIDeviceData>, ListCell<TIDeviceData>>() {
			@Override
			public ListCell<TIDeviceData> call(ListView<TIDeviceData> listView) {
				return new DeviceListCell(sendOS);
			}
		});
		
	    //add listener to device observable list
		getListHH().getItems().addListener(new ListChangeListener<TIDeviceData>() {
  			@Override
  			public void onChanged(ListChangeListener.Change<? extends TIDeviceData> change) {
  				//change.next() Checks if this Change instance is valid and non-empty.
  				//It resets the Change instance to the first position in the list of changes.
				//Returns:true if this Change is valid, otherwise false.
  				//This method must be called before the methods like change#getAddedSubList()
  				//and #getRemoved() are called, in order to navigate through the Change and collect information. 
  				change.next();
  				
  				// For each added device, the subclass sets whether it is disabled, decides whether
  				// it starts selected, and attaches its selection listener.
  				change.getAddedSubList().stream().forEach((td) -> {
  					self.updateDeviceDisableStatus(td);
  					self.checkIfDeviceInitiallySelected(td);
  					self.addSelectedChangedListener(td);
  				});
				
  				// Fired on every change to the list, removals included, so listeners can recheck
  				// whether any target is available.
  				notifyTargetDevicesAvailable();
  			}
		});
  		
  		// Created here but only registered with the comm manager in updateCurrentDevicesList, and
  		// unregistered in cleanUp.
  		connectionListener = new SendToHHDialogConnectionListener(this.allDevices);

  		//When All Devices or Select Handhelds selection is changed
		grpHandhelds.selectedToggleProperty().addListener(observable -> {
			// The list view is shown only when the select-handhelds button is chosen. With
			// all-connected it is taken out of the layout.
			boolean disableCalcList = !isAllConnectedRBtnSelected();
			if(disableCalcList) {
				// A node cannot be added twice to the same children list, so it is added only if
				// absent.
				if(!paneDevicesList.getChildren().contains(getListHH())) {
					PaneDestinationCalculators.this.paneDevicesList.getChildren().add(getListHH());
				}
			} else {
				PaneDestinationCalculators.this.paneDevicesList.getChildren().remove(getListHH());
			}
			
			//some panes may grow/shrink in height; sizeToScene on new page
			Platform.runLater(()-> {
				sizeWindowToScene();
			});

			// Switching to all-connected selects every device that is not busy. Switching back
			// leaves the selection as it is.
			if(isAllConnectedRBtnSelected()) {
				// select all available
				allDevices.stream().forEach((td) -> {
					if(! td.busyProperty().get()) {
						td.selectedProperty().set(true);
					}
				});
			}
		});
	}

	///////////////////////////////////////////
	// protected methods
	///////////////////////////////////////////
	/**
	 * 
	 * @return boolean is the First Radio Button selected or not
	 */
	protected boolean isAllConnectedRBtnSelected() {
		// Requires a selected toggle in the group. With none, getSelectedToggle() returns null.
		return grpHandhelds.getSelectedToggle().equals(getRbutConnectedHH());
	}
	
	/**
	 * Add the specified device to the list of devices to send to.
	 * @param device
	 */
	protected void addDeviceToSend(TIDevice device) {
		// Keeps devicesToSend free of duplicates.
		if (!devicesToSend.contains(device)) {
			devicesToSend.add(device);
		}
	}
	
	/**
	 * Remove the specified device from the list of devices to send to.
	 * @param device
	 */
	protected void removeDeviceToSend(TIDevice device) {
		if (devicesToSend.contains(device)) {
			devicesToSend.remove(device);
		}
	}
	
	/**
	 * Update the current list of available and selected devices.
	 */
	protected void updateCurrentDevicesList() {
		// Registers for later connects and disconnects, then lists every device connected now.
		// Each add runs the item listener set up in the constructor.
		ConnectServerFactory.getCommManager().addDeviceConnectionListener(connectionListener);
		Collection<TIDevice> devices = ConnectServerFactory.getCommManager().getConnectedDevices();
		devices.stream().forEach((device) -> {
			TIDeviceData td = new TIDeviceData(device);
			//add to observable list
			this.allDevices.add(td);
		});
	}
	
	/**
	 * disable replace content checkbox
	 * @param selected 
	 */
	public void disableReplaceCheckBox(boolean selected) {
		chkbReplaceContent.setSelected(selected);
		chkbReplaceContent.setDisable(true);
		chkbReplaceContent.getStyleClass().add("checkbox-mark-disabled");
	}

	/**
	 * enable replace content checkbox
	 */
	public void enableReplaceCheckBox() {
		chkbReplaceContent.setDisable(false);
		chkbReplaceContent.getStyleClass().remove("checkbox-mark-disabled");
	}
	
	/**
	 * clean Up 
	 */
	public void cleanUp() {
		// Undoes what the constructor, updateCurrentDevicesList and setBusyDevices attached, so
		// setBusyDevices must have been called first. allDevices is cleared last, when no listener
		// is left to notify or to change devicesToSend.
		ConnectServerFactory.getCommManager().removeDeviceConnectionListener(connectionListener);
		clearDeviceListChangedListeners();
		// Resets the selected-device counter reached through TIDeviceData.
		TIDeviceData.numberOfSelectedDevices().set(0);
		selectedPropertyListeners.stream().forEach((spl) -> {
			spl.removeFromTIDeviceData();
		});
		selectedPropertyListeners.clear();
		busyDevices.removeListener(busyDevicesListener);
		this.allDevices.clear();
	}
	
	/**
	 * notify listeners available target devices
	 */
	private void notifyTargetDevicesAvailable() {
		deviceListChangedListeners.stream().forEach((listener) -> {
			fireTargetDevicesAvailableListener(listener);
		});
	}

	/**
	 * add device changed listener
	 * @param listener DeviceListChangedListener
	 */
	public void addDeviceListChangedListener(DeviceListChangedListener listener) {
		// Registering the same listener twice has no effect.
		if(!deviceListChangedListeners.contains(listener)) {
			deviceListChangedListeners.add(listener);
		}
	}
	
	/**
	 * Remove existing listeners
	 */
	public void clearDeviceListChangedListeners() {
		deviceListChangedListeners.clear();
	}
	
	///////////////////////////////////////////
	//Protected (Abstract) methods
	///////////////////////////////////////////
	abstract protected void checkIfDeviceInitiallySelected(TIDeviceData device);
	abstract protected void updateDeviceDisableStatus(TIDeviceData td);
	abstract protected void fireTargetDevicesAvailableListener(DeviceListChangedListener listener);
	abstract protected void addSelectedChangedListener(TIDeviceData td); 
	
	///////////////////////////////////////////
	//Protected class
	///////////////////////////////////////////
	/**
	 * inner class for device selection changed to mark
	 */
	public class SelectedPropertyChangedListener implements ChangeListener<Boolean> {
		private PaneDestinationCalculators owner;
		private TIDeviceData tiDeviceData;
		
		public SelectedPropertyChangedListener(TIDeviceData tiDeviceData) {
			super();
			owner = PaneDestinationCalculators.this; // parent
			this.tiDeviceData = tiDeviceData;
		}
		
		public void addToTIDeviceData() {
			this.tiDeviceData.selectedProperty().addListener(this);
		}

		public void removeFromTIDeviceData() {
			this.tiDeviceData.selectedProperty().removeListener(this);
		}

		@Override
		public void changed(ObservableValue<? extends Boolean> prop, Boolean oldVal, Boolean newVal) {
			if (newVal) {
				owner.addDeviceToSend(tiDeviceData.getTIDevice());
			} else {
				owner.removeDeviceToSend(tiDeviceData.getTIDevice());
			}
			// Listeners are notified on every selection change, even one that leaves devicesToSend
			// as it was.
			owner.notifyTargetDevicesAvailable();
		}
	};
	
	
	///////////////////////////////////////////
	// interface
	///////////////////////////////////////////
	/**
	 * device list changed listener
	 */
	public interface DeviceListChangedListener {
		// true if target devices available, else false
		public void targetDevicesAvailable(boolean targetDevicesAvailable);
	}
	
	///////////////////////////////////////////
	// getters and setters
	///////////////////////////////////////////
	/**
	 * get Radio Button for All Connected devices
	 * @return RadioButton
	 */
	protected RadioButton getRbutConnectedHH() {
		return rbutConnectedHH;
	}

	/**
	 * set Radio Button for All Connected devices
	 * @param rbutConnectedHH RadioButton
	 */
	protected void setRbutConnectedHH(RadioButton rbutConnectedHH) {
		this.rbutConnectedHH = rbutConnectedHH;
	}

	/**
	 * get Devices to be sent to
	 * @return List<TIDevice> 
	 */
	protected List<TIDevice> getDevicesToSend() {
		return devicesToSend;
	}

	/**
	 * set Devices to be sent to
	 * @param devicesToSend List # TIDevice
	 */
	protected void setDevicesToSend(List<TIDevice> devicesToSend) {
		this.devicesToSend = devicesToSend;
	}
	
	/**
	 * get List of Handhelds
	 * @return ListView<TIDeviceData>
	 */
	protected ListView<TIDeviceData> getListHH() {
		return listHH;
	}

	/**
	 * set List of Handhelds
	 * @param listHH ListView<TIDeviceData> 
	 */
	protected void setListHH(ListView<TIDeviceData> listHH) {
		this.listHH = listHH;
	}
	
	/**
	 * get if It is OS
	 * @return boolean 
	 */
	protected boolean isSendOS() {
		return sendOS;
	}

	/**
	 * set if It is OS
	 * @param sendOS boolean 
	 */
	protected void setSendOS(boolean sendOS) {
		this.sendOS = sendOS;
	}

	/**
	 * get pane mode
	 * @return Mode
	 */
	protected Mode getPaneMode() {
		return paneMode;
	}

	/**
	 * set pane mode
	 * @param paneMode Mode 
	 */
	protected void setPaneMode(Mode paneMode) {
		this.paneMode = paneMode;
	}

	/**
	 * get Radio Button for Hand Held
	 * @return RadioButton
	 */
	protected RadioButton getRbutSelectHH() {
		return rbutSelectHH;
	}

	/**
	 * set Radio Button for Hand Held
	 * @param rbutSelectHH RadioButton
	 */
	protected void setRbutSelectHH(RadioButton rbutSelectHH) {
		this.rbutSelectHH = rbutSelectHH;
	}
	
	/**
	 * set a reference to the 'busy devices', that is, the handhelds that
	 * are currently not available, and listen for changes to it.
	 */
	protected void setBusyDevices(ObservableList<TIDevice> busyDevices) {
		// Each call attaches a new listener. cleanUp removes only the one from the latest call.
		this.busyDevices = busyDevices;
		busyDevicesListener = new BusyDevicesChangeListener(this);
		this.busyDevices.addListener(busyDevicesListener);
	}
	
	protected List<TIDevice> getBusyDevices() {
		return busyDevices;
	}
	
	/**
	 * Called by listener when a device has been added to or removed from the busy list.
	 * @param device Device that was added/removed
	 * @param isBusy True if added to the busy list, false if removed.
	 */
	protected void notifyDeviceBusyPropertyChanged(TIDevice device, boolean isBusy) {
		// Matched by reference. A device not in allDevices is ignored. The subclass hooks run
		// again so that a device that is no longer busy can be enabled and selected again.
		for (TIDeviceData tdd : allDevices) {
			if (tdd.getTIDevice() == device) {
				tdd.busyProperty().set(isBusy);
				updateDeviceDisableStatus(tdd);
				checkIfDeviceInitiallySelected(tdd);
				return;
			}
		}
	}
	
	///////////////////////////////////////////
	// private methods
	///////////////////////////////////////////
	/**
	 * Find the window associated with this pane and call sizeToScene().
	 */
	private void sizeWindowToScene() {
		// Needs the pane to be in a scene that is shown in a window.
		Window stage = getScene().getWindow();
		stage.sizeToScene();
	}

} // end class

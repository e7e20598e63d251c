/*
 * Narrows the shared destination-calculator list to handhelds whose bundle target type matches the
 * bundle and that are not busy. init configures the inherited pane for sending a bundle, and the
 * overridden hooks then filter each device entry. A mismatched or busy device is dropped from the
 * send list, shown as busy and unselected, and gets no selection listener. Every override compares
 * against targetDeviceType, which init sets before it calls updateCurrentDevicesList.
 */
package com.ti.et.elg.commonUISupport.sendBundleToHHDialog;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.sendToHandheldDialog.PaneDestinationCalculators;
import com.ti.et.elg.commonUISupport.sendToHandheldDialog.TIDeviceData;
import com.ti.et.elg.connectServer.bundleProcessing.TIBundleUtils;
import com.ti.et.elg.connectServer.exports.ITIBundle;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;

import java.text.MessageFormat;
import java.util.List;

import javafx.application.Platform;
import javafx.collections.ObservableList;

public class PaneBundleDestCalcs extends PaneDestinationCalculators {
   /**
    * Null until init runs; each hook compares a device's bundle target type against it.
    */
   private ITIBundle.BundleTargetDevice targetDeviceType;

   public PaneBundleDestCalcs() {
   }

   public void init(String bundleName, ITIBundle.BundleTargetDevice targetDeviceType, List<TIDevice> selectedHandhelds, ObservableList<TIDevice> busyHandhelds) {
      this.setSendOS(true);
      this.setPaneMode(Mode.SEND_BUNDLE_TO_HH);
      this.targetDeviceType = targetDeviceType;
      this.setDevicesToSend(selectedHandhelds);
      this.setBusyDevices(busyHandhelds);
      this.disableReplaceCheckBox(true);
      // With two or more connected devices the select-handhelds radio starts selected; with one or
      // none the all-connected radio does.
      if (ConnectServerFactory.getCommManager().getConnectedDevices().size() > 1) {
         this.getRbutSelectHH().setSelected(true);
      } else {
         this.getRbutConnectedHH().setSelected(true);
      }
      this.updateCurrentDevicesList();
      // The radio labels are formatted with the bundle name, so each option names the bundle it
      // sends.
      this.getRbutConnectedHH().setText(MessageFormat.format(CommonUISupportResourceBundle.BUNDLE.getString("sendBundleToHHDialog.destinationCalcs.allConnectedTargetHH"), bundleName));
      this.getRbutSelectHH().setText(MessageFormat.format(CommonUISupportResourceBundle.BUNDLE.getString("sendBundleToHHDialog.destinationCalcs.selectedTargetHH"), bundleName));
   }

   @Override
   protected void checkIfDeviceInitiallySelected(TIDeviceData tiDeviceData) {
      TIDevice device = tiDeviceData.getTIDevice();
      // A device that cannot take this bundle is taken out of the send list and returns early, so
      // it never gets a selection state scheduled.
      if (this.targetDeviceType != TIBundleUtils.getBundleTargetDeviceType(device) || this.getBusyDevices().contains(device)) {
         this.removeDeviceToSend(device);
         return;
      }

      // The selection is set later on the FX thread, and is true if the device is already in the
      // send list or the all-connected radio is selected.
      Platform.runLater(() -> {
         tiDeviceData.selectedProperty().set(this.getDevicesToSend().contains(device) || this.isAllConnectedRBtnSelected());
      });
   }

   @Override
   protected void updateDeviceDisableStatus(TIDeviceData tiDeviceData) {
      // A mismatched or busy device is forced unselected and flagged busy; any other device has
      // its busy flag cleared.
      if (this.targetDeviceType != TIBundleUtils.getBundleTargetDeviceType(tiDeviceData.getTIDevice()) || this.getBusyDevices().contains(tiDeviceData.getTIDevice())) {
         tiDeviceData.selectedProperty().set(false);
         tiDeviceData.busyProperty().set(true);
      } else {
         tiDeviceData.busyProperty().set(false);
      }
   }

   @Override
   protected void fireTargetDevicesAvailableListener(DeviceListChangedListener deviceListChangedListener) {
      // anyMatch on an empty list yields false, so an empty list alone makes the report false.
      boolean containsDeviceOfType = this.getListHH().getItems().stream().anyMatch(tiDeviceData -> {
         return this.targetDeviceType == TIBundleUtils.getBundleTargetDeviceType(tiDeviceData.getTIDevice());
      });
      // Reports true only if at least one listed device has the target type and at least one
      // device is selected; for example, two listed devices of another type give false.
      deviceListChangedListener.targetDevicesAvailable(!this.getListHH().getItems().isEmpty() && containsDeviceOfType && TIDeviceData.numberOfSelectedDevices().get() > 0);
   }

   @Override
   protected void addSelectedChangedListener(TIDeviceData tiDeviceData) {
      // Only matching devices get a selection listener, and it is kept in
      // selectedPropertyListeners.
      if (this.targetDeviceType == TIBundleUtils.getBundleTargetDeviceType(tiDeviceData.getTIDevice())) {
         SelectedPropertyChangedListener selectedPropertyChangedListener = new SelectedPropertyChangedListener(tiDeviceData);
         selectedPropertyChangedListener.addToTIDeviceData();
         this.selectedPropertyListeners.add(selectedPropertyChangedListener);
      }
   }
}

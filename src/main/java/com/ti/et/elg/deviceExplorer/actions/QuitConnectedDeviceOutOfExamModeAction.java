/*
 * Singleton action that asks the user to confirm, then takes the device currently selected in the
 * device list out of exam mode. It chooses texts by locale the same way as the all-devices action,
 * but uses the single-device message and its own dialog id. On choice 1, the selected device must
 * be non-null, have product ID 19 or 21, have an OS and not be updating an OS. Then one ungrouped
 * transaction is queued. Unlike the all-devices and select-all actions, the constructor does not
 * disable it.
 */
package com.ti.et.elg.deviceExplorer.actions;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;
import com.ti.et.elg.deviceExplorer.transaction.QuitDeviceOutOfExamModeTransaction;
import com.ti.et.elg.transactionManager.TransactionManager;

import java.util.Locale;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.image.Image;

public class QuitConnectedDeviceOutOfExamModeAction extends TIAction {
	private static final QuitConnectedDeviceOutOfExamModeAction instance = new QuitConnectedDeviceOutOfExamModeAction();

	private QuitConnectedDeviceOutOfExamModeAction() {
		this.setName(QuitConnectedDeviceOutOfExamModeAction.class.getSimpleName());
		this.setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				String title, message, cancelBtn;
				// Any default locale whose country code equals France's gets the France-specific
				// title, single-device message and cancel label.
				if (Locale.getDefault().getCountry().equals(Locale.FRANCE.getCountry())) {
					title = CommonUISupportResourceBundle.BUNDLE.getString("Prompt.quitExamMode.france.dialog.title");
					message = CommonUISupportResourceBundle.BUNDLE.getString("Prompt.quitExamMode.france.dialog.single.message");
					cancelBtn = CommonUISupportResourceBundle.BUNDLE.getString("Prompt.quitExamMode.france.dialog.btn.cancel");
				}
				else {
					title = CommonUISupportResourceBundle.BUNDLE.getString("Prompt.quitExamMode.dialog.title");
					message = CommonUISupportResourceBundle.BUNDLE.getString("Prompt.quitExamMode.dialog.single.message");
					cancelBtn = CommonUISupportResourceBundle.BUNDLE.getString("Cancel");
				}
				// The quit button label is the title in upper case; the cancel label comes
				// straight from the bundle.
				String btnQuitExamMode = title.toUpperCase();
				if (PromptDialog.showMutipleChoiceDialog(
						title,
						message,
						"dlgQuitExamModeSingle",
						new String[]{cancelBtn, "butnCancel" , btnQuitExamMode, "butnQuitExamMode"},
						new Image(QuitConnectedDeviceOutOfExamModeAction.this.getClass().getResource(
								"/com/ti/et/elg/commonUISupport/icons/dialog_warning.png"
							).toExternalForm()
						)
					) == 1 // 1 is the quit choice
				) {
					// The selection is read only after the dialog returns, so it is whatever
					// device is selected at confirm time.
					TIDevice selectedDevice = DeviceExplorerFactory.getDeviceList().getSelectedDevice();
					// If any of these checks fails, nothing is queued and the user gets no
					// message.
					if (selectedDevice != null && (selectedDevice.getProductID() == 19 || selectedDevice.getProductID() == 21)) {
						if (selectedDevice.isOSpresent() && !selectedDevice.isUnderOSUpdate()) {
							// The transaction is initialized with the device before it is handed
							// to the transaction manager with a null group, so it runs on its own.
							QuitDeviceOutOfExamModeTransaction quitSafeModeTransaction = new QuitDeviceOutOfExamModeTransaction();
							quitSafeModeTransaction.initialize(selectedDevice);
							// S T A R T fire transaction
							TransactionManager.getInstance().addTransaction(selectedDevice, quitSafeModeTransaction, null);
						}
					}
				}
			}
		});
 	}

	public static QuitConnectedDeviceOutOfExamModeAction getInstance() {
		return instance;
	}

}

/*
 * Singleton action that asks the user to confirm, then takes each connected device with product ID
 * 19 or 21 out of exam mode. The handler picks France-specific or generic texts from the shared
 * resource bundle, based on the default locale's country, and shows a two-button warning dialog.
 * Only on choice 1 does it build a QuitDeviceOutOfExamModeTransaction for each eligible device and
 * queue it with the transaction manager. When more than one device matches the product filter, all
 * those transactions share one TransactionGroup; otherwise the group is null. The action starts
 * disabled, so other code must enable it before it can fire.
 */
package com.ti.et.elg.deviceExplorer.actions;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.elg.deviceExplorer.transaction.QuitDeviceOutOfExamModeTransaction;
import com.ti.et.elg.transactionManager.TransactionGroup;
import com.ti.et.elg.transactionManager.TransactionManager;

import java.util.Collection;
import java.util.Locale;
import java.util.stream.Collectors;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.image.Image;

public class QuitAllConnectedDevicesOutOfExamModeAction extends TIAction {
	/**
	 * Built eagerly when the class loads; the constructor is private, so getInstance is the only
	 * way to reach it.
	 */
	private static final QuitAllConnectedDevicesOutOfExamModeAction instance = new QuitAllConnectedDevicesOutOfExamModeAction();

	private QuitAllConnectedDevicesOutOfExamModeAction() {
		// Disabling action on startup
		this.setDisabled(true);
		this.setName(QuitAllConnectedDevicesOutOfExamModeAction.class.getSimpleName());
		this.setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				String title, message, cancelBtn;
				// Only the country part of the default locale is compared, so fr_FR gets the
				// France texts but fr_CA does not.
				if (Locale.getDefault().getCountry().equals(Locale.FRANCE.getCountry())) {
					title = CommonUISupportResourceBundle.BUNDLE.getString("Prompt.quitExamMode.france.dialog.title");
					message = CommonUISupportResourceBundle.BUNDLE.getString("Prompt.quitExamMode.france.dialog.message");
					cancelBtn = CommonUISupportResourceBundle.BUNDLE.getString("Prompt.quitExamMode.france.dialog.btn.cancel");
				}
				else {
					title = CommonUISupportResourceBundle.BUNDLE.getString("Prompt.quitExamMode.dialog.title");
					message = CommonUISupportResourceBundle.BUNDLE.getString("Prompt.quitExamMode.dialog.message");
					cancelBtn = CommonUISupportResourceBundle.BUNDLE.getString("Cancel");
				}
				// The confirm button label is the title in upper case, so a title "Quit" gives the
				// button "QUIT".
				String btnQuitExamMode = title.toUpperCase();
				// The array pairs each label with an id: the cancel label with "butnCancel", then
				// the quit label with "butnQuitExamMode". Only a return of 1, the second pair,
				// runs the quit; any other result does nothing.
				if (PromptDialog.showMutipleChoiceDialog(
						title,
						message,
						"dlgQuitExamModeAll",
						new String[]{cancelBtn, "butnCancel" , btnQuitExamMode.toUpperCase(), "butnQuitExamMode"},
						new Image(QuitAllConnectedDevicesOutOfExamModeAction.this.getClass().getResource(
								"/com/ti/et/elg/commonUISupport/icons/dialog_warning.png"
							).toExternalForm()
						)
					) == 1 // 1 is the quit choice
				) {
					@SuppressWarnings("unchecked")
					Collection<TIDevice> devices = ConnectServerFactory.getCommManager().getConnectedDevices().stream().filter(d -> (d.getProductID() == 19 || d.getProductID() == 21)).collect(Collectors.toList());
					TransactionGroup group = null;
					// The count is taken before the OS checks below, so a group can end up holding
					// fewer transactions than there are matching devices, even one or none.
					if (devices.size() > 1) {
						group = new TransactionGroup();
					}
					// Copied into a final local because the lambda below can capture only
					// effectively final variables.
					final TransactionGroup transactionGroup = group;
					devices.forEach((TIDevice d) -> {
						// Devices with no OS, or in the middle of an OS update, are skipped
						// without telling the user.
						if (d != null && d.isOSpresent() && !d.isUnderOSUpdate()) {
							QuitDeviceOutOfExamModeTransaction quitSafeModeTransaction = new QuitDeviceOutOfExamModeTransaction();
							quitSafeModeTransaction.initialize(d);
							// S T A R T fire transaction
							TransactionManager.getInstance().addTransaction(d, quitSafeModeTransaction, transactionGroup);
						}
					});

				}
			}
		});
	}

	public static QuitAllConnectedDevicesOutOfExamModeAction getInstance() {
		return instance;
	}

}

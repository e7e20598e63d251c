package com.ti.et.elg.commonUISupport.handheldInformationDialog;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.customComponents.TIDialogButton;
import com.ti.et.elg.commonUISupport.utils.FXNodeUtils;
import com.ti.et.elg.connectServer.exports.TIDevice;

import java.text.MessageFormat;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.stage.Stage;

/**
 * Shows the information of a handheld: name, OS and boot code versions, free memory.
 * The OS version is shown alone, or in its long form followed by the boot code version (see
 * {@link #setUseLongOSVersion(boolean, String)}).
 */
public class HandheldInformationDialog {
	private static boolean useLongOSVersion = false;
	private static String longOSVersionSeparator = " ";

	@FXML
	private Label lblDeviceName;

	@FXML
	private Label lblOSVersion;

	@FXML
	private Label lblBootVersion;

	@FXML
	private Label lblFreeRAM;

	@FXML
	private Label lblFreeFLASH;

	@FXML
	private TIDialogButton butnClose;

	private final Stage stage;

	/**
	 * @param useLong whether the OS version is shown in its long form
	 * @param separator text between the OS version and the boot code version in the long form
	 */
	public static void setUseLongOSVersion(boolean useLong, String separator) {
		useLongOSVersion = useLong;
		longOSVersionSeparator = separator;
	}

	/** @param device the handheld whose information is shown */
	public HandheldInformationDialog(TIDevice device) {
		stage = FXNodeUtils.createDialogStage(HandheldInformationDialog.class.getResource("HandheldInformationDialog.fxml"), this,
				MessageFormat.format(CommonUISupportResourceBundle.BUNDLE.getString("handheldInformationDialog.title"),
						device.getDeviceName()));

		String osVersion = device.getOSVersion();
		if (useLongOSVersion) {
			osVersion = osVersion + longOSVersionSeparator + device.getBootVersion();
		}
		lblDeviceName.setText(device.getDeviceName());
		lblOSVersion.setText(osVersion);
		lblBootVersion.setText(device.getBootVersion());
		lblFreeRAM.setText(MessageFormat.format(CommonUISupportResourceBundle.BUNDLE.getString("handheldInformationDialog.bytes"),
				device.getFreeRAM()));
		lblFreeFLASH.setText(MessageFormat.format(CommonUISupportResourceBundle.BUNDLE.getString("handheldInformationDialog.bytes"),
				device.getFreeFLASH()));
		butnClose.setOnAction(event -> stage.close());
	}

	/** Shows the dialog and waits until it is closed. */
	public void showAndWait() {
		stage.showAndWait();
	}
}

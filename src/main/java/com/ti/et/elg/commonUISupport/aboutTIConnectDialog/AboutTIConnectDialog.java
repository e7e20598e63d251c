package com.ti.et.elg.commonUISupport.aboutTIConnectDialog;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.commonActions.VisitTIEducationAction;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.customComponents.TIDialogButton;
import com.ti.et.elg.commonUISupport.utils.FXNodeUtils;

import java.text.MessageFormat;

import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.stage.Stage;

/** About box of TI Connect: product name and version, and a link to the education site. */
public class AboutTIConnectDialog {
	@FXML
	private Label lblProductName;

	@FXML
	private Label lblProductVersion;

	@FXML
	private TIDialogButton butnEducationTICom;

	@FXML
	private TIDialogButton butnClose;

	private final Stage stage;

	public AboutTIConnectDialog() {
		stage = FXNodeUtils.createDialogStage(AboutTIConnectDialog.class.getResource("AboutTIConnectDialog.fxml"), this,
				MessageFormat.format(CommonUISupportResourceBundle.BUNDLE.getString("aboutTIConnectDialog.title"),
						CommonConstants.getProductNameWithTrademark()));
		lblProductName.setText(CommonConstants.getProductNameWithTrademark());
		lblProductVersion.setText(MessageFormat.format(CommonUISupportResourceBundle.BUNDLE.getString("aboutTIConnectDialog.version"),
				CommonConstants.getProductVersion()));
		butnEducationTICom.setText(CommonUISupportResourceBundle.BUNDLE.getString("aboutTIConnectDialog.EducationTIComButton"));
		butnEducationTICom.setOnAction(VisitTIEducationAction.getInstance().getEventHandler());
		butnClose.setOnAction(event -> stage.close());
	}

	/** Shows the dialog and waits until it is closed. */
	public void showAndWait() {
		stage.showAndWait();
	}
}

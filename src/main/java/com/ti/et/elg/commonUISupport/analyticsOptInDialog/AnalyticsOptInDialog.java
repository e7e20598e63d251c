package com.ti.et.elg.commonUISupport.analyticsOptInDialog;

import com.ti.et.elg.AnalyticsManager.AnalyticsReporter;
import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.customComponents.TIDialogButton;
import com.ti.et.elg.commonUISupport.utils.FXNodeUtils;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.preferences.PreferenceReader;

import javafx.fxml.FXML;
import javafx.scene.control.CheckBox;
import javafx.stage.Stage;

/**
 * Lets the user agree or not to send anonymous usage data. The choice is stored in the preference
 * {@value #ANALYTICS_ENABLED}; agreeing starts the analytics session.
 */
public class AnalyticsOptInDialog {
	private static final String LOG_TAG = AnalyticsOptInDialog.class.getSimpleName();
	private static final String ANALYTICS_ENABLED = "Analytics.enabled";

	@FXML
	private CheckBox chkbAnalyticsOptIn;

	@FXML
	private TIDialogButton butnOk;

	private final Stage stage;

	public AnalyticsOptInDialog() {
		stage = FXNodeUtils.createDialogStage(AnalyticsOptInDialog.class.getResource("AnalyticsOptInDialog.fxml"), this,
				CommonUISupportResourceBundle.BUNDLE.getString("analyticsOptInDialog.title"));
		butnOk.setOnAction(event -> stage.close());
	}

	/** Shows the dialog with the current choice, waits until it is closed and applies the choice. */
	public void showAndWait() {
		chkbAnalyticsOptIn.setSelected(PreferenceReader.getPreference(ANALYTICS_ENABLED, false));
		stage.showAndWait();

		boolean enabled = chkbAnalyticsOptIn.isSelected();
		Logger2.info2(LOG_TAG, "Analytics enabled: " + enabled);
		PreferenceReader.setPreference(ANALYTICS_ENABLED, enabled);
		if (enabled) {
			AnalyticsReporter.start(CommonConstants.getProductNameWithTrademark(), CommonConstants.getProductVersion());
		}
	}
}

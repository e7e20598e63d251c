package com.ti.et.elg.commonUISupport.changeAppLanguageDialog;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.customComponents.TIDialogButton;
import com.ti.et.elg.commonUISupport.utils.FXNodeUtils;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.preferences.PreferenceReader;

import java.util.Locale;

import javafx.fxml.FXML;
import javafx.scene.control.ComboBox;
import javafx.stage.Stage;
import javafx.util.StringConverter;

/**
 * Lets the user choose the language of the application. The choice is stored in the preference
 * {@value #OVERRIDE_LANGUAGE}, read at the next start; the caller then closes the application.
 */
public class ChangeAppLanguageDialog {
	private static final String LOG_TAG = ChangeAppLanguageDialog.class.getSimpleName();
	private static final String OVERRIDE_LANGUAGE = "OverrideLanguage";

	/** Languages the application is translated to. */
	private static final String[] LANGUAGES = { "en", "de", "es", "fr", "nl", "pt", "sv" };

	@FXML
	private ComboBox<String> cmbLanguage;

	@FXML
	private TIDialogButton butnCancel;

	@FXML
	private TIDialogButton butnOk;

	private final Stage stage;
	private boolean changed = false;
	private String shownLanguage;

	public ChangeAppLanguageDialog() {
		// Loading the FXML with this object fills the @FXML fields used just below.
		stage = FXNodeUtils.createDialogStage(ChangeAppLanguageDialog.class.getResource("ChangeAppLanguageDialog.fxml"), this,
				CommonUISupportResourceBundle.BUNDLE.getString("changeAppLanguageDialog.title"));

		cmbLanguage.getItems().addAll(LANGUAGES);
		cmbLanguage.setConverter(new StringConverter<String>() {
			@Override
			public String toString(String language) {
				// Each language is named in itself, for example "de" is shown as "Deutsch".
				Locale locale = Locale.of(language);
				return locale.getDisplayLanguage(locale);
			}

			@Override
			public String fromString(String name) {
				return null;
			}
		});
		butnCancel.setOnAction(event -> stage.close());
		butnOk.setOnAction(event -> {
			String language = cmbLanguage.getValue();
			// The preference is written only for a language other than the one shown at opening.
			// Choosing that same one again leaves changed false.
			if (language != null && !language.equals(shownLanguage)) {
				Logger2.info2(LOG_TAG, "Application language changed to " + language);
				PreferenceReader.setPreference(OVERRIDE_LANGUAGE, language);
				changed = true;
			}
			stage.close();
		});
	}

	/**
	 * Shows the dialog and waits until it is closed.
	 *
	 * @return {@code true} if another language was chosen (it applies at the next start)
	 */
	public boolean showAndWait() {
		String current = Locale.getDefault().getLanguage();
		// A default language missing from LANGUAGES falls back to the first entry, so for "ja"
		// English is shown.
		shownLanguage = cmbLanguage.getItems().contains(current) ? current : LANGUAGES[0];
		cmbLanguage.setValue(shownLanguage);
		stage.showAndWait();
		return changed;
	}
}

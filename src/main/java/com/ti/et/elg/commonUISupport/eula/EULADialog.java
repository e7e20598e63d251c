package com.ti.et.elg.commonUISupport.eula;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.imageUtils.ImageManipulationUtilities;
import com.ti.et.elg.commonUISupport.utils.FXNodeUtils;
import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.log.Logger2;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.function.Consumer;

import javafx.application.HostServices;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * A modal dialog providing EULA info and giving user an option to accept or
 * decline.
 */
public class EULADialog {
	/** Class name. */
	private static final String LOG_TAG = EULADialog.class.getSimpleName();

	/** Accepted flag. */
	private boolean accepted = false;

	/** Main Stage. */
	private Stage stage = new Stage();

	/** {@link HostServices} instance used to show resource in web browser. */
	private HostServices hostServices;

	/** Product Mode. */
	private CommonConstants.ProductMode productMode;

	/** Message container. */
	@FXML
	private TextFlow msgContainer;

	/** Accept button. */
	@FXML
	private Button btnAccept;

	/** Decline button. */
	@FXML
	private Button btnDecline;

	/**
	 * Constructor.
	 *
	 * @param hostServices
	 *            reference to HostServices used in this application. This is
	 *            necessary to open external links in web browser.
	 * @param productMode
	 *            product mode.
	 */
	EULADialog(HostServices hostServices, CommonConstants.ProductMode productMode) {
		this.hostServices = hostServices;
		this.productMode = productMode;
	}

	/**
	 * Show dialog.
	 *
	 * @return {@code true} if user accepts the terms otherwise returns {@code false}
	 *         signifying user declined the terms.
	 */
	public boolean show() {
		// A second call while the dialog is open does not block; it returns the current flag at
		// once.
		if (!this.stage.isShowing()) {
			try {
				// This object is both the FXML controller and the dialog, so the @FXML fields are
				// filled by load().
				EULADialog dialogController = this;
				FXMLLoader fxmlFileLoader = new FXMLLoader(
						EULADialog.class.getResource("/com/ti/et/elg/commonUISupport/eula/EULADialog.fxml"));

				fxmlFileLoader.setClassLoader(EULADialog.class.getClassLoader());
				fxmlFileLoader.setResources(CommonUISupportResourceBundle.BUNDLE);
				fxmlFileLoader.setController(dialogController);

				Pane root = (Pane) fxmlFileLoader.load(); // EULA dialog
				Scene scene = new Scene(root); // scene
				// Escape closes the dialog without setting the flag, which counts as declining.
				scene.setOnKeyPressed((KeyEvent event) -> {
					if (event.getCode() == KeyCode.ESCAPE) {
						this.close();
					}
				});
				// The modal stage makes showAndWait() block the caller until the dialog closes.
				dialogController.stage.initModality(Modality.APPLICATION_MODAL);
				dialogController.stage.setResizable(false);
				dialogController.stage.setScene(scene);

				// Set the window icon on Windows.
				Image img;
				if (AppEnvironment.isWindows()) {
					URL imageURL = EULADialog.class.getResource(CommonConstants.getWindowIcon());
					img = ImageManipulationUtilities.getImageFromURL(imageURL);
					if (img != null) {
						dialogController.stage.getIcons().add(img);
					}
				}

				dialogController.btnDecline.setOnAction((ActionEvent actionEvent) -> this.close());

				dialogController.btnAccept.setOnAction((ActionEvent actionEvent) -> {
					// The flag is set before close() so that showAndWait() returns with acceptance
					// already recorded.
					this.accepted = true;
					this.close();
				});

				// Split message into segments
				String[] segments = CommonUISupportResourceBundle.BUNDLE
						.getString("eulaDialog.acceptance.message").split("<link>");

				// Now create an array of Text object.
				ArrayList<Text> link = new ArrayList<>();

				// First Segment.
				link.add(FXNodeUtils.build(new Text(), (Consumer<Text>) e -> {
					e.setId("eulaMsg1");
					e.setText(segments[0]);
				}));

				// License link.
				String linkText = CommonUISupportResourceBundle.BUNDLE.getString("eulaDialog.link.license");

				// Set the appropriate URL for license information based on product mode
				String licenseUrl = "https://education.ev.example";
				if (productMode == CommonConstants.ProductMode.TIC) {
					licenseUrl = "https://education.ev.example/eula-connectce";
				} else if (productMode == CommonConstants.ProductMode.SV) {
					// Boolean.getBoolean is true only when the system property equals "true",
					// ignoring case.
					if (Boolean.getBoolean("SV_FOR_SCIENTIFICS")) {
						licenseUrl = "https://education.ev.example/eula-smartviewmp";
					} else {
						licenseUrl = "https://education.ev.example/eula-smartviewce";
					}
				}
				Logger2.debug(LOG_TAG, "License url: " + licenseUrl);

				// Children are added in reading order: text, license link, text, privacy link,
				// text, terms link, text.
				link.add(new LinkText("eulaLinkLicense", linkText, licenseUrl));

				// Add message second segment.
				link.add(FXNodeUtils.build(new Text(), (Consumer<Text>) e -> {
					e.setId("eulaMsg2");
					e.setText(segments[1]);
				}));

				// Privacy policy link.
				if (CommonConstants.ProductMode.TIC == this.productMode) {
					linkText = CommonUISupportResourceBundle.BUNDLE.getString("eulaDialog.tic.link.privacyPolicy");
					link.add(new LinkText("eulaLinkPrivacyPolicy", linkText,
							"https://www.ev.example/legal/terms-conditions/privacy-policy.html"));
				} else {
					linkText = CommonUISupportResourceBundle.BUNDLE.getString("eulaDialog.link.privacyPolicy");
					link.add(new LinkText("eulaLinkPrivacyPolicy", linkText, "https://education.ev.example/customerprivacy"));
				}

				// Add message third segment.
				link.add(FXNodeUtils.build(new Text(), (Consumer<Text>) e -> {
					e.setId("eulaMsg3");
					e.setText(segments[2]);
				}));

				// Terms of use link.
				linkText = CommonUISupportResourceBundle.BUNDLE.getString("eulaDialog.link.termsOfUse");
				link.add(new LinkText("eulaLinkTermsOfUse", linkText,
						"https://www.ev.example/legal/terms-conditions/terms-of-use.html"));

				// Add message fourth segment.
				link.add(FXNodeUtils.build(new Text(), (Consumer<Text>) e -> {
					e.setId("eulaMsg4");
					e.setText(segments[3]);
				}));

				dialogController.msgContainer.getChildren().addAll(link);
				dialogController.msgContainer.requestFocus();
				// This blocks until Accept, Decline, Escape or the window close button ends the
				// dialog.
				this.stage.showAndWait();

			} catch (IOException e) {
				// A load failure leaves accepted false, so the caller treats it as declined.
				Logger2.error(LOG_TAG, "Could not show LicenseInfo dialog.", e);
			}
		}
		Logger2.debug(LOG_TAG, "EULADialog response: " + accepted);
		return this.accepted;
	}

	/** Closes the dialog. */
	public void close() {
		if (this.stage.isShowing()) {
			this.stage.close();
		}
	}

	/** Clickable text opening its URL in the web browser. */
	private final class LinkText extends Text {
		private String url;
		private EULADialog owner;

		public LinkText(String id, String text, String url) {
			this.owner = EULADialog.this;
			this.setId(id);
			this.setText(text);
			this.getStyleClass().add("eula-message-link");
			this.url = url;

			// Without HostServices a click only logs a warning and opens nothing.
			this.setOnMouseClicked((MouseEvent event) -> {
				if (owner.hostServices != null) {
					owner.hostServices.showDocument(this.url);
				} else {
					Logger2.warn(LOG_TAG, "HostServices not available.");
				}
			});
			// This keeps the links out of keyboard focus traversal.
			this.setFocusTraversable(false);
		}
	}
}

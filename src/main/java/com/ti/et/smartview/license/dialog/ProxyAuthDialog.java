/*
 * Asks for proxy credentials and hands them to the bridge when OK is pressed. The constructor
 * creates the Cancel and OK buttons and adds them to the inherited button list. initialize builds
 * the content: a message, a red error line when the previous attempt was flagged as wrong, a
 * username field, and a password field that can be shown as plain text. OK starts disabled, and
 * two text listeners re-check it through updateOkButtonState. The fields are created only in
 * initialize, so that check relies on initialize having run.
 */
package com.ti.et.smartview.license.dialog;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.smartview.config.ProductConstants;
import com.ti.et.smartview.license.ProxyDialogBridge;
import com.ti.et.smartview.license.config.TILicenseResourceBundle;

import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.scene.text.TextFlow;
import javafx.stage.Stage;

/**
 * Proxy Username and Password dialog. 
 * 
 */
public class ProxyAuthDialog extends LicensePromptDialog {
	private ProxyDialogBridge bridge;
	private PromptButton cancelButton;
	private PromptButton okButton;
	private TextField usernameField;
	private PasswordField passwordField;
	/**
	 * Fixed at construction; initialize reads it once to decide whether the error line is added.
	 */
	private boolean showError;

	/**
	 * Initializes a new instance of the ProxyAuthDialog
	 * 
	 * @param bridge the bridge that receives the entered credentials.
	 * @param stage the parent stage
	 * @param showError indicates if the last username/password tried was wrong.
	 */
	public ProxyAuthDialog(final ProxyDialogBridge bridge, final Stage stage, boolean showError) {
		super(stage);
		this.bridge = bridge;
		this.showError = showError;
		cancelButton = new PromptButton("btnCancel", CommonUISupportResourceBundle.BUNDLE.getString("Cancel"), Outcome.CANCEL);
		cancelButton.setMinWidth(90);
		okButton = new PromptButton("btnOk", CommonUISupportResourceBundle.BUNDLE.getString("Ok"), Outcome.CONFIRM);
		okButton.setMinWidth(90);
		// Both fields start empty, so OK stays disabled until updateOkButtonState sees text in
		// both.
		okButton.setDisable(true);
		// As the default button, OK is triggered by Enter, but only once it has been enabled.
		okButton.setDefaultButton(true);

		// Cancel is added before OK, so that is the order they enter the inherited list.
		buttons.addAll(List.of(cancelButton, okButton));
	}

	/**
	 * Initializes the page with the requested elements.
	 */
	@Override
	public final void initialize() {
		// Set Title, and do common initialization.
		getStage().setTitle(TILicenseResourceBundle.BUNDLE.getString("proxy.auth.dialog.title"));
		super.initialize();
		this.setWarningIcon();
		
		// Drops any nodes already in the content pane, so only the nodes added below are shown.
		contentPane.getChildren().clear();
		contentPane.setPadding(new Insets(20, 40, 40, 0));  // top, right, bottom, left;
		contentPane.getStyleClass().add("license-message-text");

		btnsContainer.setPadding(new Insets(0, 15, 0, 0));

		// Add Message 
		String message = TILicenseResourceBundle.BUNDLE.getString("proxy.auth.content.message");		
		// Plain text replace of the literal "{0}" placeholder with the app name; no other
		// formatting is applied to the bundle text.
		message = message.replace("{0}", ProductConstants.appName);

		Text msg = new Text(message);
		msg.setWrappingWidth(535);
		contentPane.getChildren().add(msg);
	
		//Add Error if it's the case.
		if (showError) {
			Label labelErrorPrefix = new Label (TILicenseResourceBundle.BUNDLE.getString("proxy.auth.error.prefix"));
			labelErrorPrefix.setStyle("-fx-font-weight: bold; -fx-text-fill: #D30000;");		
			Label labelError = new Label (TILicenseResourceBundle.BUNDLE.getString("proxy.auth.error.message"));
			labelError.setStyle("-fx-text-fill: #D30000;");

			TextFlow textFlow = new TextFlow();
			textFlow.setTextAlignment(TextAlignment.CENTER);
			// Negative top and bottom padding pulls the error line closer to the message above and
			// the form below.
			textFlow.setPadding(new Insets(-10, 0, -10, 0)); // top, right, bottom, left			
			textFlow.getChildren().addAll(labelErrorPrefix, new Text(" "), labelError);
			contentPane.getChildren().add(textFlow);
		}

		// Add Form
		VBox vbox = new VBox();
		vbox.setPadding(new Insets(-10, 0, -10, 0)); // top, right, bottom, left
		vbox.setSpacing(10);
		vbox.getChildren().add(new Label (TILicenseResourceBundle.BUNDLE.getString("proxy.auth.dialog.username")));
		usernameField = new TextField();
		usernameField.setPrefHeight(30);
		usernameField.setMaxWidth(535);
		usernameField.setPadding(new Insets(0, 40, 0, 10)); // top, right, bottom, left
		
		vbox.getChildren().add(usernameField);
		vbox.getChildren().add(new Label (TILicenseResourceBundle.BUNDLE.getString("proxy.auth.dialog.password")));
		passwordField = new PasswordField();
		
		// Create TextField for eye mode
		TextField textField = new TextField();;
		textField.setManaged(false);
		textField.setVisible(false);
		// The bidirectional binding keeps both fields holding the same text, so typing in either
		// one fires the password listener below and the OK handler can always read passwordField.
		textField.textProperty().bindBidirectional(passwordField.textProperty());
		
		// LoadImage
		String eyeIconURL = ProxyAuthDialog.class.getResource("/com/ti/et/smartview/icons/eye.png").toExternalForm();
		Image eyeIcon = new Image(eyeIconURL);
		ImageView iconView = new ImageView(eyeIcon);
		iconView.setFitHeight(20);
		iconView.setFitWidth(20);
		Button eyeButton = new Button();
		eyeButton.setGraphic(iconView);
		eyeButton.getStyleClass().add("eye-button");
		
		// Swaps which of the two overlaid fields is visible and managed, based on the password
		// field's current visibility; because the text is shared, nothing is lost on a toggle.
		eyeButton.setOnAction(e -> {
            if (passwordField.isVisible()) {
            	passwordField.setVisible(false);
            	passwordField.setManaged(false);
            	textField.setVisible(true);
            	textField.setManaged(true);            
            } else {
            	passwordField.setVisible(true);
            	passwordField.setManaged(true);
            	textField.setVisible(false);
            	textField.setManaged(false);
            }
    		});
		
		StackPane passwordStack = new StackPane();
		// Added last, the eye button is drawn above both fields in the stack, and the 40-pixel
		// right padding on the fields keeps typed text out from under it.
		passwordStack.getChildren().addAll(passwordField, textField, eyeButton);        
		StackPane.setAlignment(eyeButton, Pos.CENTER_RIGHT);
		passwordField.setPrefHeight(30);
		textField.setPrefHeight(30);
		passwordField.setMaxWidth(535);
		textField.setMaxWidth(535);
		passwordField.setPadding(new Insets(0, 40, 0, 10)); // top, right, bottom, left
		textField.setPadding(new Insets(0, 40, 0, 10)); // top, right, bottom, left
		vbox.getChildren().add(passwordStack);

		Text helpMesage = new Text(TILicenseResourceBundle.BUNDLE.getString("proxy.auth.help.message"));
		helpMesage.setWrappingWidth(535);
		vbox.getChildren().add(helpMesage);
		contentPane.getChildren().add(vbox);
		
		//Set buttons behaviors
		((Button) okButton).setOnAction(e -> {
			String username = usernameField.getText();
			String password = passwordField.getText();
			// Reads passwordField even in plain-text mode, which still gets the typed text because
			// of the binding.
			bridge.btnOkCalled(username, password);
		});
		
		// Each keystroke in either field re-runs the check; for example, username "a" with an
		// empty password leaves OK disabled.
		usernameField.textProperty().addListener(new ChangeListener<String>() {
		    @Override
		    public void changed(final ObservableValue<? extends String> observableValue, final String oldValue,
		            final String newValue) {
		    	updateOkButtonState();
		    }
		});
		
		passwordField.textProperty().addListener(new ChangeListener<String>() {
		    @Override
		    public void changed(final ObservableValue<? extends String> observableValue, final String oldValue,
		            final String newValue) {
		    	updateOkButtonState();
		    }
		});
		
	}

	/**
	 * Updates the state of the OK button based on the input fields.
	 * This method enables the OK button if both the username and password fields are non-empty.
	 * Otherwise, the button is disabled.
	 */
	private void updateOkButtonState() {
	    String username = usernameField.getText();
	    String password = passwordField.getText();
	    
	    // Both values must be non-null and non-empty; whitespace counts as text, so " " in each
	    // field enables OK.
	    if (username != null && !username.isEmpty() && password != null && !password.isEmpty()) {
	    	((Button) okButton).setDisable(false);
	    } else {
	    	((Button) okButton).setDisable(true);
	    }
	}
	
}

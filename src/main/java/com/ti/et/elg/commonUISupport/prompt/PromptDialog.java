package com.ti.et.elg.commonUISupport.prompt;

import com.sun.glass.ui.Menu;
import com.ti.elg.utils.stage.StageUtils;
import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.log.Logger2;

import java.lang.reflect.Field;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * Modal prompts: questions with several answers, user errors and notifications.
 * Buttons are given as flat pairs {label0, id0, label1, id1, ...}. Must be called on the JavaFX application thread.
 * While prompts are suppressed, or once the application is closing, no prompt is shown and -1 is returned.
 */
public final class PromptDialog {
	private static final String LOG_TAG = PromptDialog.class.getSimpleName();

	/** Width at which the message wraps. */
	private static final double MESSAGE_WIDTH = 380.0;

	private static final String ERROR_ICON = "/com/ti/et/elg/commonUISupport/icons/dialog_error.png";

	private static Image dialogIcon;
	private static BooleanProperty appClosingProperty;
	private static volatile boolean fileChooserVisible = false;
	private static volatile boolean suppressPrompts = false;

	private PromptDialog() {
	}

	/**
	 * Asks a question with several answers.
	 *
	 * @return the 0-based index of the chosen button, -1 when the dialog was closed without choosing
	 */
	public static int showMutipleChoiceDialog(String title, String message, String dlgId, String[] buttons, Image icon) {
		return showMutipleChoiceDialog(title, textOf(message), dlgId, buttons, icon);
	}

	/**
	 * Asks a question with several answers; the message is made of the given nodes, laid out as flowing text.
	 *
	 * @return the 0-based index of the chosen button, -1 when the dialog was closed without choosing
	 */
	public static int showMutipleChoiceDialog(String title, List<?> messageNodes, String dlgId, String[] buttons, Image icon) {
		return showMutipleChoiceDialog(title, messageNodes, dlgId, buttons, null, null, icon, CommonConstants.getMainStage(), false);
	}

	/**
	 * Asks a question with several answers.
	 *
	 * @param responses value returned for each button, or {@code null} for the 0-based index
	 * @param actions action run when each button is clicked (and driving its disabled state), or {@code null}
	 * @param owner owner window, or {@code null}
	 * @param resizable whether the user may resize the dialog
	 * @return the response of the chosen button, -1 when the dialog was closed without choosing
	 */
	public static int showMutipleChoiceDialog(String title, List<?> messageNodes, String dlgId, String[] buttons, int[] responses,
			TIAction[] actions, Image icon, Stage owner, boolean resizable) {
		return showMutipleChoiceDialog(title, messageNodes, dlgId, buttons, responses, actions, icon, owner, resizable, false);
	}

	/**
	 * As {@link #showMutipleChoiceDialog(String, List, String, String[], int[], TIAction[], Image, Stage, boolean)};
	 *
	 * @param alwaysOnTop keeps the dialog above the other windows (for a dialog without owner)
	 */
	public static int showMutipleChoiceDialog(String title, List<?> messageNodes, String dlgId, String[] buttons, int[] responses,
			TIAction[] actions, Image icon, Stage owner, boolean resizable, boolean alwaysOnTop) {
		return showPrompt(title, messageNodes, dlgId, buttons, 0, responses, actions, icon, owner, resizable, alwaysOnTop, true);
	}

	/**
	 * Asks a question with two answers.
	 *
	 * @return 1 or 2 for the first or second button, -1 when the dialog was closed without choosing
	 */
	public static int showTwoChoicePrompt(String title, String dlgId, String message, String btn1Label, String btn1Id,
			String btn2Label, String btn2Id) {
		return showPrompt(title, textOf(message), dlgId, new String[] { btn1Label, btn1Id, btn2Label, btn2Id }, 1, null, null, null,
				CommonConstants.getMainStage(), false, false, true);
	}

	/** Shows an error with a Close button. */
	public static void showUserError(String title, String message) {
		showUserError(title, message, CommonConstants.getMainStage());
	}

	/** Shows an error with a Close button over the given owner. */
	public static void showUserError(String title, String message, Stage owner) {
		showUserError(title, message, errorIcon(), owner, "butnClose", "dlgUserError");
	}

	/** Shows an error with a Close button. */
	public static void showUserError(String title, String message, Image icon, Stage owner, String btnId, String dlgId) {
		showUserError(title, message, CommonUISupportResourceBundle.BUNDLE.getString("dialog.button.close.text"), btnId, icon, owner,
				dlgId);
	}

	/** Shows an error with one button. */
	public static void showUserError(String title, String message, String btnLabel, String btnId, Image icon, Stage owner,
			String dlgId) {
		showPrompt(title, textOf(message), dlgId, new String[] { btnLabel, btnId }, 0, null, null, icon, owner, false, false, true);
	}

	/** Shows a notification with an OK button. */
	public static void showUserNotification(String title, String message) {
		showUserNotification(title, true, message, CommonConstants.getMainStage(), null, "dlgUserNotification");
	}

	/**
	 * Shows a notification with an OK button.
	 *
	 * @param modal {@code true} to block the application until it is closed, {@code false} to show it and return
	 */
	public static void showUserNotification(String title, boolean modal, String message, Stage owner, Image icon, String dlgId) {
		showPrompt(title, textOf(message), dlgId, new String[] { CommonUISupportResourceBundle.BUNDLE.getString("Ok"), "butnOk" }, 0,
				null, null, icon, owner, false, false, modal);
	}

	/** Closes a prompt. */
	public static void closeDialog(Stage stage) {
		stage.close();
	}

	/** @return {@code true} while a modal window is shown. */
	public static boolean isModalDialogActive() {
		return StageUtils.getStages().stream().anyMatch(stage -> stage.isShowing() && stage.getModality() != Modality.NONE);
	}

	/** @param closingProperty {@code true} while the application is closing: no prompt is shown then. */
	public static void setAppClosingProperty(BooleanProperty closingProperty) {
		appClosingProperty = closingProperty;
	}

	public static boolean isFileChooserVisible() {
		return fileChooserVisible;
	}

	public static void setFileChooserVisible(boolean visible) {
		fileChooserVisible = visible;
	}

	public static boolean arePromptsSupressed() {
		return suppressPrompts;
	}

	public static void setSuppressPrompts(boolean suppress) {
		suppressPrompts = suppress;
	}

	/** @param icon window icon of the prompts */
	public static void setDialogIcon(Image icon) {
		dialogIcon = icon;
	}

	/** @return the macOS application menu, or {@code null} on other systems or when it is not available. */
	public static Menu getMacAppMenu() {
		if (!AppEnvironment.isMac()) {
			return null;
		}
		try {
			Object application = com.sun.glass.ui.Application.GetApplication();
			Field appleMenu = application.getClass().getDeclaredField("appleMenu");
			appleMenu.setAccessible(true);
			return (Menu) appleMenu.get(application);
		} catch (ReflectiveOperationException | RuntimeException e) {
			Logger2.warn(LOG_TAG, "The macOS application menu is not available.", e);
			return null;
		}
	}

	private static List<Text> textOf(String message) {
		return List.of(new Text(message));
	}

	private static Image errorIcon() {
		return new Image(PromptDialog.class.getResource(ERROR_ICON).toExternalForm());
	}

	/**
	 * Builds and shows a prompt.
	 *
	 * @param firstResponse result of the first button (the following buttons count up from it)
	 * @param modal {@code true} to wait until the prompt is closed
	 * @return the result of the chosen button, -1 when closed without choosing, not shown or not modal
	 */
	private static int showPrompt(String title, List<?> messageNodes, String dlgId, String[] buttons, int firstResponse,
			int[] responses, TIAction[] actions, Image icon, Stage owner, boolean resizable, boolean alwaysOnTop, boolean modal) {
		if (suppressPrompts || (appClosingProperty != null && appClosingProperty.get())) {
			Logger2.info2(LOG_TAG, "Prompt not shown: " + dlgId);
			return -1;
		}
		final PromptResult result = new PromptResult(-1);
		final Stage stage = new Stage();

		TextFlow message = new TextFlow();
		message.setId("txtPromptMessage");
		message.setPrefWidth(MESSAGE_WIDTH);
		for (Object node : messageNodes) {
			// each text of the message is a paragraph of its own
			if (!message.getChildren().isEmpty()) {
				message.getChildren().add(new Text("\n"));
			}
			message.getChildren().add((Node) node);
		}

		HBox body = new HBox(12.0);
		if (icon != null) {
			ImageView iconView = new ImageView(icon);
			iconView.setId("imgPromptIcon");
			body.getChildren().add(iconView);
		}
		body.getChildren().add(message);

		HBox buttonBar = new HBox(8.0);
		buttonBar.setId("panePromptButtons");
		buttonBar.setAlignment(Pos.CENTER_RIGHT);
		for (int i = 0; i + 1 < buttons.length; i += 2) {
			int index = i / 2;
			PromptButton button = new PromptButton(buttons[i], firstResponse + index, result, stage,
					(actions != null) ? actions[index] : null);
			button.setId(buttons[i + 1]);
			if (responses != null) {
				button.useAlternate = true;
				button.alternateResponse = responses[index];
			}
			buttonBar.getChildren().add(button);
		}

		VBox root = new VBox(16.0, body, buttonBar);
		root.setId(dlgId);
		root.getStyleClass().add("prompt-dialog");
		root.setPadding(new Insets(16.0));

		Scene scene = new Scene(root);
		if (CommonConstants.getMainStyleSheet() != null) {
			scene.getStylesheets().add(CommonConstants.getMainStyleSheet());
		}
		scene.setOnKeyPressed(event -> {
			if (event.getCode() == KeyCode.ESCAPE) {
				stage.close();
			}
		});

		stage.setScene(scene);
		stage.setTitle((title != null) ? title : CommonConstants.getProductNameWithTrademark());
		stage.initModality(modal ? Modality.APPLICATION_MODAL : Modality.NONE);
		if (owner != null) {
			stage.initOwner(owner);
		}
		stage.setResizable(resizable);
		stage.setAlwaysOnTop(alwaysOnTop || CommonConstants.AIFenabled.get());
		if (dialogIcon != null) {
			stage.getIcons().add(dialogIcon);
		}

		Logger2.debug(LOG_TAG, "Showing prompt " + dlgId);
		if (!modal) {
			stage.show();
			return -1;
		}
		stage.showAndWait();
		return result.getResultNoWait();
	}
}

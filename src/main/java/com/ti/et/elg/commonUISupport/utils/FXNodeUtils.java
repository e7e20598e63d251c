package com.ti.et.elg.commonUISupport.utils;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.utils.log.Logger2;

import java.io.IOException;
import java.net.URL;
import java.util.function.Consumer;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;

/** Helpers for building and inspecting JavaFX nodes and dialog windows. */
public final class FXNodeUtils {
	private static final String LOG_TAG = FXNodeUtils.class.getSimpleName();

	private FXNodeUtils() {
	}

	/**
	 * Initializes a node in place.
	 *
	 * @param node the node to initialize
	 * @param init the initialization applied to the node
	 * @return the node
	 */
	public static <T> T build(T node, Consumer<T> init) {
		init.accept(node);
		return node;
	}

	/**
	 * @param parent a parent node
	 * @return {@code true} if the focus owner of the parent's scene is one of its descendants
	 */
	public static boolean childHasFocus(Parent parent) {
		Scene scene = parent.getScene();
		if (scene == null) {
			return false;
		}
		Node node = scene.getFocusOwner();
		while (node != null) {
			node = node.getParent();
			if (node == parent) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Makes the window of a modal dialog from its FXML layout, read with the common strings and the given
	 * controller; the window has the main style sheet and, while the main stage shows, the main stage as owner.
	 *
	 * @param layout the FXML layout
	 * @param controller the controller of the layout
	 * @param title the window title
	 * @return the window, not shown
	 */
	public static Stage createDialogStage(URL layout, Object controller, String title) {
		Stage stage = new Stage();
		FXMLLoader loader = new FXMLLoader(layout);
		loader.setClassLoader(controller.getClass().getClassLoader());
		loader.setResources(CommonUISupportResourceBundle.BUNDLE);
		loader.setController(controller);
		try {
			Scene scene = new Scene(loader.load());
			if (CommonConstants.getMainStyleSheet() != null) {
				scene.getStylesheets().add(CommonConstants.getMainStyleSheet());
			}
			stage.setScene(scene);
		} catch (IOException e) {
			Logger2.error(LOG_TAG, "Failed to load layout resource " + layout, e);
		}
		stage.setTitle(title);
		stage.initModality(Modality.APPLICATION_MODAL);
		stage.setResizable(false);
		if (CommonConstants.getMainStage() != null && CommonConstants.getMainStage().isShowing()) {
			stage.initOwner(CommonConstants.getMainStage());
		}
		return stage;
	}
}

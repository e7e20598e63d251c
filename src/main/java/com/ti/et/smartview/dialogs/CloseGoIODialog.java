/*
 * init builds a hidden, undecorated, application-modal window from closeGoIO.fxml, which is looked
 * up beside this class, then owns it to the main stage and centers it. init does not show the
 * window; the caller gets it from getWindow. When the AIF flag is on, a later UI-thread task sets
 * every stage's always-on-top flag to the opposite value and then back to the flag's value, then
 * raises this window.
 */
package com.ti.et.smartview.dialogs;

import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.smartview.Resources;
import com.ti.et.utils.log.Logger2;

import java.io.IOException;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import javafx.collections.ObservableList;
import com.ti.elg.utils.stage.StageUtils;

public class CloseGoIODialog {
	/**
	 * Null until init succeeds, and it stays null if loading the FXML fails.
	 */
	Stage window;

	private Scene scene;

	public Stage getWindow() {
		return window;
	}

	public void init() {
		try {
			FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("closeGoIO.fxml"));
			fxmlLoader.setClassLoader(CloseGoIODialog.class.getClassLoader());
			fxmlLoader.setResources(Resources.STRINGS);
			fxmlLoader.setController(this);
			Parent contentDialog = fxmlLoader.load();

			scene = new Scene(contentDialog);

			window = new Stage();
			window.setScene(scene);
			window.initStyle(StageStyle.UNDECORATED);
			window.initModality(Modality.APPLICATION_MODAL);
			window.initOwner(CommonConstants.getMainStage());
			if (CommonConstants.AIFenabled.get()) {
				// Deferred with runLater, so this runs after init has returned and the window is
				// fully set up.
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						ObservableList<Stage> stages = StageUtils.getStages();
						for (Stage stage : stages) {
							stage.setAlwaysOnTop(!CommonConstants.AIFenabled.get());
						}
						for (Stage stage : stages) {
							stage.setAlwaysOnTop(CommonConstants.AIFenabled.get());
						}
						window.toFront();
					}
				});
			}
			window.centerOnScreen();
		} catch (IOException e) {
			Logger2.logException("CloseGoIODialog", "init", e);
		}
	}
}

/*
 * Acts as a base for FXML-backed message dialogs that use the instance as their controller. init
 * loads the given layout into an undecorated, application-modal stage owned by the main stage, and
 * it consumes window close requests, so only hide or close removes the dialog. A dialog built as
 * hidden starts fully transparent until setCenteredToMainStage positions it and restores its
 * opacity. show, hide, close and setCenteredToMainStage all need init to have created the stage
 * first.
 */
package com.ti.et.smartview.dialogs;

import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.smartview.Resources;
import com.ti.et.smartview.config.ProductConstants;
import com.ti.et.utils.log.Logger2;
import com.ti.elg.utils.stage.StageUtils;

import java.io.IOException;

import javafx.application.Platform;
import javafx.collections.ObservableList;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class GenericMessageDialog {
	protected Stage dialog;
	protected Scene dialogScene;
	/**
	 * When true, init sets the opacity to 0.
	 */
	private boolean hidden = false;

	public GenericMessageDialog() {
		
	}

	public GenericMessageDialog(boolean hidden) {
		this.hidden = hidden;
	}

	public Stage getWindow() {
		return dialog;
	}

	public void init(String fxmlPath) {
		try {
			// Resolved through getClass(), so a relative path is looked up from the subclass's
			// package.
			FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(fxmlPath));
			fxmlLoader.setClassLoader(GenericMessageDialog.class.getClassLoader());
			fxmlLoader.setResources(Resources.STRINGS);
			fxmlLoader.setController(this);
			Parent contentDialog = fxmlLoader.load();
			dialogScene = new Scene(contentDialog);
			dialog = new Stage();
			dialog.setScene(dialogScene);
			dialog.initStyle(StageStyle.UNDECORATED);
			dialog.initModality(Modality.APPLICATION_MODAL);
			dialog.initOwner(CommonConstants.getMainStage());
			if(this.hidden) {
				dialog.setOpacity(0);
			}
			// Consuming the request stops a system close request from closing the dialog.
			dialog.setOnCloseRequest(sw -> sw.consume());
		} catch (IOException e) {
			Logger2.logException(this.getClass().getSimpleName(), "Error while loading the dialog.", e);
		}
	}

	public void show() {
		//Show it, then position it in the center of the main stage
		if(!dialog.isShowing()) {
			double mainStageCenterX = ProductConstants.getMainStage().getX() + ProductConstants.getMainStage().getWidth()/2;
			double mainStageCenterY = ProductConstants.getMainStage().getY() + ProductConstants.getMainStage().getHeight()/2;
			if (CommonConstants.AIFenabled.get()) {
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
						dialog.toFront();
					}
				});
			}
			// Shown before being positioned because its size is known only once it is shown. For
			// example, a main stage at x=100 with width 800 has its center at 500, so a dialog 300
			// wide is placed at x=350.
			this.dialog.show();
			this.dialog.setX(mainStageCenterX - this.dialog.getWidth() / 2);
			this.dialog.setY(mainStageCenterY - this.dialog.getHeight() / 2);
		}
	}

	public void hide() {
		if(dialog.isShowing()) {
			dialog.hide();
		}
	}

	public void close() {
		// Deferred to the UI thread; the showing check runs when the task executes, not when close
		// is called.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				if(dialog.isShowing()) {
					dialog.close();
				}
			}
		});
	}
	
	public void setCenteredToMainStage() {
	    double mainStageWidth = ProductConstants.getMainStage().getWidth();
	    double mainStageHeight = ProductConstants.getMainStage().getHeight();
	    double mainStageX = ProductConstants.getMainStage().getX();
	    double mainStageY = ProductConstants.getMainStage().getY();
	    
	    dialog.setX(mainStageX + mainStageWidth / 2 - (dialog.getWidth() / 2));
	    dialog.setY(mainStageY + mainStageHeight / 2 - (dialog.getHeight() / 2));
	    
        // Opacity is restored on a later pulse, after the position is set, so a hidden dialog
        // appears at its final position.
        Platform.runLater(()-> dialog.setOpacity(1));

	    
	}
}

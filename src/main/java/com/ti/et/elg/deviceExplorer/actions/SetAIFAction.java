/*
 * Singleton action that toggles the shared AIFenabled flag, then applies the always-on-top setting
 * again to every window that StageUtils returns. Unlike the other actions here, it is enabled from
 * startup. Only windows that are open when it fires are updated.
 */
package com.ti.et.elg.deviceExplorer.actions;

import com.ti.elg.utils.stage.StageUtils;
import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.utils.environment.AppEnvironment;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.Stage;

public class SetAIFAction extends TIAction {
	private static final SetAIFAction instance = new SetAIFAction();

	private SetAIFAction() {
		// Enabling action on startup
		this.setDisabled(false);

		this.setName(SetAIFAction.class.getSimpleName());

		this.setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent event) {
				// toggle property value
				CommonConstants.AIFenabled.set(!CommonConstants.AIFenabled.get());
				// deal with opened window
				ObservableList<Stage> stages = StageUtils.getStages();
				// Example: in a restricted environment with the flag now true, a full-screen main
				// stage gets false, while a windowed main stage or any other stage gets true.
				for (Stage stage : stages) {
					if (AppEnvironment.isRestricted() &&
							(stage == CommonConstants.getMainStage() || stage == CommonConstants.getScreenCaptureStage()) &&
							stage.isFullScreen()) {
						// full-screen main or capture window is never kept on top
						stage.setAlwaysOnTop(false);
					}
					else {
						// The flag is read after the toggle above, so each stage gets the new
						// value.
						stage.setAlwaysOnTop(CommonConstants.AIFenabled.get());
					}
				}
			}
		});
	}

	public static SetAIFAction getInstance() {
		return instance;
	}
}

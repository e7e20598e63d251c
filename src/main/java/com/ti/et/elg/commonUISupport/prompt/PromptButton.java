/*
 * Dialog button that, when pressed, closes its dialog stage and stores its response code, or
 * alternateResponse when useAlternate is set, in a shared PromptResult. The action-taking
 * constructor wraps that default handler so an optional action's handler runs after it, and ties
 * the button's disabled state to the action.
 */
package com.ti.et.elg.commonUISupport.prompt;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.customComponents.TIDialogButton;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.Stage;

final class PromptButton extends TIDialogButton {

	int response = -1;
	PromptResult promptResult;
	Stage dialogStage;
	boolean useAlternate = false;		//When set, alternateResponse is reported instead of response
	int alternateResponse = -1;
	
	public PromptButton(String text, int response, final PromptResult promptResult, final Stage dialogStage) {
		this.setText(text);
		this.setId("butnPromptResponse");
		this.response = response;
		this.promptResult = promptResult;
		this.dialogStage = dialogStage;
		this.setOnAction(this::promptAction);
	}
	
	public PromptButton(String text, int response, final PromptResult promptResult, final Stage dialogStage, TIAction action) {
		this(text, response, promptResult, dialogStage);

		if (action != null) {			
			final EventHandler<ActionEvent> originalHandler = this.getOnAction();			

			this.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent event) {
					// The default handler ignores its event, so null is passed; the dialog closes
					// and the result is set before the action runs.
					originalHandler.handle(null);
					if (action.getEventHandler() != null)
						action.getEventHandler().handle(null);
				}
			});	
			
			this.disableProperty().bind(action.disableProperty());
		}
	}
	
	private void promptAction(ActionEvent event) {
		PromptDialog.closeDialog(dialogStage);
		promptResult.setResult(useAlternate ? alternateResponse : response);
	}
}

/*
 * Button that takes its action handler and disabled state from an attached TIAction.
 */
package com.ti.et.elg.commonUISupport.action;

import javafx.scene.control.Button;

public class TIButton extends Button
{
	private TIAction action;

	public void setAction(final TIAction action)
	{
		if (this.action != null)
		{
			// Unbind first, because a bound disable property cannot be set directly.
			disableProperty().unbind();
			setDisable(true);
			setOnAction(null);
		}
		this.action = action;
		if (action != null)
		{
			setOnAction(action.getEventHandler());
			disableProperty().bind(action.disableProperty());
		}
	}

	public TIAction getAction()
	{
		return action;
	}

}

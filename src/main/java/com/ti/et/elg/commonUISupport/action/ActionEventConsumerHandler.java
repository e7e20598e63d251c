package com.ti.et.elg.commonUISupport.action;

import com.ti.elg.utils.stage.StageUtils;
import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.log.Logger2;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.Modality;

/**
 * An {@link EventHandler} implementation for consuming {@link ActionEvent}s and invoking some given code.
 * This allows some processing to be done before some code is invoked on receiving of {@link ActionEvent}.
 * First the {@link ActionEvent} is consumed and stopped (from further propagation) if the application environment
 * is enabled and there is a modal dialog open. Otherwise the code given in the {@link ActionCode} is invoked.
 */
public class ActionEventConsumerHandler implements EventHandler<ActionEvent>
{
	/**
	 * The application code to execute.
	 */
	private ActionCode actionCode;

	/**
	 * Construct the event handler with the code to execute.
	 *
	 * @param actionCode
	 *            the code to execute on event receipt.
	 */
	public ActionEventConsumerHandler(final ActionCode actionCode)
	{
		this.actionCode = actionCode;
	}

	@Override
	public final void handle(final ActionEvent evt)
	{
		// Stays false when the environment is disabled, because the && then skips the stage scan
		// and the action runs.
		boolean consumed = false;
		// When the environment is enabled and a modal dialog is showing, suppress the event.
		if (AppEnvironment.isEnabled() && ((consumed = StageUtils.getStages().stream().anyMatch((stage) -> {
			// Either modality counts, but only if the stage is currently showing, so a hidden
			// modal stage does not block actions.
			return ((stage.getModality() == Modality.APPLICATION_MODAL) || (stage.getModality() == Modality.WINDOW_MODAL))
					&& stage.isShowing();
		}))))
		{
			// Don't allow this action to be handled by the application but consume it.
			Logger2.debug(ActionEventConsumerHandler.class.getSimpleName(), "Consume Event: " + evt.getSource());
			// Stops further propagation; consumed is already true here, so actionCode below is
			// skipped.
			evt.consume();
		}

		// actionCode runs exactly when the event was not consumed; a null actionCode fails only at
		// this point.
		if (!consumed)
		{
			// by default the application can process the action.
			actionCode.execute();
		}
	}

	/**
	 * This functional interface can be implemented by an object with some code that subsequently processes the action.
	 */
	@FunctionalInterface
	public interface ActionCode
	{
		/**
		 * Execute some external code to process the action.
		 */
		public void execute();
	}
}

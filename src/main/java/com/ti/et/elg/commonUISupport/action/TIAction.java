/*
 * Groups the state that one user command shares across controls: a name, a disabled flag and a
 * checked flag held as JavaFX properties, plus the event handler to run. TIButton and TIMenuItem
 * bind their disable state to this action, and TIMenuItem binds selection to the checked flag.
 * TIMenuItem.setAction also records itself here as the back-reference.
 */
package com.ti.et.elg.commonUISupport.action;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class TIAction
{
	private final SimpleStringProperty				name		= new SimpleStringProperty();
	private final SimpleBooleanProperty				disabled	= new SimpleBooleanProperty(false);
	private final SimpleBooleanProperty				checked		= new SimpleBooleanProperty(false);
	/**
	 * Stays null until a non-null item is set; setting null drops the wrapper, so getMenuItem then
	 * returns null.
	 */
	private SimpleObjectProperty<TIMenuItem>		menuItem	= null;
	private EventHandler<ActionEvent>	eventHandler;

	public String getName()
	{
		return name.getValue();
	}

	public void setName(final String name)
	{
		this.name.setValue(name);
	}

	public boolean getDisabled()
	{
		return disabled.getValue();
	}

	public void setDisabled(final boolean disabled)
	{
		this.disabled.setValue(disabled);
	}

	/**
	 * Returns the live property so controls can bind to it rather than copy it.
	 */
	public BooleanProperty disableProperty()
	{
		return disabled;
	}

	/**
	 * Controls read the handler only when this action is attached to them, so a later change does
	 * not reach controls already attached.
	 */
	public void setEventHandler(final EventHandler<ActionEvent> eventHandler)
	{
		this.eventHandler = eventHandler;
	}

	public EventHandler<ActionEvent> getEventHandler()
	{
		return eventHandler;
	}

	public BooleanProperty checkProperty()
	{
		return checked;
	}

	public boolean getCheckProperty()
	{
		return checked.getValue();
	}

	public TIMenuItem getMenuItem()
	{
		return this.menuItem != null ? this.menuItem.get() : null;
	}



	/**
	 * The first non-null item creates the wrapper and later ones reuse it.
	 */
	public void setMenuItem(final TIMenuItem menuItem)
	{
		if(menuItem != null)
		{
			if(this.menuItem == null)
			{
				this.menuItem = new SimpleObjectProperty<TIMenuItem>(menuItem);
			}
			else
			{
				this.menuItem.setValue(menuItem);
			}
		}
		else
		{
			this.menuItem = null;
		}
	}
}

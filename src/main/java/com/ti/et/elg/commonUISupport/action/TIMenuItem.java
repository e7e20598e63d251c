/*
 * Wraps a plain, check or radio JavaFX menu item, with the kind fixed by the constructor used, and
 * ties it to a TIAction. Every item starts disabled. setAction copies the action's handler, binds
 * disable one way to it, binds check or radio selection both ways to its checked flag, and stores
 * this wrapper as the action's menu item.
 */
package com.ti.et.elg.commonUISupport.action;

import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCodeCombination;

public class TIMenuItem
{
	private   TIAction	action;
	private   MenuItem		menuItem;
	private   boolean		checkable;

	private boolean radio;

	public TIMenuItem(String title)
	{
		this(title, false);
	}

	public TIMenuItem(String title, boolean checkable)
	{
		if (checkable)
		{
			this.menuItem = new CheckMenuItem(title);
		}
		else
		{
			this.menuItem = new MenuItem(title);
		}
		this.checkable = checkable;
		// Without an action the item stays unusable.
		menuItem.setDisable(true);
	}

	public TIMenuItem(String text, ToggleGroup group)
	{
		this.radio = true;
		this.menuItem = new RadioMenuItem(text);
		((RadioMenuItem)this.menuItem).setToggleGroup(group);
		menuItem.setDisable(true);
	}

	public void setAction(final TIAction action)
	{
		// Detach the old action completely: drop the selection binding, clear its back-reference
		// and unbind disable before forcing it true.
		if (this.action != null)
		{
			if (checkable)
			{
				this.action.checkProperty().unbindBidirectional(((CheckMenuItem) menuItem).selectedProperty());
			}
			if(radio)
			{
				this.action.checkProperty().unbindBidirectional(((RadioMenuItem) menuItem).selectedProperty());
			}
			this.action.setMenuItem(null);
			menuItem.disableProperty().unbind();
			menuItem.setDisable(true);
			menuItem.setOnAction(null);
		}
		this.action = action;
		if (action != null)
		{
			action.setMenuItem(this);
			menuItem.setOnAction(action.getEventHandler());
			menuItem.disableProperty().bind(action.disableProperty());
			if (checkable)
			{
				// Both ways, so clicking the item updates the action and setting the action's
				// check state updates the item.
				action.checkProperty().bindBidirectional(((CheckMenuItem) menuItem).selectedProperty());
			}
			if(radio)
			{
				action.checkProperty().bindBidirectional(((RadioMenuItem) menuItem).selectedProperty());
			}
		}
	}

	public TIAction getAction()
	{
		return action;
	}

	public void setAccelerator(final KeyCodeCombination comb)
	{
		menuItem.setAccelerator(comb);
	}

	public void setId(final String id)
	{
		menuItem.setId(id);
	}

	public MenuItem getMenuItem()
	{
		return menuItem;
	}

	public void setTitle(String title)
	{
		// A null or empty title leaves the current text unchanged.
		if(title != null && !title.isEmpty())
		{
			menuItem.setText(title);
		}
	}

}

/*
 * Keeps the enabled state of the screen capture actions in step with three inputs: whether any
 * items are selected, whether select-all is available, and which scaling is current.
 * Selection-driven actions are tied to itemsSelected by bindings made once in the constructor, so
 * they follow it automatically. Select-all and the six scale actions are pushed by
 * updateActionStates each time a setter runs.
 */
package com.ti.et.elg.screenCapture.actions;

import com.ti.et.elg.screenCapture.controller.ScreenCaptureController;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

/**
 * Singleton that keeps the enabled state of the screen capture actions in step with
 * the item selection, the select-all availability and the current scaling.
 */
public final class ActionStateManager
{

	/**
	 * Singleton singleton object holder. 
	 */
	private static final ActionStateManager instance = new ActionStateManager();

	/**
	 * Extra condition for disabling send-to-handhelds; starts as a local false property until
	 * setExternalDisable replaces it.
	 */
	private BooleanProperty externalDisable;

	private boolean selectAllEnabled;
	/**
	 * A property rather than a plain boolean, so the constructor's bindings react to every change.
	 */
	private BooleanProperty itemsSelected;
	private boolean scale050Selected;
	private boolean scale075Selected;
	private boolean scale100Selected;
	private boolean scale200Selected;
	private boolean scale300Selected;
	private boolean scale400Selected;
	
	/**
	 * Mirrors selectAllEnabled for listeners that obtain it through selectAllEnabledProperty.
	 */
	private BooleanProperty selectAllEnabledBinding;
	
	/**Singleton*/
	private ActionStateManager() {
		externalDisable = new SimpleBooleanProperty(false);
		selectAllEnabled = false;
		itemsSelected = new SimpleBooleanProperty(false);
		scale050Selected = false;
		scale075Selected = false;
		// Scale 100 starts as the current scaling, but no state reaches the scale actions until a
		// setter calls updateActionStates.
		scale100Selected = true;
		scale200Selected = false;
		scale300Selected = false;
		scale400Selected = false;
		
		selectAllEnabledBinding = new SimpleBooleanProperty();
		
		// Each disable property follows the negated selection; for example,
		// setItemsSelected(false) disables delete, unselect-all, copy, cut and save together.
		DeleteAction.getInstance().disableProperty().bind(itemsSelected.not());
		UnselectAllAction.getInstance().disableProperty().bind(itemsSelected.not());
		CopyAction.getInstance().disableProperty().bind(itemsSelected.not());
		CutAction.getInstance().disableProperty().bind(itemsSelected.not());
		SaveScreenAction.getInstance().disableProperty().bind(itemsSelected.not());
		// Disabled when nothing is selected or when externalDisable is true.
		SendToHandheldsAction.getInstance().disableProperty().bind(itemsSelected.not().or(externalDisable));
	}
	
	/**
	 * Get singleton instance of the holder.
	 * @return singleton instance of the holder
	 */
	public static ActionStateManager getInstance() {
		return instance;
	}
	
	public final void setItemsSelected(boolean itemsSelected) {
		this.itemsSelected.set(itemsSelected);
		updateActionStates();
	}
	
	public final void setSelectAllEnabled(boolean selectAllEnabled) {
		this.selectAllEnabled = selectAllEnabled;
		this.selectAllEnabledBinding.setValue(selectAllEnabled);
		updateActionStates();
	}
	
	/**
	 * The action whose slider value equals scaling is disabled, so the current scale cannot be
	 * picked again. Passing get200ValueSlider() disables only Scale200Action, provided the six
	 * slider values differ.
	 */
	public final void setScaling(int scaling) {
		scale050Selected = (scaling == ScreenCaptureController.getScalingController().get050ValueSlider());
		scale075Selected = (scaling == ScreenCaptureController.getScalingController().get075ValueSlider());
		scale100Selected = (scaling == ScreenCaptureController.getScalingController().get100ValueSlider());
		scale200Selected = (scaling == ScreenCaptureController.getScalingController().get200ValueSlider());
		scale300Selected = (scaling == ScreenCaptureController.getScalingController().get300ValueSlider());
		scale400Selected = (scaling == ScreenCaptureController.getScalingController().get400ValueSlider());
		updateActionStates();
	}
	
	/**
	 * Pushes every stored flag at once, so each setter leaves all seven actions consistent, not
	 * just the one it changed.
	 */
	private void updateActionStates() {
		SelectAllAction.getInstance().setDisabled(!selectAllEnabled);
		Scale050Action.getInstance().setDisabled(scale050Selected);
		Scale075Action.getInstance().setDisabled(scale075Selected);
		Scale100Action.getInstance().setDisabled(scale100Selected);
		Scale200Action.getInstance().setDisabled(scale200Selected);
		Scale300Action.getInstance().setDisabled(scale300Selected);
		Scale400Action.getInstance().setDisabled(scale400Selected);
	}
	
	public final BooleanProperty selectAllEnabledProperty() {
		return selectAllEnabledBinding;
	}
	
	//TODO: This seems to only allow for a single binding of value
	//I need to move over to some kind of property management?
	public final void setExternalDisable(BooleanProperty external) {
		externalDisable = external;
		// Unbinding and then rebinding makes the disable state follow the new external property
		// instead of the one it replaced.
		SendToHandheldsAction.getInstance().disableProperty().unbind();
		SendToHandheldsAction.getInstance().disableProperty().bind(itemsSelected.not().or(externalDisable));
	}
	
}

package com.ti.et.smartview.emulatorview.exports;

import javafx.scene.Node;
import javafx.scene.layout.HBox;

/**
 * The shared instance comes from EmulatorServiceLocator.getToolbar() and is null before
 * EmulatorServiceLocator.init(). setCalculatorModelDisable(true) disables the toolbar.
 */
public interface EmulatorToolbarInterface {
	
	/**
	 * This method populates the structures required for the 
	 * Toolbar controller  
	 */
	public void init();

	/**
	 * Returns the root node of this class
	 * @return root Node
	 */
	public Node getRootNote();

	/**
	 * Enables or disables the toolbar
	 * @param disable - true or false to disable or enable the toolbar
	 */
	public void setCalculatorModelDisable(boolean disable);

	/**
	 * Returns the HBOX of the toolbar spacer 
	 * @return HBox toolBarSpacer
	 */
	public HBox getToolBarSpacer();
}

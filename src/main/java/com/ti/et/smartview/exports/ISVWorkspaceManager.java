package com.ti.et.smartview.exports;

/**
 * Both EmulatorInterface.init and EmulatorKeyPressHistoryInterface.init take this type. It is how
 * the emulator view reaches the menus and the SmartPad event handlers. The refresh methods take an
 * enable flag, except refreshEditMenu, which takes two selected-asset counts. The SmartPad methods
 * come as an add/remove pair for the same handlers.
 */
public interface ISVWorkspaceManager {

	/**
	 * This method refreshes the edit menu to update itself to expected operations on selected assets of the KPH
	 * @param expectedSelectedAssets - number of expected selected assets
	 * @param actualSelectedAssets - number of currently selected assets
	 */
	public void refreshEditMenu(int expectedSelectedAssets, int actualSelectedAssets);
	
	/**
	 * KPH Menu Item interface help pass through enable/disable command the emulator controller
	 * Pass through from EmuControler --> ViewController --> Workspace Manager --> Menu Manager
	 * @param shouldBeEnabled - do we want the menu item enabled/disabled
	 */
	public void refreshKPHMenuItem(boolean shouldBeEnabled);
	
	/**
	 * Large screen Interface help pass through enable/disable command the emulator controller
	 * Pass through from EmuControler --> ViewController --> Workspace Manager --> Menu Manager
	 * @param shouldBeEnabled - do we want the menu item enabled/disabled
	 */
	public void refreshLargeScreenMenuItem(boolean shouldBeEnabled);
	
	
	/**
	 * View3 Interface help pass through enable/disable command the emulator controller
	 * Pass through from EmuControler --> ViewController --> Workspace Manager --> Menu Manager
	 * @param shouldBeEnabled - do we want the menu item enabled/disabled
	 */
	public void refreshView3MenuItem(boolean shouldBeEnabled);
	
	/**
	 * Show Hide Status Bar Interface help pass through enable/disable command from the emulator controller
	 * Pass through from EmuControler --> ViewController --> Workspace Manager --> Menu Manager
	 * @param shouldBeEnabled - should the status bar be displayed or hidden
	 */
	public void refreshHideShowSCMenuItem(boolean shouldBeEnabled);
	
	/**
	 * Interface to control the event handlers to allow for SmartPad creation
	 * This method adds the SP event handlers
	 */
	public void addSmartPadEventHandler();
	
	/**
	 * Interface to control the event handlers to allow for SmartPad creation
	 * This method removes the SP event handlers from the main screen.
	 */
	public void removeSmartPadEventHandler();
	
}

package com.ti.et.smartview.emulatorview.exports;

import com.ti.et.smartview.exports.ISVWorkspaceManager;

import java.util.ResourceBundle;

/**
 * Obtained from EmulatorServiceLocator.getEmulator(), which returns null until
 * EmulatorServiceLocator.init() has run.
 */
public interface EmulatorInterface {

	/**
	 * This method initializes the emulator.
	 * @param workspaceManger - an instance of ISVWorkspaceManager
	 * @param packageResources - the resource bundle to use
	 */
	public void init(ISVWorkspaceManager workspaceManger,
					 ResourceBundle packageResources);
	
	/**
	 * Shuts down the emulator.
	 */
	public void shutDown();

	/**
	 * This method sets the emulator view as active or disabled.
	 * @param activeState - (boolean) to set the state to be used
	 */
	public void makeActiveWorkspace(boolean activeState);
}

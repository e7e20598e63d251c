package com.ti.et.smartview.emulatorview.locator;

import com.ti.et.smartview.emulatorview.EmulatorController;
import com.ti.et.smartview.emulatorview.KeyPressHistoryImpl;
import com.ti.et.smartview.emulatorview.EmulatorToolbarController;
import com.ti.et.smartview.emulatorview.exports.EmulatorInterface;
import com.ti.et.smartview.emulatorview.exports.EmulatorKeyPressHistoryInterface;
import com.ti.et.smartview.emulatorview.exports.EmulatorToolbarInterface;

/**
 * All three references are static and start as null. Every getter returns null until init() has
 * run.
 */
public final class EmulatorServiceLocator {

	/**
	 * internal class object references
	 */
	private static EmulatorInterface emulator;
	private static EmulatorToolbarInterface toolbar;
	private static EmulatorKeyPressHistoryInterface keyPressHistory;

	/**
	 * This is a private method meant to be used by the init function.
	 * @param emulator - an instance the EmulatorController object
	 * @param toolBar - an instance of the EmulatorToolbarController object
	 * @param KPHController an instance of the KeyPressHistoryImpl object
	 */
	private static void setComponents(EmulatorController emulator,
										 EmulatorToolbarController toolBar,
										 KeyPressHistoryImpl KPHController)
	{
		// The fields hold the concrete controllers, but callers only ever see them through the
		// interface types.
		EmulatorServiceLocator.emulator = emulator;
		EmulatorServiceLocator.toolbar = toolBar;
		EmulatorServiceLocator.keyPressHistory = KPHController;
	}

	/**
	 * This method creates instances of the different emulator components to be
	 * used in this module.
	 */
	public static void init() {

		// Each call builds three new instances and replaces all three references. References
		// fetched earlier keep pointing at the old objects.
		setComponents(new EmulatorController(), new EmulatorToolbarController(), new KeyPressHistoryImpl());
	}

	/**
	 * This is a public method which returns the singular instance of
	 * EmulatorInterface meant to be used by all modules
	 */
	public static EmulatorInterface getEmulator() {
		// Returns null if init() has not been called yet.
		return emulator;
	}

	/**
	 * This is a public method which returns the singular instance of
	 * EmulatorToolbarInterface meant to be used by all modules
	 */
	public static EmulatorToolbarInterface getToolbar() {
		return toolbar;
	}

	/**
	 * This is a public method which returns the singular instance of
	 * EmulatorKeyPressHistoryInterface meant to be used by all modules
	 */
	public static EmulatorKeyPressHistoryInterface getKeyPressHistory() {
		return keyPressHistory;
	}

}

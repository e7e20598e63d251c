package com.ti.et.elg.connectServer.factory;

import com.ti.et.elg.connectServer.commManager.TestAutomationAPI;
import com.ti.et.elg.connectServer.exports.AutoDetectInterface;
import com.ti.et.elg.connectServer.exports.CommManagerInterface;
import com.ti.et.elg.connectServer.exports.DeviceCommInterface;
import com.ti.et.elg.connectServer.exports.TranslatorInterface;

/**
 * Holds the objects that make up Connect Server, as the application configures it at start.
 */
public class ConnectServerFactory {

	private static CommManagerInterface commManager;
	private static DeviceCommInterface deviceComm;
	private static TranslatorInterface translator;
	private static AutoDetectInterface autoDetect;
	private static TestAutomationAPI testAutomation;

	private ConnectServerFactory() {
	}

	public static void configureFactory(CommManagerInterface aCommManager, DeviceCommInterface aDeviceComm,
			TranslatorInterface aTranslator, AutoDetectInterface anAutoDetect, TestAutomationAPI aTestAutomation) {
		commManager = aCommManager;
		deviceComm = aDeviceComm;
		translator = aTranslator;
		autoDetect = anAutoDetect;
		testAutomation = aTestAutomation;
	}

	public static CommManagerInterface getCommManager() {
		return commManager;
	}

	public static DeviceCommInterface getDeviceComm() {
		return deviceComm;
	}

	public static TranslatorInterface getTranslator() {
		return translator;
	}

	public static AutoDetectInterface getAutoDetect() {
		return autoDetect;
	}

	public static TestAutomationAPI getTestAutomationAPI() {
		return testAutomation;
	}
}

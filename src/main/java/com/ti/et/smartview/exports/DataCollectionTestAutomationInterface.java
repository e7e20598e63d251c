package com.ti.et.smartview.exports;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Defines data collection test automation for that setup.*/
public interface DataCollectionTestAutomationInterface {
	/** Used for testing that uses Mock GoTemp. */
	public static final String MOCK_GO_TEMP_NAME = "Mock Go! Temp";
	/** Used for testing that uses Go Link Force. */
	public static final String MOCK_GO_LINK_FORCE_NAME = "Mock Go! Link - Force";
	/** Used for testing that uses Go Motion. */
	public static final String MOCK_GO_MOTION_NAME = "Mock Go! Motion";
	
	/** Used as the USB Direct Temp default product ID. */
	public static final int USB_DIRECT_TEMP_DEFAULT_PRODUCT_ID = 2;
	/** Used as the Go Link Force default product ID. */
	public static final int SKIP_DEFAULT_PRODUCT_ID = 3;
	/** Used as the Go Motion default product ID. */
	public static final int CYCLOPS_DEFAULT_PRODUCT_ID = 4;
	
	/**
	 Helper map from mock sensor name to sensor type.
	 */
	static Map<String, Integer> sensorName2sensorType = Collections.unmodifiableMap( new HashMap<String, Integer>() {
		// The double-brace initializer creates an anonymous HashMap subclass. HashMap is
		// Serializable, so this subclass declares its own serialVersionUID.
		private static final long serialVersionUID = 1L;
		{
			// The map is wrapped as unmodifiable, so any later put throws
			// UnsupportedOperationException, and entries can only be added here. As an interface
			// field it is implicitly public static final.
			put(MOCK_GO_TEMP_NAME, USB_DIRECT_TEMP_DEFAULT_PRODUCT_ID);
			// The Go! Link - Force mock maps to SKIP_DEFAULT_PRODUCT_ID, which is 3.
			put(MOCK_GO_LINK_FORCE_NAME, SKIP_DEFAULT_PRODUCT_ID);
			// For example, looking up "Mock Go! Motion" yields 4. The lookup is by exact name, so
			// any other spelling returns null.
			put(MOCK_GO_MOTION_NAME, CYCLOPS_DEFAULT_PRODUCT_ID);
		}
	} );

	
	/** connects the mock sensor by the sensor name.
	 @param sensorName The sensor to connect. Valid are: {@value #MOCK_GO_LINK_FORCE_NAME}, {@value #MOCK_GO_MOTION_NAME} or {@value #MOCK_GO_TEMP_NAME}
	 *
	 */
	void connectMockProbe(String sensorName);
	
	/** disconnects the mock sensor by the sensor name.
	 * @param sensorName The sensor to disconnect. Can be: {@value #MOCK_GO_LINK_FORCE_NAME}, {@value #MOCK_GO_MOTION_NAME} or {@value #MOCK_GO_TEMP_NAME}
	 */
	void disconnectMockProbe(String sensorName);

	/** disconnects all connected mock sensors.
	 */
	void disconnectAllMockProbes();
	
	/**
	 * get list of valid mock probe names (aka sensors).
	 * @return a list of valid sensor names
	 */
	List<String> getListOfValidMockProbes();

	/**
	 * get list of connected mock probe names.
	 * @return a list of connected sensor names
	 */
	List<String> getListOfConnectedProbes();

	/**
	 * get the current active probe.
	 * @return the active probe's sensor name
	 */
	String getActiveProbe();
}

package com.ti.et.elg.smartview.dataCollection;

import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.exports.DataCollectionTestAutomationInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Test automation of data collection over the GoIO communication mock of the current emulator: a mock probe is
 * connected or disconnected by its sensor type ({@link #sensorName2sensorType}), and the emulator's available
 * sensors are the connected ones.
 */
public class DataCollectionTestAutomationAPI implements DataCollectionTestAutomationInterface {
	private static final DataCollectionTestAutomationAPI instance = new DataCollectionTestAutomationAPI();

	private DataCollectionTestAutomationAPI() {
	}

	public static DataCollectionTestAutomationInterface getInstance() {
		return instance;
	}

	@Override
	public void connectMockProbe(String sensorName) {
		PluginManager.getInstance().goIOConnectMockProbe(sensorName2sensorType.get(sensorName));
	}

	@Override
	public void disconnectMockProbe(String sensorName) {
		PluginManager.getInstance().goIODisconnectMockProbe(sensorName2sensorType.get(sensorName));
	}

	@Override
	public void disconnectAllMockProbes() {
		getListOfConnectedProbes().forEach(this::disconnectMockProbe);
	}

	@Override
	public List<String> getListOfValidMockProbes() {
		return new ArrayList<>(sensorName2sensorType.keySet());
	}

	@Override
	public List<String> getListOfConnectedProbes() {
		return PluginManager.getInstance().goIOCommGetCurrentAvailableSensors().stream()
				.map(Map.Entry::getValue).collect(Collectors.toList());
	}

	@Override
	public String getActiveProbe() {
		Map.Entry<Integer, String> active = PluginManager.getInstance().goIOGetCurrentActiveSensor();
		return active == null ? null : active.getValue();
	}
}

package com.ti.et.elg.smartview.dataCollection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.FxTestSupport;
import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.exports.DataCollectionTestAutomationInterface;
import com.ti.et.smartview.exports.ITIEmulator;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;

import org.junit.jupiter.api.Test;

class DataCollectionTestAutomationAPITest {

	/**
	 * An emulator whose GoIO communication mock plugs in probes by sensor type; the selected probe is active, else the
	 * first one plugged in. Data collection has not started.
	 */
	private static ITIEmulator emulatorWithGoIOMock() {
		// Sensor type to probe name. A type outside this map is plugged in with a null name.
		Map<Integer, String> catalogue = Map.of(2, "Mock Go! Temp", 3, "Mock Go! Link - Force", 4, "Mock Go! Motion");
		// Insertion order is plug-in order, so the available list and the fallback active probe
		// follow the order of connection.
		Map<Integer, String> plugged = new LinkedHashMap<>();
		// An array so the handler can change it. -1 matches no sensor type, so the first plugged
		// probe is active until one is selected.
		int[] selected = { -1 };
		return (ITIEmulator) Proxy.newProxyInstance(ITIEmulator.class.getClassLoader(), new Class<?>[] { ITIEmulator.class },
				(proxy, method, args) -> switch (method.getName()) {
					case "goIOConnectMockProbe" -> plugged.put((Integer) args[0], catalogue.get(args[0]));
					case "goIODisconnectMockProbe" -> plugged.remove(args[0]);
					case "goIOCommGetCurrentAvailableSensors" -> new ArrayList<>(plugged.entrySet());
					case "goIOCommSelectSensorWithUniqueID" -> selected[0] = (Integer) args[0];
					// If the selected probe is unplugged, this falls back to the first one still
					// plugged. It is null when none is plugged, as the last assertion expects.
					case "goIOGetCurrentActiveSensor" -> plugged.entrySet().stream()
							.filter(e -> e.getKey() == selected[0]).findFirst()
							.orElse(plugged.entrySet().stream().findFirst().orElse(null));
					case "hasDCStarted" -> false;
					// Any other emulator call fails the test and names the method.
					default -> throw new UnsupportedOperationException(method.getName());
				});
	}

	@Test
	void mockProbesAreListedConnectedChosenAndDisconnectedOnTheEmulator() throws Exception {
		// The emulator is put into the private field so that the API and the sensor menu both
		// reach this proxy.
		Field current = PluginManager.class.getDeclaredField("currentEmulator");
		current.setAccessible(true);
		current.set(PluginManager.getInstance(), emulatorWithGoIOMock());

		// what the application does at start with the preference autoConnectAllGoIOMockProbes
		DataCollectionTestAutomationInterface tApi = DataCollectionTestAutomationAPI.getInstance();
		List<String> valid = tApi.getListOfValidMockProbes();
		// Compared as sets, since the API's order is not asserted. The later checks use the order
		// of valid.
		assertEquals(Set.of("Mock Go! Temp", "Mock Go! Link - Force", "Mock Go! Motion"), Set.copyOf(valid));
		valid.forEach(probeName -> tApi.connectMockProbe(probeName));

		assertEquals(valid, tApi.getListOfConnectedProbes());
		assertEquals(valid.get(0), tApi.getActiveProbe());

		// the data collection sensor menu lists them, the active one checked, and makes the chosen one active
		List<MenuItem> menu = FxTestSupport.onFx(() -> {
			DataCollectionManager.getInstance().init();
			return DataCollectionManager.getInstance().getMenuItems();
		});
		// Items without text are dropped, so only the probe entries and the help entry are
		// compared.
		assertEquals(List.of(valid.get(0), valid.get(1), valid.get(2), "Where is my sensor?"),
				menu.stream().map(MenuItem::getText).filter(Objects::nonNull).toList());
		assertTrue(((RadioMenuItem) menu.get(0)).isSelected());
		FxTestSupport.onFx(() -> {
			// Index 2 is the third probe, since the first three items follow the connection order.
			menu.get(2).fire();
			return null;
		});
		assertEquals(valid.get(2), tApi.getActiveProbe());

		tApi.disconnectMockProbe(valid.get(0));
		// subList(1, 3) is the second and third probe, still in connection order.
		assertEquals(valid.subList(1, 3), tApi.getListOfConnectedProbes());
		tApi.disconnectAllMockProbes();
		assertEquals(List.of(), tApi.getListOfConnectedProbes());
		assertNull(tApi.getActiveProbe());
	}
}

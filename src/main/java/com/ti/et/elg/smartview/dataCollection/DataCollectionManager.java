package com.ti.et.elg.smartview.dataCollection;

import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.Resources;
import com.ti.et.utils.log.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;

/**
 * The data collection sensor menu: one item per sensor connected to the current emulator, the active one checked;
 * choosing another makes it the active sensor, after a confirmation while data collection runs. The last item tells
 * the user what to do when a sensor is not listed.
 */
public class DataCollectionManager {
	private static final String logTag = DataCollectionManager.class.getSimpleName();
	private static final DataCollectionManager instance = new DataCollectionManager();

	private final List<MenuItem> menuItems = new ArrayList<>();
	private ToggleGroup sensorGroup;
	private MenuItem sensorNotListedItem;
	private boolean disabled;

	private DataCollectionManager() {
	}

	public static DataCollectionManager getInstance() {
		return instance;
	}

	/** Creates the part of the menu that does not depend on the sensors. */
	public void init() {
		sensorGroup = new ToggleGroup();
		sensorNotListedItem = new MenuItem(Resources.STRINGS.getString("DataCollection.sensorNotListedDialogTitle"));
		sensorNotListedItem.setId("menuSensorNotListed");
		sensorNotListedItem.setOnAction(event -> PromptDialog.showUserNotification(
				Resources.STRINGS.getString("DataCollection.sensorNotListedDialogTitle"), false,
				Resources.STRINGS.getString("DataCollection.sensorNotListedDialogMsg"), null,
				new Image(DataCollectionManager.class.getResource("/com/ti/et/smartview/product/dialog_question.png").toExternalForm()),
				"dlgWheresMySensor"));
	}

	/** @return the menu items for the sensors connected now */
	public List<MenuItem> getMenuItems() {
		menuItems.clear();
		PluginManager pluginManager = PluginManager.getInstance();
		Map.Entry<Integer, String> active = pluginManager.goIOGetCurrentActiveSensor();
		for (Map.Entry<Integer, String> sensor : pluginManager.goIOCommGetCurrentAvailableSensors()) {
			RadioMenuItem item = new RadioMenuItem(sensor.getValue());
			item.setId("menuSensor" + sensor.getKey());
			item.setToggleGroup(sensorGroup);
			item.setSelected(active != null && active.getKey().equals(sensor.getKey()));
			item.setOnAction(event -> selectSensor(sensor, active));
			menuItems.add(item);
		}
		if (!menuItems.isEmpty()) {
			menuItems.add(new SeparatorMenuItem());
		}
		menuItems.add(sensorNotListedItem);
		setDisabled(disabled);
		return menuItems;
	}

	private void selectSensor(Map.Entry<Integer, String> sensor, Map.Entry<Integer, String> active) {
		if (active != null && active.getKey().equals(sensor.getKey())) {
			return;
		}
		if (PluginManager.getInstance().hasDataCollectionStarted()) {
			String[] buttons = {
					Resources.STRINGS.getString("DataCollection.cancelBtnTxt"), "butnCancel",
					Resources.STRINGS.getString("DataCollection.changeSensorDialogChangeBtn"), "butnChangeSensor" };
			if (PromptDialog.showMutipleChoiceDialog(Resources.STRINGS.getString("DataCollection.changeSensorDialogTitle"),
					Resources.STRINGS.getString("DataCollection.changeSensorDialogMsg"), "dlgChangeSensor", buttons,
					new Image(DataCollectionManager.class.getResource("/com/ti/et/elg/commonUISupport/icons/dialog_warning.png").toExternalForm())) != 1) {
				return;
			}
		}
		Logger2.info(logTag, "Active sensor: " + sensor.getValue());
		PluginManager.getInstance().goIOCommSelectSensorWithUniqueID(sensor.getKey());
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
		menuItems.forEach(item -> item.setDisable(disabled));
	}

	/** Forgets the sensors of the data collection session that has ended. */
	public void shutdown() {
		Logger2.info(logTag, "Data collection shut down");
		menuItems.removeIf(item -> item != sensorNotListedItem);
		sensorGroup.selectToggle(null);
	}
}

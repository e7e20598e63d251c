package com.ti.et.elg.deviceExplorer;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

/**
 * Value of the name column of the contents table: the name of a variable, its icon and whether its row is selected.
 */
public class NameTIVar {

	private static final String ICON_FOLDER = "/com/ti/et/elg/deviceExplorer/icons/";

	private final String name;
	private final String iconName;
	private final BooleanProperty isSelected = new SimpleBooleanProperty(false);

	/**
	 * @param name the name of the variable as it is displayed
	 * @param varType the type id of the variable, which picks its icon
	 */
	public NameTIVar(String name, int varType) {
		this.name = name;
		this.iconName = getIconName(varType);
	}

	public String getName() {
		return name;
	}

	public boolean getIsSelected() {
		return isSelected.get();
	}

	public void setIsSelected(boolean selected) {
		isSelected.set(selected);
	}

	public BooleanProperty getIsSelectedProperty() {
		return isSelected;
	}

	/**
	 * @return the resource path of the icon of the variable, the highlighted one while its row is selected
	 */
	public String getIconFile() {
		return ICON_FOLDER + iconName + (getIsSelected() ? "_selected.png" : ".png");
	}

	private static String getIconName(int varType) {
		switch (varType) {
			case 5:
			case 6:
				return "program";
			case 21:
				return "appvar";
			case 7:
			case 26:
				return "image";
			case 35:
			case 36:
				return "app";
			default:
				return "data";
		}
	}
}

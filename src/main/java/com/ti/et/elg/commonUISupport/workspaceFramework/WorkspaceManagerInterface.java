package com.ti.et.elg.commonUISupport.workspaceFramework;

import com.ti.et.elg.commonUISupport.UINavigation.UINavigator;
import com.ti.et.elg.commonUISupport.action.TIMenuItem;
import com.ti.et.elg.commonUISupport.action.TIAction;

import javafx.scene.control.TabPane;

/**
 * A workspace manager owns the top level menus of a window and the workspaces (tabs) shown in it.
 * Components plug their actions into the menu items named by {@link TopLevelMenuItem}.
 */
public interface WorkspaceManagerInterface {
	/** The workspaces of the main window. */
	enum WorkspaceType {
		/**
		 * Passed to switchToWorkspace to pick the tab brought to the front.
		 */
		EMULATOR,
		DEVICE_EXPLORER
	}

	/** The top level menu items whose actions are supplied by the components. */
	enum TopLevelMenuItem {
		/**
		 * Each constant is the key under which a component sets or removes its action, and under
		 * which getMenuItem looks the item up.
		 */
		ACTIONS_ADD_TO_HANDHELDS,
		ACTIONS_CAPTURE_SCREEN,
		ACTIONS_DATA_IMPORT,
		ACTIONS_LOAD_SESSION,
		ACTIONS_RESET_EMULATOR,
		ACTIONS_SAVE_SESSION,
		ACTIONS_SEND_TO_COMPUTER,
		ACTIONS_SEND_TO_HANDHELDS,
		ACTIONS_SET_AIF,
		ACTIONS_TOGGLE_SCREEN_BORDERS,
		ACTIONS_UPDATE_EMU_OS,
		AUTOMATIC_NOTIFICATION,
		EDIT_CLEAR_KPH,
		EDIT_COPY,
		EDIT_COPY_AS_FONT,
		EDIT_DELETE,
		EDIT_SELECT_ALL,
		EDIT_UNSELECT_ALL,
		FILE_EXIT,
		FILE_SAVE,
		HELP_ABOUT,
		HELP_ANALYTICS,
		HELP_CONTACT_TI_SUPPORT,
		HELP_FR_ESPACE_ENSEIGNANT,
		HELP_FR_LES_TUTOS_MATHS,
		HELP_FR_TI_CODES_PYTHON,
		HELP_HELP,
		HELP_HELP_ONLINE,
		HELP_LICENSE_INFO,
		HELP_LOGOUT,
		HELP_ONLINE_TROUBLESHOOTING,
		HELP_VISIT_ACTIVITIES,
		HELP_VISIT_EDUCATION_TI_COM,
		VIEW_HANDHELD_INFORMATION,
		VIEW_REFRESH,
		VIEW_REFRESH_VIEW3,
		VIEW_SHOWHIDE_KPH,
		VIEW_SHOWHIDE_LARGESCREEN,
		VIEW_SHOWHIDE_SCREEN_CAPTURES,
		VIEW_SHOWHIDE_VIEW3,
		VIEW_ZOOM_050_ZOOM,
		VIEW_ZOOM_075_ZOOM,
		VIEW_ZOOM_100_ZOOM,
		VIEW_ZOOM_200_ZOOM,
		VIEW_ZOOM_300_ZOOM,
		VIEW_ZOOM_400_ZOOM
	}

	/** Sets the action run by the given menu item. */
	void addTopLevelMenuAction(TopLevelMenuItem topLevelMenuItem, TIAction action);

	/** Removes the action of the given menu item. */
	void removeTopLevelMenuAction(TopLevelMenuItem topLevelMenuItem);

	/** Brings the given workspace to the front. */
	void switchToWorkspace(WorkspaceType workspaceType);

	/** Sets the tab pane used to select the workspaces. */
	void setUIWorkspaceSelector(TabPane uiWorkspaceSelector);

	/** @return the menu item of the given top level item, or {@code null}. */
	TIMenuItem getMenuItem(TopLevelMenuItem topLevelMenuItem);

	/** Sets the keyboard navigator of the window. */
	void setUINavigator(UINavigator uiNavigator);

	/** @return the keyboard navigator of the window. */
	UINavigator getUINavigator();
}

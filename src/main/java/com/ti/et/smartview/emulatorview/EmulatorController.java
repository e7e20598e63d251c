/*
 * Connects the emulator view to the workspace framework: init starts the toolbar, keeps the
 * workspace manager, and hands the key-press-history component the manager plus a long-press
 * threshold read from resources. makeActiveWorkspace then puts the emulator's Edit and View menu
 * actions on that manager when the workspace becomes active, and takes them off when it stops
 * being active. init must therefore run before makeActiveWorkspace. shutDown does nothing.
 */
package com.ti.et.smartview.emulatorview;

import com.ti.et.elg.commonUISupport.workspaceFramework.WorkspaceManagerInterface;
import com.ti.et.elg.commonUISupport.workspaceFramework.WorkspaceManagerInterface.TopLevelMenuItem;
import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.UILayoutManager;
import com.ti.et.smartview.actions.ClearKeyPressHistoryAction;
import com.ti.et.smartview.actions.CopyKeyPressHistoryAction;
import com.ti.et.smartview.actions.CopyKeyPressHistoryAsFontAction;
import com.ti.et.smartview.actions.SelectAllKPHAction;
import com.ti.et.smartview.actions.SwitchMultiViewAction;
import com.ti.et.smartview.actions.ToggleKphAction;
import com.ti.et.smartview.actions.ToggleLargeScreenAction;
import com.ti.et.smartview.actions.ToggleView3Action;
import com.ti.et.smartview.actions.UnselectAllKphAction;
import com.ti.et.smartview.emulatorview.locator.EmulatorServiceLocator;
import com.ti.et.smartview.emulatorview.exports.EmulatorInterface;
import com.ti.et.smartview.exports.ISVWorkspaceManager;
import com.ti.et.smartview.SmartViewWorkspaceManager;
import com.ti.et.utils.log.Logger2;

import java.util.ResourceBundle;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;

/**
 * Implements the emulator's exported interface; its only state is the workspace manager field
 * below.
 */
public final class EmulatorController implements EmulatorInterface {

    /**
     * Set only by init, and only when the process interface also implements
     * WorkspaceManagerInterface; every menu add and remove in makeActiveWorkspace goes through it.
     */
    private WorkspaceManagerInterface workspaceManager;


    @Override
    public final void init(ISVWorkspaceManager processInterface, ResourceBundle resources) {
        /**
         *  initialize the toolbar
         */
        EmulatorServiceLocator.getToolbar().init();
        // The cast is guarded, so a process interface of another type leaves the field unchanged
        // instead of throwing ClassCastException.
        if (processInterface instanceof WorkspaceManagerInterface) {
            workspaceManager = (WorkspaceManagerInterface) processInterface;
        }

        // Default threshold of 2000, which the fallback comment below calls 2 seconds; a resource
        // value replaces it, e.g. "1500" gives 1500, while "abc" is logged and keeps 2000.
        long longPressThreshold = 2000;
        if  (null != resources &&
            null != resources.getString("longPressThreshold")) {
            try {
                longPressThreshold = Long.parseLong(
                        resources.getString("longPressThreshold"));}
            catch (NumberFormatException ex) {  // fall back to 2 second threshold
                Logger2.error("EmulatorController", "longPressThreshold set to not a number");
            }
        }
        // Runs whether or not parsing succeeded, so the key-press history always gets a usable
        // threshold.
        EmulatorServiceLocator.getKeyPressHistory().init(processInterface,
                                        longPressThreshold);
    }


    /**
     * The add and remove branches touch the same top-level menu slots, so switching workspaces
     * back and forth leaves the menu in a matching state each time.
     */
    @Override
    public final void makeActiveWorkspace(boolean isActiveWs) {
        if (isActiveWs) {
            workspaceManager.addTopLevelMenuAction(TopLevelMenuItem.EDIT_COPY
                                    , CopyKeyPressHistoryAction.getInstance());
            workspaceManager.addTopLevelMenuAction(
                    TopLevelMenuItem.EDIT_COPY_AS_FONT,
                                    CopyKeyPressHistoryAsFontAction.getInstance());
            workspaceManager.addTopLevelMenuAction(
                    TopLevelMenuItem.EDIT_SELECT_ALL,
                                    SelectAllKPHAction.getInstance());
            workspaceManager.addTopLevelMenuAction(
                    TopLevelMenuItem.EDIT_UNSELECT_ALL,
                                    UnselectAllKphAction.getInstance());
            workspaceManager.addTopLevelMenuAction(
                    TopLevelMenuItem.EDIT_CLEAR_KPH,
                                    ClearKeyPressHistoryAction.getInstance());
            workspaceManager.addTopLevelMenuAction(
                    TopLevelMenuItem.VIEW_SHOWHIDE_LARGESCREEN,
                                    ToggleLargeScreenAction.getInstance());
            workspaceManager.addTopLevelMenuAction(
                    TopLevelMenuItem.VIEW_SHOWHIDE_KPH,
                                    ToggleKphAction.getInstance());
            // The two View3 actions are added only when the plugin manager reports view cube
            // support.
            if (PluginManager.getInstance().supportsViewCube()) {
                workspaceManager.addTopLevelMenuAction(
                        TopLevelMenuItem.VIEW_SHOWHIDE_VIEW3,ToggleView3Action.getInstance());
                workspaceManager.addTopLevelMenuAction(
                        TopLevelMenuItem.VIEW_REFRESH_VIEW3, SwitchMultiViewAction.getInstance());
            }
            // Syncs the View3 menu item with the layout's current View3 visibility right after the
            // actions are installed.
            SmartViewWorkspaceManager.getInstance().refreshView3MenuItem(UILayoutManager.isView3Visible());

            // Binds Shortcut+R (Ctrl on Windows and Linux, Command on macOS) to the multi-view
            // switch item; this runs on each activation, whether or not the View3 actions were
            // added above.
            SwitchMultiViewAction.getInstance().getMenuItem()
                    .setAccelerator(new KeyCodeCombination(KeyCode.R, KeyCombination.SHORTCUT_DOWN));
        } else {
            workspaceManager.removeTopLevelMenuAction(TopLevelMenuItem.EDIT_COPY);
            workspaceManager.removeTopLevelMenuAction(
                                TopLevelMenuItem.EDIT_COPY_AS_FONT);
            workspaceManager.removeTopLevelMenuAction(
                        TopLevelMenuItem.EDIT_SELECT_ALL);
            workspaceManager.removeTopLevelMenuAction(
                        TopLevelMenuItem.EDIT_UNSELECT_ALL);
            workspaceManager.removeTopLevelMenuAction(
                        TopLevelMenuItem.EDIT_CLEAR_KPH);
            workspaceManager.removeTopLevelMenuAction(
                        TopLevelMenuItem.VIEW_SHOWHIDE_LARGESCREEN);
            workspaceManager.removeTopLevelMenuAction(
                        TopLevelMenuItem.VIEW_SHOWHIDE_KPH);

            // The View3 slots are removed without checking view cube support, unlike the add
            // branch.
            workspaceManager.removeTopLevelMenuAction(
                    TopLevelMenuItem.VIEW_SHOWHIDE_VIEW3);
            workspaceManager.removeTopLevelMenuAction(
                    TopLevelMenuItem.VIEW_REFRESH_VIEW3);
        }
    }

    @Override
    public final void shutDown() {
        // empty as of now
    }
}

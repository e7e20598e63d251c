/*
 * Builds the screen capture window's menu bar and keeps a map from top-level menu keys to the
 * TIMenuItem wrappers it created, so other code can look items up or swap their actions.
 * buildMenuBar must run first: until then the map is empty, lookups return null and add or remove
 * calls only log an error. The workspace, selector and navigator hooks do nothing here. On Mac the
 * bar uses the system menu bar and Command replaces Control in accelerators; a system property
 * hides the send-to-handhelds item.
 */
package com.ti.et.smartview;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.UINavigation.UINavigator;
import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.action.TIMenuItem;
import com.ti.et.elg.commonUISupport.workspaceFramework.WorkspaceManagerInterface;
import com.ti.et.elg.screenCapture.actions.CopyAction;
import com.ti.et.elg.screenCapture.actions.DeleteAction;
import com.ti.et.elg.screenCapture.actions.SaveScreenAction;
import com.ti.et.elg.screenCapture.actions.SelectAllAction;
import com.ti.et.elg.screenCapture.actions.SendToHandheldsAction;
import com.ti.et.elg.screenCapture.actions.UnselectAllAction;
import com.ti.et.smartview.actions.ScreenCaptureAction;
import com.ti.et.smartview.actions.ToggleBorderAction;
import com.ti.et.smartview.actions.ZoomAction;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.environment.AppEnvironment;

import java.util.HashMap;

import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TabPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;

public final class ScreenCaptureWorkspaceManager implements WorkspaceManagerInterface
{
    /**
     * Raw map keyed by TopLevelMenuItem and filled only by buildMenuBar; calling buildMenuBar
     * again replaces the entries with new items, while any earlier menu bar keeps the old ones.
     */
    private final HashMap menuItems = new HashMap();
    /**
     * Read once at class load; true only when the system property is set to "true" ignoring case,
     * e.g. -DSV_FOR_SCIENTIFICS=true. When true, the Actions menu omits the send-to-handhelds item
     * and its separator.
     */
    private static final boolean scientificsMode = Boolean.getBoolean("SV_FOR_SCIENTIFICS");

    /**
     * Replaces the action bound to a registered menu item; keys that buildMenuBar never
     * registered, such as the capture-screen item's, are only logged.
     */
    @Override
    public final void addTopLevelMenuAction(final TopLevelMenuItem topLevelMenuItem, final TIAction action)
    {
        final TIMenuItem menuItem = (TIMenuItem)menuItems.get(topLevelMenuItem);

        // Covers both an unknown key and a null key, since HashMap accepts null lookups.
        if (menuItem == null)
        {
            Logger2.error("UI", "TopLevelMenuItem null");
            return;
        }

        menuItem.setAction(action);
    }

    /**
     * Unbinds the item's action by setting it to null; the menu item itself stays in its menu.
     */
    @Override
    public final void removeTopLevelMenuAction(final TopLevelMenuItem topLevelMenuItem)
    {
        final TIMenuItem menuItem = (TIMenuItem)menuItems.get(topLevelMenuItem);

        if (menuItem == null)
        {
            Logger2.error("UI", "TopLevelMenuItem null");
            return;
        }

        menuItem.setAction(null);
    }

    /**
     * Left empty: this manager keeps no workspace selector or navigator state, so these hooks
     * ignore their arguments.
     */
    @Override
    public final void switchToWorkspace(WorkspaceType workspaceType)
    {
        // Nothing to do.
    }

    @Override
    public final void setUIWorkspaceSelector(TabPane uiWorkspaceSelector)
    {
        // Nothing to do.
    }

    /**
     * Returns the wrapper registered by buildMenuBar, or null for a null key, for an unregistered
     * key or before the bar is built.
     */
    @Override
    public final TIMenuItem getMenuItem(final TopLevelMenuItem topLevelMenuItem)
    {
        if (topLevelMenuItem != null)
        {
            return (TIMenuItem)menuItems.get(topLevelMenuItem);
        }
        else
        {
            return null;
        }
    }

    @Override
    public final void setUINavigator(UINavigator uiNavigator)
    {
        // Nothing to do.
    }

    /**
     * Always null, since setUINavigator stores nothing.
     */
    @Override
    public final UINavigator getUINavigator()
    {
        return null;
    }

    /**
     * Creates a new bar with File, Edit, View and Actions menus, registers each wrapper under its
     * TopLevelMenuItem key as it goes and binds each item to its action; each call creates fresh
     * items.
     */
    public final MenuBar buildMenuBar()
    {
        final MenuBar menuBar = new MenuBar();
        menuBar.setId("barScreenCaptureMainMenu");

        // Chosen per platform below; both branches use Shift, and only the primary modifier
        // differs.
        final KeyCombination.Modifier shiftKeyModifier;
        final KeyCombination.Modifier ctrlKeyModifier;

        if (AppEnvironment.isMac())
        {
            // On Mac the bar moves into the system menu bar and Command (META) replaces Control,
            // so Save As becomes Shift+Command+S instead of Shift+Ctrl+S.
            menuBar.useSystemMenuBarProperty().set(true);
            shiftKeyModifier = KeyCombination.SHIFT_DOWN;
            ctrlKeyModifier = KeyCombination.META_DOWN;
        }
        else
        {
            shiftKeyModifier = KeyCombination.SHIFT_DOWN;
            ctrlKeyModifier = KeyCombination.CONTROL_DOWN;
        }

        final TIMenuItem saveScreenCaptureMenuItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.file.save"));
        saveScreenCaptureMenuItem.setId("menuSaveAs");
        saveScreenCaptureMenuItem.setAccelerator(new KeyCodeCombination(KeyCode.S, shiftKeyModifier, ctrlKeyModifier));
        // The FILE_SAVE key, not the id, is what getMenuItem and addTopLevelMenuAction use to find
        // this item.
        menuItems.put(TopLevelMenuItem.FILE_SAVE, saveScreenCaptureMenuItem);
        // Bound right away so the item works as soon as the bar is shown; addTopLevelMenuAction
        // can replace it later.
        saveScreenCaptureMenuItem.setAction(SaveScreenAction.getInstance());
        
        final TIMenuItem screenCaptureCopyMenuItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.edit.copy"));
        screenCaptureCopyMenuItem.setId("menuCopy");
        menuItems.put(TopLevelMenuItem.EDIT_COPY, screenCaptureCopyMenuItem);
        // Copy is Ctrl+C (Command+C on Mac); unlike Save As it takes no Shift.
        screenCaptureCopyMenuItem.setAccelerator(new KeyCodeCombination(KeyCode.C, ctrlKeyModifier));
        screenCaptureCopyMenuItem.setAction(CopyAction.getInstance());

        final TIMenuItem screenCaptureDeleteMenuItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.edit.delete"));
        screenCaptureDeleteMenuItem.setId("menuDelete");
        menuItems.put(TopLevelMenuItem.EDIT_DELETE, screenCaptureDeleteMenuItem);
        // Delete uses the bare Delete key with no modifier.
        screenCaptureDeleteMenuItem.setAccelerator(new KeyCodeCombination(KeyCode.DELETE));
        screenCaptureDeleteMenuItem.setAction(DeleteAction.getInstance());

        final TIMenuItem screenCaptureSelectAllMenuItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.edit.selectAll"));
        screenCaptureSelectAllMenuItem.setId("menuSelectAll");
        menuItems.put(TopLevelMenuItem.EDIT_SELECT_ALL, screenCaptureSelectAllMenuItem);
        // Select All is Ctrl+A and Unselect All below is Shift+Ctrl+A, so the two differ only by
        // Shift.
        screenCaptureSelectAllMenuItem.setAccelerator(new KeyCodeCombination(KeyCode.A, ctrlKeyModifier));
        screenCaptureSelectAllMenuItem.setAction(SelectAllAction.getInstance());

        final TIMenuItem screenCaptureUnselectAllMenuItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.edit.unselectAll"));
        screenCaptureUnselectAllMenuItem.setId("menuUnselectAll");
        menuItems.put(TopLevelMenuItem.EDIT_UNSELECT_ALL, screenCaptureUnselectAllMenuItem);
        screenCaptureUnselectAllMenuItem.setAccelerator(new KeyCodeCombination(KeyCode.A, shiftKeyModifier, ctrlKeyModifier));
        screenCaptureUnselectAllMenuItem.setAction(UnselectAllAction.getInstance());

        // All six zoom items are built with this same ToggleGroup, which in JavaFX lets only one
        // toggle of the group be selected.
        final ToggleGroup toggleGroup = new ToggleGroup();
        final TIMenuItem zoom050MenuItem
                                   = new TIMenuItem(CommonUISupportResourceBundle.BUNDLE.getString("contextMenuItem.changeScreenCaptureSize.050"),
                                                    toggleGroup);
        zoom050MenuItem.setId("menuZoom50");
        final TIMenuItem zoom075MenuItem
                                   = new TIMenuItem(CommonUISupportResourceBundle.BUNDLE.getString("contextMenuItem.changeScreenCaptureSize.075"),
                                                    toggleGroup);
        zoom075MenuItem.setId("menuZoom75");
        final TIMenuItem zoom100MenuItem
                                   = new TIMenuItem(CommonUISupportResourceBundle.BUNDLE.getString("contextMenuItem.changeScreenCaptureSize.100"),
                                                    toggleGroup);
        zoom100MenuItem.setId("menuZoom100");
        final TIMenuItem zoom200MenuItem
                                   = new TIMenuItem(CommonUISupportResourceBundle.BUNDLE.getString("contextMenuItem.changeScreenCaptureSize.200"),
                                                    toggleGroup);
        zoom200MenuItem.setId("menuZoom200");
        final TIMenuItem zoom300MenuItem
                                   = new TIMenuItem(CommonUISupportResourceBundle.BUNDLE.getString("contextMenuItem.changeScreenCaptureSize.300"),
                                                    toggleGroup);
        zoom300MenuItem.setId("menuZoom300");
        final TIMenuItem zoom400MenuItem
                                   = new TIMenuItem(CommonUISupportResourceBundle.BUNDLE.getString("contextMenuItem.changeScreenCaptureSize.400"),
                                                    toggleGroup);

        zoom400MenuItem.setId("menuZoom400");
        // Indexes 0 to 5 are handed out in the order the items appear in the Zoom submenu: 0 to
        // the 50% item and 5 to the 400% item.
        zoom050MenuItem.setAction(ZoomAction.getAction(Integer.valueOf(0)));
        zoom075MenuItem.setAction(ZoomAction.getAction(Integer.valueOf(1)));
        zoom100MenuItem.setAction(ZoomAction.getAction(Integer.valueOf(2)));
        zoom200MenuItem.setAction(ZoomAction.getAction(Integer.valueOf(3)));
        zoom300MenuItem.setAction(ZoomAction.getAction(Integer.valueOf(4)));
        zoom400MenuItem.setAction(ZoomAction.getAction(Integer.valueOf(5)));

        final Menu zoomMenu = new Menu(Resources.STRINGS.getString("topLevelMenuItem.view.zoom"));
        // The submenu gets the underlying JavaFX items from getMenuItem, while the map below keeps
        // the TIMenuItem wrappers.
        zoomMenu.getItems().addAll(zoom050MenuItem.getMenuItem(), zoom075MenuItem.getMenuItem(), zoom100MenuItem.getMenuItem(),
                                   zoom200MenuItem.getMenuItem(), zoom300MenuItem.getMenuItem(), zoom400MenuItem.getMenuItem());
        zoomMenu.setId("menuZoom");
        // Each zoom level has its own key, so its action can be swapped on its own.
        menuItems.put(TopLevelMenuItem.VIEW_ZOOM_050_ZOOM, zoom050MenuItem);
        menuItems.put(TopLevelMenuItem.VIEW_ZOOM_075_ZOOM, zoom075MenuItem);
        menuItems.put(TopLevelMenuItem.VIEW_ZOOM_100_ZOOM, zoom100MenuItem);
        menuItems.put(TopLevelMenuItem.VIEW_ZOOM_200_ZOOM, zoom200MenuItem);
        menuItems.put(TopLevelMenuItem.VIEW_ZOOM_300_ZOOM, zoom300MenuItem);
        menuItems.put(TopLevelMenuItem.VIEW_ZOOM_400_ZOOM, zoom400MenuItem);

        final TIMenuItem toggleScreenBorderMenuItem
                                   = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.view.borderoff"));
        menuItems.put(TopLevelMenuItem.ACTIONS_TOGGLE_SCREEN_BORDERS, toggleScreenBorderMenuItem);
        toggleScreenBorderMenuItem.setId("menuScreenBordersOn");
        toggleScreenBorderMenuItem.setAction(ToggleBorderAction.getInstance());

        // Built and registered on every call but added to the Actions menu only when
        // scientificsMode is false, so getMenuItem still returns it in that mode.
        final TIMenuItem sendToHandheldsMenuItem
                                   = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.actions.sendToEmulator"));
        sendToHandheldsMenuItem.setId("menuSendToHandhelds");
        sendToHandheldsMenuItem.setAccelerator(new KeyCodeCombination(KeyCode.E, ctrlKeyModifier));
        sendToHandheldsMenuItem.setAction(SendToHandheldsAction.getInstance());
        menuItems.put(TopLevelMenuItem.ACTIONS_SEND_TO_HANDHELDS, sendToHandheldsMenuItem);

        // Never put in menuItems, so getMenuItem returns null for it and its action cannot be
        // swapped through this manager.
        final TIMenuItem screenCaptureMenuItem
                                   = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.actions.captureScreen"));
        screenCaptureMenuItem.setId("menuCaptureScreen");
        screenCaptureMenuItem.setAccelerator(new KeyCodeCombination(KeyCode.T, ctrlKeyModifier));
        screenCaptureMenuItem.setAction(ScreenCaptureAction.getInstance());

        final Menu screenCaptureFileMenu = new Menu(Resources.STRINGS.getString("topLevelMenuItem.file"));
        screenCaptureFileMenu.getItems().addAll(saveScreenCaptureMenuItem.getMenuItem());
        screenCaptureFileMenu.setId("menuScreenCaptureFile");

        final Menu editMenu = new Menu(Resources.STRINGS.getString("topLevelMenuItem.edit"));

        editMenu.getItems().addAll(screenCaptureCopyMenuItem.getMenuItem(), screenCaptureDeleteMenuItem.getMenuItem(),
                                   new SeparatorMenuItem(), screenCaptureSelectAllMenuItem.getMenuItem(),
                                   screenCaptureUnselectAllMenuItem.getMenuItem());
        editMenu.setId("menuScreenCaptureEdit");

        final Menu viewMenu = new Menu(Resources.STRINGS.getString("topLevelMenuItem.view"));
        viewMenu.getItems().addAll(zoomMenu, toggleScreenBorderMenuItem.getMenuItem());
        viewMenu.setId("menuScreenCaptureView");

        final Menu screenCaptureActionsMenu = new Menu(Resources.STRINGS.getString("topLevelMenuItem.actions"));

        // In scientifics mode, Actions shows only Capture Screen.
        if(!scientificsMode)
			screenCaptureActionsMenu.getItems().addAll(sendToHandheldsMenuItem.getMenuItem(), new SeparatorMenuItem());

        screenCaptureActionsMenu.getItems().add(screenCaptureMenuItem.getMenuItem());
        screenCaptureActionsMenu.setId("menuScreenCaptureActions");

        // Menus appear in this order: File, Edit, View, Actions.
        menuBar.getMenus().addAll(screenCaptureFileMenu, editMenu, viewMenu, screenCaptureActionsMenu);

        return menuBar;
    }
}

/*
 * Provides six zoom actions for the screen capture view, indexed 0 to 5, alongside a map from each
 * index to its top level menu item. initialize fills both static maps and must run before
 * getAction or getMenuItem return anything. Each action's handler changes the capture scaling to
 * its index, selects the matching menu item and logs the call. updateEnabled re-enables every
 * action in the map.
 */
package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.workspaceFramework.WorkspaceManagerInterface;
import com.ti.et.elg.screenCapture.ScreenCaptureWindow;
import com.ti.et.elg.screenCapture.controller.ScreenCaptureController;
import com.ti.et.utils.log.Logger2;

import java.util.HashMap;
import java.util.Set;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Zoom level actions for the screen capture view.
 *
 */
public class ZoomAction extends TIAction {
  /**
   * Zoom index to action; empty until initialize runs.
   */
  private static HashMap actionsByIndex;

  static {
    actionsByIndex = new HashMap();
  }

  /**
   * Zoom index to menu item. Index 0 maps to VIEW_ZOOM_050_ZOOM through index 5 to
   * VIEW_ZOOM_400_ZOOM.
   */
  private static HashMap menuItemsByIndex;

  static {
    menuItemsByIndex = new HashMap();
  }

  private final int zoomIndex;

  /**
   * The name gets the index as a suffix, so index 3 gives "ZoomAction_3".
   */
  private ZoomAction(final Integer zoomIndex) {
    this.zoomIndex = zoomIndex;

    setName(ZoomAction.class.getSimpleName() + "_" + zoomIndex);
  }

  final int getZoomIndex() {
    return zoomIndex;
  }

  public static ZoomAction getAction(final Integer zoomIndex) {
    return (ZoomAction) actionsByIndex.get(zoomIndex);
  }

  public static void initialize() {
    menuItemsByIndex.clear();
    menuItemsByIndex.put(0, WorkspaceManagerInterface.TopLevelMenuItem.VIEW_ZOOM_050_ZOOM);
    menuItemsByIndex.put(1, WorkspaceManagerInterface.TopLevelMenuItem.VIEW_ZOOM_075_ZOOM);
    menuItemsByIndex.put(2, WorkspaceManagerInterface.TopLevelMenuItem.VIEW_ZOOM_100_ZOOM);
    menuItemsByIndex.put(3, WorkspaceManagerInterface.TopLevelMenuItem.VIEW_ZOOM_200_ZOOM);
    menuItemsByIndex.put(4, WorkspaceManagerInterface.TopLevelMenuItem.VIEW_ZOOM_300_ZOOM);
    menuItemsByIndex.put(5, WorkspaceManagerInterface.TopLevelMenuItem.VIEW_ZOOM_400_ZOOM);
    // Both maps are cleared and refilled, so repeated calls replace the actions rather than adding
    // to them.
    actionsByIndex.clear();
    ZoomAction zoom;

    zoom = new ZoomAction(0);
    configureAction(zoom);
    actionsByIndex.put(0, zoom);
    zoom = new ZoomAction(1);
    configureAction(zoom);
    actionsByIndex.put(1, zoom);
    zoom = new ZoomAction(2);
    configureAction(zoom);
    actionsByIndex.put(2, zoom);
    zoom = new ZoomAction(3);
    configureAction(zoom);
    actionsByIndex.put(3, zoom);
    zoom = new ZoomAction(4);
    configureAction(zoom);
    actionsByIndex.put(4, zoom);
    zoom = new ZoomAction(5);
    configureAction(zoom);
    actionsByIndex.put(5, zoom);
  }

  private static void configureAction(final ZoomAction action) {
    action.setDisabled(false);

    action.setEventHandler(new EventHandler<ActionEvent>() {
      @Override
      public final void handle(final ActionEvent event) {

        // The index itself is passed as the scaling argument; the capture controller interprets
        // it.
        ScreenCaptureController.getInstance().changeScreenCaptureScaling(action.getZoomIndex());
        // The menu item is looked up at click time, so it depends on menuItemsByIndex still
        // holding that index.
        ScreenCaptureWindow.selectMenuItem(getMenuItem(action.getZoomIndex()));
        Logger2.debug(action.getName(), "Executing " + action.getName());
      }
    });
  }

  /**
   * Enables all zoom actions.
   */
  public static void updateEnabled() {
    // Enables each action unconditionally; no index is ever disabled here.
    Set<Integer> ks = actionsByIndex.keySet();

    for (Integer k : ks) {
      getAction(k).setDisabled(false);
    }

  }

  public static WorkspaceManagerInterface.TopLevelMenuItem getMenuItem(final Integer zoomIndex) {
    // An index outside 0 to 5 yields null, because the map has no entry for it.
    return (WorkspaceManagerInterface.TopLevelMenuItem) menuItemsByIndex.get(zoomIndex);
  }
}

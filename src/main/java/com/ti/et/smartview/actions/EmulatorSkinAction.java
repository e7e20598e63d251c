/*
 * Builds one menu action per skin of the current emulator and keeps them in a static map keyed by
 * skin ID. initialize reads the skin IDs from the plugin manager, discards the previous actions
 * and creates new ones, so it must run again whenever the emulator changes and before getSkinIds
 * is used. Each action's handler switches the skin through the plugin manager, updates the key
 * press history faceplate when multiple faceplates are supported, and reports layout analytics.
 */
package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.UILayoutManager;
import com.ti.et.smartview.emulatorview.locator.EmulatorServiceLocator;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public final class EmulatorSkinAction extends TIAction {
  /**
   * Raw map from skin ID string to its action; emptied and refilled by every initialize call.
   */
  private static HashMap actionsByName;

  static {
    actionsByName = new HashMap();
  }

  /**
   * Stays null until initialize has run, so getSkinIds depends on that call.
   */
  private static String[] skinIds = null;

  private EmulatorSkinAction() {
  }

  public static EmulatorSkinAction getAction(String skinId) {
    return (EmulatorSkinAction) actionsByName.get(skinId);
  }

  public static String[] getSkinIds() {
    // Returns a copy, so callers cannot reorder or overwrite the stored IDs.
    return Arrays.copyOf(skinIds, skinIds.length);
  }

  /**
   * Creates one action per skin of the current emulator.
   */
  public static void initialize(PluginManager manager) {
    skinIds = manager.getCurrentEmulatorSkinIDs();
    actionsByName.clear();
    int count = skinIds.length;

    for (int i = 0; i < count; ++i) {
      final String skinId = skinIds[i];
      EmulatorSkinAction action = new EmulatorSkinAction();
      // The handler captures this loop's skinId, so each action always applies the skin it was
      // built for.
      action.setEventHandler(new EventHandler<ActionEvent>() {
        @Override
        public final void handle(final ActionEvent event) {
          manager.setCurrentEmulatorSkin(skinId);
          // The faceplate follows the skin only when the manager reports support for multiple
          // faceplates.
          if (manager.supportsMultipleKPHFaceplates()) {
            EmulatorServiceLocator.getKeyPressHistory().changeFaceplate(skinId);
          }
          UILayoutManager.reportLayoutAnalytics();
        }
      });

      action.setDisabled(false);
      action.setName(EmulatorSkinAction.class.getSimpleName() + "_" + skinId);
      // A duplicate skin ID replaces the earlier action, leaving one entry per distinct ID.
      actionsByName.put(skinId, action);
    }


  }

  public static Collection<EmulatorSkinAction> getActions() {
    // This is the map's live values view, so a later initialize changes what callers already hold.
    return actionsByName.values();
  }
}

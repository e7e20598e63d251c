package com.ti.et.smartview.actions;

import com.ti.et.smartview.PluginManager;
import com.ti.et.utils.log.Logger2;

/**
 * Sets up the actions that depend on the emulator model, before each emulator is shown.
 */
public final class EmulatorModelActions {

  private EmulatorModelActions() {
  }

  /**
   * Creates the actions of the current emulator model: one skin action per faceplate.
   */
  public static void setup(PluginManager manager) {
    Logger2.debug(EmulatorModelActions.class.getSimpleName(), "Setting up the actions of " + manager.getCurrentEmulatorModelName());
    EmulatorSkinAction.initialize(manager);
  }
}

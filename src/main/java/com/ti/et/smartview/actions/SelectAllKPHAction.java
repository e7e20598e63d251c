/*
 * Provides a single shared action whose handler selects every item in the key press history,
 * looked up through the emulator service locator, and then logs the call. The constructor installs
 * the handler when the class loads.
 */
package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.smartview.emulatorview.locator.EmulatorServiceLocator;
import com.ti.et.utils.log.Logger2;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * TIAction that selects all key press history items.
 *
 */
public final class SelectAllKPHAction extends TIAction {
  private static final SelectAllKPHAction INSTANCE = new SelectAllKPHAction();

  private SelectAllKPHAction() {
    setDisabled(false);
    setName(SelectAllKPHAction.class.getSimpleName());

    setEventHandler(new EventHandler<ActionEvent>() {
      @Override
      public final void handle(final ActionEvent event) {

        // The history instance is fetched on each click, not cached.
        EmulatorServiceLocator.getKeyPressHistory().selectAllItems();

        Logger2.info("SelectAllKPHAction", "Select All KPH ...");
      }
    });
  }

  public static SelectAllKPHAction getInstance() {
    return INSTANCE;
  }
}

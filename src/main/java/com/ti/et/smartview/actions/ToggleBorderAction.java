/*
 * Provides a single shared action that flips the screen capture window's border setting. configure
 * must be called before use, because only that call enables the action, names it and installs the
 * handler. Each click reads the current border flag, sets the opposite value and refreshes the
 * border menu text.
 */
package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.screenCapture.ScreenCaptureWindow;
import com.ti.et.utils.log.Logger2;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * TIAction that toggles the screen capture border.
 *
 */
public final class ToggleBorderAction extends TIAction {
  private static final ToggleBorderAction INSTANCE = new ToggleBorderAction();

  /**
   * Configures this action and its event handler.
   */
  public final void configure() {
    setDisabled(false);
    setName(ToggleBorderAction.class.getSimpleName());

    setEventHandler(new EventHandler<ActionEvent>() {
      @Override
      public final void handle(final ActionEvent event) {

        // The current flag decides the direction: true turns borders off, and false turns them on.
        if (ScreenCaptureWindow.getInstance().getScreenBorders()) {
          ScreenCaptureWindow.getInstance().setScreenBorders(false);
          Logger2.info(ToggleBorderAction.class.getSimpleName(), "Removing border");
        } else {
          ScreenCaptureWindow.getInstance().setScreenBorders(true);
          Logger2.info(ToggleBorderAction.class.getSimpleName(), "Adding border");
        }

        // Runs after the flip in both branches, so the menu text matches the new state.
        ScreenCaptureWindow.getInstance().updateBorderMenuText();
      }
    });
  }

  private ToggleBorderAction() {
    /* Disallow creation of this class.  */ ;
  }

  public static ToggleBorderAction getInstance() {
    return INSTANCE;
  }
}

/*
 * Builds one checkable action per emulator model name and keeps them in a static map keyed by
 * name. createActions clears the map and creates the actions again. Each handler switches the app
 * to its model, but only after the screen capture window agrees to close and pending transactions
 * are confirmed closed. If either check fails, it restores the check marks to the current model.
 */
package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.screenCapture.ScreenCaptureWindow;
import com.ti.et.smartview.SmartViewWorkspaceManager;
import com.ti.et.smartview.TISmartviewApp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public final class ViewModeAction extends TIAction {
  /**
   * Raw map from model name to action. The handlers look up both the current and the target model
   * here, so both names must have been passed to createActions.
   */
  static HashMap actionsByName;

  static {
    actionsByName = new HashMap();
  }

  private ViewModeAction() {
  }

  /**
   * Creates one action per emulator model name.
   */
  public static void createActions(ArrayList modelNames, TISmartviewApp app) {
    // Old actions are dropped, so references held from a previous call no longer belong to the
    // map.
    actionsByName.clear();
    ViewModeAction action;

    for (Iterator iterator = modelNames.iterator(); iterator.hasNext(); ) {
      // Each element is cast to String, so the list must hold only model names.
      final String modelName = (String) iterator.next();
      action = new ViewModeAction();
      action.setEventHandler(new EventHandler<ActionEvent>() {
        @Override
        public final void handle(final ActionEvent event) {
          // Choosing the model already running changes nothing.
          if (!app.getCurrentEmulatorModelName().equals(modelName)) {
            // Asked before requestClose, so this confirmation always runs even if the capture
            // window then refuses to close.
            boolean transactionsClose = app.confirmTransactionsClose();
            if (ScreenCaptureWindow.getInstance().requestClose() && transactionsClose) {
              ((ViewModeAction) actionsByName.get(app.getCurrentEmulatorModelName())).checkProperty().set(false);
              ((ViewModeAction) actionsByName.get(modelName)).checkProperty().set(true);
              // Controls are disabled and communication ended before the switch starts.
              SmartViewWorkspaceManager.getInstance().setControlsDisabled(true);
              app.endCommunication();
              app.switchEmulator(modelName);
            } else {
              ((ViewModeAction) actionsByName.get(app.getCurrentEmulatorModelName())).checkProperty().set(true);
              ((ViewModeAction) actionsByName.get(modelName)).checkProperty().set(false);
            }
          }

        }
      });

      action.setDisabled(false);
      action.setName(ViewModeAction.class.getSimpleName() + "_" + modelName);
      // A duplicate model name replaces the earlier action.
      actionsByName.put(modelName, action);
    }


  }

  public static ViewModeAction getAction(String modelName) {
    return (ViewModeAction) actionsByName.get(modelName);
  }

  public static Collection<ViewModeAction> getActions() {
    return actionsByName.values();
  }
}

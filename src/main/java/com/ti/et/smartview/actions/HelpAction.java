/*
 * Provides a single shared action that opens the locally installed help file. On each click the
 * handler builds the path from the install directory, a "help/" folder and the product's help file
 * name. It gives up with a logged error if the file cannot be read. Otherwise it hands the open
 * request to the main executor: on macOS it runs the "open" command, and elsewhere it uses the
 * JavaFX host services.
 */
package com.ti.et.smartview.actions;

import com.ti.et.elg.AnalyticsManager.AnalyticsEvent;
import com.ti.et.elg.AnalyticsManager.AnalyticsTracker;
import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.smartview.concurrency.ConcurrencyManager;
import com.ti.et.smartview.config.ProductConstants;
import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.log.Logger2;

import java.io.File;
import java.io.IOException;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * TIAction that opens the local help file.
 *
 */
public final class HelpAction extends TIAction {
  /**
   * Created eagerly when the class loads, so the handler is in place before getInstance first
   * returns.
   */
  private static final HelpAction INSTANCE = new HelpAction();

  private HelpAction() {
    setDisabled(false);
    setName(HelpAction.class.getSimpleName());

    setEventHandler(new EventHandler<ActionEvent>() {
      @Override
      public final void handle(final ActionEvent event) {

        Logger2.info("SVHelpAction", "Executing HelpAction");
        String helpFileName = ProductConstants.getHelpFileName();
        // The parts are joined by plain string concatenation, with no separator added between the
        // install directory and "help/".
        String filePath = AppEnvironment.getInstallDir() + "help/" + helpFileName;
        final File helpFile = new File(filePath);
        // canRead is false both for a missing file and an unreadable one; in either case no
        // analytics event is logged.
        if (!helpFile.canRead()) {
          Logger2.error("HelpAction", "error, Help file not found");
          return;
        }

        // On macOS, use the "open" command to launch the help file.
        if (AppEnvironment.isMac()) {
          // Opening is queued rather than done here, so the analytics event below is logged right
          // after scheduling, before the open has happened.
          ConcurrencyManager.getInstance().runOnMainExecutor(new Runnable() {
            @Override
            public final void run() {
              try {
                Logger2.info("HelpAction", "opening " + helpFile.getName() + " " + helpFile.getParentFile());
                // Passes only the file name and sets the help file's folder as the working
                // directory, so "open" resolves the name relative to that folder.
                Runtime.getRuntime().exec(new String[]{"open", helpFile.getName()}, null, helpFile.getParentFile());
              } catch (IOException e) {
                Logger2.error("HelpAction", "Could not open help file", e);
              }
            }
          });
        } else {
          ConcurrencyManager.getInstance().runOnMainExecutor(new Runnable() {
            @Override
            public final void run() {
              // Other platforms open the absolute file path through the host services.
              CommonConstants.hostServices.showDocument(helpFile.getAbsolutePath());
            }
          });
        }
        AnalyticsTracker.logEvent(AnalyticsEvent.HELP);
      }
    });
  }

  public static HelpAction getInstance() {
    return INSTANCE;
  }
}

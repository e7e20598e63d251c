/*
 * Waits one second on whatever thread runs it, then posts a SendDroppedFilesTask to the JavaFX
 * thread, which reads these four package-private fields to close the stage and send the files.
 */
package com.ti.et.elg.deviceExplorer;

import com.ti.et.utils.log.Logger2;

import java.util.List;

import javafx.application.Platform;
import javafx.stage.Stage;

/**
 * Waits one second and then schedules the file sending on the FX thread.
 */
final class DelayedSendFilesTask implements Runnable
{
  DelayedSendFilesTask( DeviceExplorerController controller,
                              final Stage stage, final List files, final List devices )
  {
    this.controller = controller;
    this.stage = stage;
    this.files = files;
    this.devices = devices;
  }

  public final void run()
  {
    try
    {
      // Blocks the running thread for a full second, so running this on the FX thread would freeze
      // the UI for that time.
      Thread.sleep( 1000L );
    }
    catch( InterruptedException e )
    {
      // An interruption is only logged; the send is still scheduled right away.
      Logger2.error( DeviceExplorerController.LOG_TAG, e.getMessage(), e );
    }

    Platform.runLater( new SendDroppedFilesTask( this ) );
  }

  final Stage stage;
  final DeviceExplorerController controller;
  final List files;
  final List devices;
}

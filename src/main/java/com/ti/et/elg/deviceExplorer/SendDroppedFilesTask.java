package com.ti.et.elg.deviceExplorer;

/**
 * Closes the stage and sends the files to the devices on the FX thread.
 */
final class SendDroppedFilesTask implements Runnable
{
  private DelayedSendFilesTask owner;


  SendDroppedFilesTask(DelayedSendFilesTask outer)
  {
    owner = outer;
  }

  public final void run()
  {
    // The stage is closed before the files are sent.
    owner.stage.close();
    owner.controller.commonSendFilesToTIDevices( owner.files, owner.devices );
  }
}

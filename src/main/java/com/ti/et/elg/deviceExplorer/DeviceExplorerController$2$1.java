package com.ti.et.elg.deviceExplorer;

/**
 * Closes the stage and sends the files to the devices on the FX thread.
 */
final class DeviceExplorerController$2$1 implements Runnable
{
  private DeviceExplorerController$2 owner;


  DeviceExplorerController$2$1(DeviceExplorerController$2 outer)
  {
    owner = outer;
  }

  public final void run()
  {
    owner.stage.close();
    owner.controller.commonSendFilesToTIDevices( owner.files, owner.devices );
  }
}

package com.ti.et.elg.connectServer.commManager;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIDirectory;
import com.ti.et.elg.connectServer.exports.TIProgressListener;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.utils.log.Logger2;

/**
 * Concrete implementation of strategy for populating a {@link TIDirectory} (which instances hold variable instances)
 * from a specific {@link TIDevice}.
 *
 */
public class DirectoryProcessing {

    public void populate(TIDevice device, TIDirectory dir, TIProgressListener progListener) {
        Logger2.debug("DirectoryProcessing", "Get directory from device <" + device + ">");

        ConnectServerFactory.getDeviceComm().getDirectory(device, dir, progListener);
    }

}

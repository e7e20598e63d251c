package com.ti.et.elg.commonUISupport.deviceList;

import com.ti.et.elg.connectServer.exports.TIDevice;

import java.util.List;

/**
 * A listener that is asked to take a screen capture of one or more {@link TIDevice}s.
 */
public interface TakeScreenListener
{
    /**
     * Called when needs to take screen on the device.
     * @param device
     * the {@link TIDevice} to capture.
     */
    void takeScreenCapture(final TIDevice device);
    
    /**
     * Called when needs to take screen on the devices.
     * @param iList
     * the list of {@link TIDevice}s to capture.
     */
    void takeScreenCapture(final List<TIDevice> iList);
}

package com.ti.et.elg.programEditor.exports;

import com.ti.et.elg.commonUISupport.overlayPanes.OverlayBaseInterface;
import com.ti.et.elg.connectServer.exports.TIDevice;

/**
 * An overlay to be shown for certain short operations (like programs
 * transfers), the overlay uses this interface to make sure it is shown on the
 * screen for the same device the related action is performed for.
 */
public interface OverlayForDeviceInterface extends OverlayBaseInterface
{
    /**
     * Show the overlay in the related device window
     * 
     * @param device
     */
    void showPane(TIDevice device);

    /**
     * Hide the overlay in the related device window
     * 
     * @param device
     */
    void hidePane(TIDevice device);

    /**
     * Load the overlay in to the related device window
     * 
     * @param device
     */
    void loadPane(TIDevice device);

    /**
     * Unload the overlay from the related device window
     * 
     * @param device
     */
    void unloadPane(TIDevice device);

    /**
     * Add the pane to the device window
     * 
     * @param device
     */
    void addPane(TIDevice device);
}

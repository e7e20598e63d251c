/*
 * Builds screen capture image items that take their border and stylesheet from the single capture
 * window, and lets the counter shared by all items be reset.
 */
package com.ti.et.elg.screenCapture;

import javafx.scene.image.Image;

public final class ScreenCaptureImageItem
        extends ScreenCaptureItemBase
{
    @Override
    public final void init(Image sourceImage, int number)
    {
        this.setBorder(ScreenCaptureWindow.getInstance().getScreenBorders());
        super.init(sourceImage, number);

        ScreenCaptureWindow.getInstance()
                .getScene()
                .getStylesheets()
                .add(getClass().getResource("sv_sc_style.css").toExternalForm());
    }

    public static void resetCounter(int num)
    {
        // Always sets the counter back to zero.
        counter = 0;
    }
}

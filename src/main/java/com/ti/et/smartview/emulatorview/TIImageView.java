/*
 * Image view that shows one variant of an assigned ImageGroup, starting with a class-wide default
 * variant.
 */
package com.ti.et.smartview.emulatorview;

import javafx.scene.image.ImageView;

public class TIImageView extends ImageView {
    private static int defaultVariant = 0;
    private ImageGroup imageGroup;

    public static void setDefaultVariant(int variant) {
        defaultVariant = variant;
    }

    public final void setImageGroup(ImageGroup group) {
        imageGroup = group;
        setVariant(defaultVariant);
    }

    /**
     * Requires setImageGroup first.
     */
    public final void setVariant(int variant) {
        setImage(imageGroup.getImage(variant));
    }
}

/*
 * Loads and caches up to three variants of one image (base, _Light, _Dark) on first request. Each
 * variant comes either from a PNG path or from a transform applied to the matching variant of a
 * parent group.
 */
package com.ti.et.smartview.emulatorview;

import java.util.function.Function;

import javafx.scene.image.Image;

public class ImageGroup {
    private String path;
    private Image[] images;
    /**
     * Index order defines the variants: 0 is the plain path, 1 adds _Light, 2 adds _Dark.
     */
    private static String[] suffixes = {"", "_Light", "_Dark"};
    private Function<Image, Image> transform = null;
    private ImageGroup parent = null;

    public ImageGroup(String path) {
        images = new Image[suffixes.length];
        this.path = path;
    }

    public ImageGroup(ImageGroup parent,
                      Function<Image, Image> transform) {
        images = new Image[suffixes.length];
        this.transform = transform;
        this.parent = parent;
    }

    public final Image getImage(int index) {
        // Indexes past the last variant yield null and are never cached.
        if (index >= images.length) {
            return null;
        } else if (images[index] == null) {
            if (transform != null && parent != null) {
                images[index] = transform.apply(parent.getImage(index));
            } else {
                String path;
                if (index == 0) {
                    path = this.path;
                } else {
                    // The suffix goes before the first ".png", e.g. "img/key.png" at index 1
                    // becomes "img/key_Light.png".
                    int idx = this.path.indexOf(".png");
                    path = this.path.substring(0, idx) + suffixes[index] + ".png";
                }
                images[index] = new Image(path);
            }
        }
        return images[index];
    }
}

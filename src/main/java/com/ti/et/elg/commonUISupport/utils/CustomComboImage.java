/*
 * A plain holder pairing a display text and an ImageView with a numeric id, for entries of an
 * image combo box.
 */
package com.ti.et.elg.commonUISupport.utils;

import javafx.scene.image.ImageView;

/** CustomComboImage class */
public class CustomComboImage {

    /**
     * The id is stored as given; nothing here checks that it is unique.
     */
    private int id;
    private String text;
    private ImageView image;

    public CustomComboImage(String text, ImageView image, int id) {
        this.text = text;
        this.image = image;
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public ImageView getImage() {
        return image;
    }

    public void setImage(ImageView image) {
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

package com.ti.et.smartview.exports;

import java.io.Serializable;

/**
 * The width and height setters take short, but the getters return int, so a dimension above 32767
 * cannot be set. Because it extends Serializable, implementing classes need serializable fields.
 */
public interface ITIImage extends Serializable {

        /**
         * Gets the image data of the screen capture
         * @return the data of the image
         */
        public byte[] getImageData();

        /**
         * 
         * @return An int[] of ARGB pixels
         */
        public int[] getImageDataAsARGB();
        
        /**
         * Sets the image data of the screen capture
         * @param imageData - the data of the image
         */
        public void setImageData(byte[] imageData);
       
        /**
         * Sets the width of the image
         * @param pixelsWide - the width of the image
         */
        public void setPixelsWide(short pixelsWide);
       
        /**
         * Gets the width of the image
         * @return the width
         */
        public int getPixelsWide();

        /**
         * Sets the height of the image
         * @param pixelsHeight - the height of the image
         */
        public void setPixelsHeight(short pixelsHeight);
       
        /**
         * Gets the image height
         * @return the height
         */
        public int getPixelsHeight();
}

package com.ti.et.smartview.exports;

import javafx.scene.image.Image;

/**
 * The constants below are the values getId returns. They run from 1 to 6, so 0 is not a defined
 * id.
 */
public interface ITIMultiviewItem {
        public static final int EQUATION = 1;
        public static final int GRAPH_TABLE = 2;
        public static final int GRAPH = 3;
        public static final int STAT_PLOT = 4;
        public static final int LIST = 5;
        public static final int WINDOWS = 6;
        
        /**
         * This gets an image for the multiview mode
         * @return an Image for the mode
         */
        public Image getImage();
        
        /**
         * @return integer for which multiview item this one represents.
         */
        public int getId();
        
        /**
         * @return the multiview image as a dataset of pixels
         */
        public int[][] getRawImageData();
        
        /**
         * @return a Java AWT image
         */
        public java.awt.Image getAWTImage();
        
        /**
         * This returns a boolean as to whether or not the current multiview
         * item is up to date.
         * @return whether the item is up to date
         */
        public boolean isUpToDate();
        
        /**
         * This sets a boolean for this multiview item as to whether it is up to date.
         * @param blnUpToDate
         */
        public void setUpToDate(boolean blnUpToDate);
}

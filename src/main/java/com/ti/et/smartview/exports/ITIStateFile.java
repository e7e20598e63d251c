package com.ti.et.smartview.exports;

/**
 * State travels as one String. setData replaces the whole of it.
 */
public interface ITIStateFile {

        /** The state file data */
        public String getData();
       
        public void setData(String data);
}

package com.ti.et.elg.commonUISupport.utils;

/** DisplaysAsSelected interface */
//The setSelected method should make the receiver look like it can be dragged 
// or dropped in a group
// eg a focus border or highlight
//Call with true when the receiver is a possible drop target, false otherwise
// Items that implement this are assumed to have a rootNode
public interface DisplaysAsSelected {
    /**
     * A call with false should undo whatever a call with true showed.
     */
    public void setSelected(boolean onOff);
}

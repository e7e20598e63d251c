package com.ti.et.elg.commonUISupport.utils;

import javafx.scene.Node;

/** FXNodeInterface interface 
 	use getRootNode() to get to a node that contains all of the other nodes for this object eg labels etc
 	stops the programmer from needing to remember to check for instanceof "parentThing" when adding high level interface widgets eg Voltage.
 */
public interface FXNodeInterface {
    /**
     * Callers add this one node to a scene rather than each part separately.
     */
    public Node getRootNode();
}

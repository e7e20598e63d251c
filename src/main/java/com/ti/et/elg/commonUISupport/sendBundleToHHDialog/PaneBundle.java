/*
 * Defines a swappable dialog pane: its root node, header text, toggle-button label and cleanup.
 */
package com.ti.et.elg.commonUISupport.sendBundleToHHDialog;

import javafx.scene.layout.Pane;

public interface PaneBundle {

    Pane getRoot();
    
    String getPaneHeaderString();
    
    String getShowHideContentsString();
    
    void cleanUp();
    
}

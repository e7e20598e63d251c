/*
 * Declares a contract for a cycle of JavaFX nodes, with a current position, a starting position
 * and on/off switching.
 */
package com.ti.et.elg.commonUISupport.UINavigation;

import javafx.scene.Node;

public interface UINavigator {
    boolean addNodeToNavCycle(Node node);

    boolean removeNodeFromNavCycle(Node node);

    void startAtPos(int newPos);

    int getListSize();

    int getCurrentPos();

    void enable();

    void disable();

    void setEnabled(boolean newVal);

    void fireFocusChange(Node node);
}

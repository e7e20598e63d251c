package com.ti.et.elg.commonUISupport.overlayPanes;

import javafx.scene.Node;

/**
 * Contract for a pane hosted in an OverlayStackPaneBase; the interface itself fixes no order
 * between init, setParent and getRootNode.
 */
public interface OverlayBaseInterface {
  /**
   * Initialization of the pane.
   */
  public void init();
  
  /**
   * @return Name of the fxml which need to be loaded.
   */
  public String getFxmlFileName();
  
  /**
   * @return Root node of the pane.
   */
  public Node getRootNode();
  
  /**
   * Set the reference of the encapsulating overlay pane.
   * @param overlayPane - OverlayStackPaneBase object reference.
   */
  public void setParent(OverlayStackPaneBase overlayPane);
  
  /**
   * Hides the pane.
   * @param elementRoot - root node of the element to hide.
   */
  public void hidePane(Node elementRoot);
}

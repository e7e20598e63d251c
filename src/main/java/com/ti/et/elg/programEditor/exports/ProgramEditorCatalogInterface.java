package com.ti.et.elg.programEditor.exports;

import javafx.scene.Node;

/**
 * Catalog for the program editor whose items can be dragged; the root, draggable and focusable
 * nodes are exposed separately and may differ.
 */
public interface ProgramEditorCatalogInterface
{
    /**
     * Returns the root node
     * @return
     */
    Node getRootNode();

    /**
     * Get the actual draggable node
     * @return
     */
    Node getDragableNode();

    /**
     * Are we dragging a catalog item
     * @return true if dragging
     */
    boolean isDragging();

    /**
     * initialize the catalog data
     */
    void init();
    /**
     * Disables or enable all catalog items
     * @param disabled state
     */
    void setDisabled(boolean disabled);
    /**
     * returns the focusable node for this catalog
     * @return
     */
    Node getFocusableNode();
}

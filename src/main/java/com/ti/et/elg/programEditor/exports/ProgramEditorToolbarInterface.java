package com.ti.et.elg.programEditor.exports;

import javafx.scene.Node;

/**
 * The editor toolbar interface
 */
public interface ProgramEditorToolbarInterface
{
    /**
     * Font size bounds shared by toolbar implementations; PREF_FONT_SIZE 18 lies between MIN 13
     * and MAX 43, so the default starts in range.
     */
    public static final int MIN_FONT_SIZE = 13;
    public static final int MAX_FONT_SIZE = 43;
    public static final int PREF_FONT_SIZE = 18;
    /**
     * Return the root node of this implementation
     * @return
     */
    Node getRootNode();
   /**
    * Initialize the toolbar
    */
    void init();
    /**
     * Adds the given listener to the implementation
     * @param listener
     */
    void addFontSizeListener(ProgramEditorFontSizeListener listener);
    /**
     * remove the listener to the implementation, do nothing if the listener was not found
     * @param listener
     */
    void removeFontSizeListener(ProgramEditorFontSizeListener listener);

   
}

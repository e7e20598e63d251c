package com.ti.et.elg.programEditor.exports;

/**
 * A listener to the font size in the {@link ProgramEditorToolbarInterface}
 * implementation
 */
public interface ProgramEditorFontSizeListener
{

    /**
     * Will be called when the font size on
     * {@link ProgramEditorToolbarInterface} implementation is changed
     * 
     * @param fontSize
     *            The new font size
     */
    void updateEditorFontSize(int fontSize);

}

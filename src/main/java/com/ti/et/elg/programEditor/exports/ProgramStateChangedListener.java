package com.ti.et.elg.programEditor.exports;

/**
 * Callbacks fired when the program's text, selection or properties change.
 */
public interface ProgramStateChangedListener
{

     /**
      * the program editor text was changed
      */
     void programTextChanged();
     /**
      * the program selection was changed
      */
     void programSelectionChanged();
     /**
      * the program properties was changed
      */
     void programPropertiesChanged();
}

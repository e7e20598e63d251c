package com.ti.et.elg.programEditor.exports;

import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.translator.TIProgramDataHolder;

import java.io.File;

/**
 * This class provides translation functions for program files, programs and
 * program text
 */
public interface ProgramDataProcessingInterface
{
    /**
     * Tokenize program text
     * 
     * @param src
     *            Program text
     * @return A program holder with the encoded program data
     */
    TIProgramDataHolder tokenizeProgram(String src);

    /**
     * Create a program var from the given program
     * 
     * @param progData
     *            Holder of the program data
     * @return
     */
    TIVar makeProgramVar(TIProgramDataHolder progData);
    
    /**
     * Create a program var from the given file
     * @param file file containing program data
     * @param isReadOnly if the program if read only or not 
     * @return
     */
    TIVar makeProgramVarFromFile(final File file, final boolean isReadOnly);
    
    /**
     * Takes a byte array containing tokenized program data and returns a
     * TIProgramDataHolder.
     * 
     * @param varContents
     * @return {@link TIProgramDataHolder} with actual data
     */
    TIProgramDataHolder detokenizeProgram(byte[] varContents);
 
}

package com.ti.et.elg.connectServer.exports;

import com.ti.et.elg.connectServer.translator.TIProgramDataHolder;

public interface TranslatorInterface{
	/**
	 * 
	 * @param tiVar The variable whose object name is to be converted to a display name
	 * @return status of the conversion
	 */
	public TIStatus getDisplayableNamefromObjectName(TIVar tiVar);
	/**
	 * This is the reverse of getDisplayableNamefromObjectName and also reports its result as a
	 * TIStatus.
	 */
	public TIStatus getObjectNameFromDisplayableName(TIVar tiVar);
	
	/**
	 * Converts an image between formats
	 * @param image The image to be converted
	 * @param exportType 
	 * @param importType
	 * @return status of the conversion
	 */
	public TIStatus convertImage(TIImage image, int exportType,int importType);
	/**
	 * These four methods form two pairs that work in opposite directions: unicode and calculator
	 * text, and BASIC text and program bytes.
	 */
	public byte[] unicodeTextToCalcText(byte[] text);
	public TIProgramDataHolder textToProgram(String basicText,int type);
	public TIProgramDataHolder programToText(byte[] program);
	public byte[] calcTextToUnicodeText(byte[] calcText);
}

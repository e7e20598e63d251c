package com.ti.et.smartview.emulatorview.exports;

import com.ti.et.elg.commonUISupport.utils.DisplaysAsSelected;
import com.ti.et.elg.commonUISupport.utils.FXNodeInterface;
import com.ti.et.smartview.emulatorview.ImageGroup;

import javafx.scene.image.Image;

/**
 * An item carries two identifiers: the String from getKey and the int from getKeyId. The counter
 * starts at the value given to init and is adjusted by change(int). Model and faceplate are fixed
 * at init.
 */
public interface KeyPressHistoryItemInterface extends DisplaysAsSelected, FXNodeInterface{

	/**
	 * @return Image - returns the button image of the current emulator model
	 */
	public Image getImage();
	
	/** 
	 * Initializes the current KPHItem with necessary information passed in.
	 * @param name - the key name to be recorded
	 * @param imageGroup - image collection used to create the keyPress button image
	 * @param counter - the number of times this key has been used
	 * @param continuous - if the key was held down (a long press)
	 * @param calculatorModel - the current calculator model the keyPress was made in
	 * @param faceplate - the current faceplate of the emulator
	 */
	public void init(String name, ImageGroup imageGroup, int counter,
			boolean continuous, String calculatorModel, String faceplate);
	
	/**	
	 * Selects the current KPHItem 
	 */	
	public void selectImage();		
	
	/**	
	 * Unselects the current KPHItem 
	 */
	public void unselectImage();
		
	/**
	 * @return the key of this item
	 */
	public String getKey();
	
	/**
	 * Compares the given KPHItem with the current KPHItem object.
	 * @param item item to compare with this one
	 * @return the result of the comparison
	 */	
	public boolean isItemSelected(KeyPressHistoryItemInterface item);

	/**
	 * @return counter - the number of times this item has been used
	 */
	public int getCounter();

	/**
	 * Gets the key ID of the current key
	 * @return key ID
	 */
	public int getKeyId();

	/**
	 * Changes the KPH counter
	 * @param change - (int) to change the counter
	 */
	public void change(int change);
	
}

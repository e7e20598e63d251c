package com.ti.et.elg.screenCapture.exports;

import com.ti.et.elg.commonUISupport.utils.DisplaysAsSelected;
import com.ti.et.elg.commonUISupport.utils.FXNodeInterface;

import javafx.scene.image.Image;

/**
 * One captured screen in the screen capture list.
 */
public interface ScreenItemInterface extends FXNodeInterface, DisplaysAsSelected {

	/**
	 * Shows the captured screen.
	 * @param sourceImage the captured screen
	 * @param number the number of the capture, which names it
	 */
	public void init(Image sourceImage, int number);

	/**
	 * @return the number of the capture, which names it
	 */
	public int getNumber();

	/**
	 * @param border true to surround the captured screen with a border
	 */
	public void setBorder(boolean border);

	/**
	 * @param percent size at which the captured screen is shown, in percent
	 */
	public void setScaling(int percent);

	/**
	 * @return the captured screen, with its border when the border is on
	 */
	public Image getImage();

	/**
	 * @return true once the captured screen was saved to a file
	 */
	public boolean isSaved();

	public void setSaved(boolean saved);
}

package com.ti.et.elg.connectServer.exports;

/**
 * A screen image of a device.
 */
public interface TIImage {

	/**
	 * @return the image pixels as ARGB values, row by row
	 */
	public int[] getImageDataAsARGB();

	/**
	 * @return the image data (encoded image bytes)
	 */
	public byte[] getImageData();

	public void setImageData(byte[] imageData);

	public void setPixelsWide(short pixelsWide);

	public int getPixelsWide();

	public void setPixelsHeight(short pixelsHeight);

	public int getPixelsHeight();

	/**
	 * @return the product ID of the device the image was taken from
	 */
	public int getDeviceProductID();

	/**
	 * @return the hardware version of the device the image was taken from
	 */
	public int getDeviceHardwareVersion();
}

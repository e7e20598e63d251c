package com.ti.et.elg.connectServer.commManager;

import com.ti.et.elg.connectServer.exports.TIImage;
import com.ti.et.utils.log.Logger2;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Provides an implementation of the <code>TIImage</code> interface: a screen image, held as encoded image bytes
 * (PNG), with its size and the identity of the device it was taken from.
 */
public class TIImageImpl implements TIImage {

	private static final String logTag = TIImageImpl.class.getSimpleName();

	private byte[] imageData = null;
	private int pixelsWide;
	private int pixelsHeight;
	private int deviceProductID = 0;
	private int deviceHardwareVersion = 0;

	public TIImageImpl(int pixelsWide, int pixelsHeight) {
		this.pixelsWide = pixelsWide;
		this.pixelsHeight = pixelsHeight;
	}

	/**
	 * @param imageData encoded image bytes; the size is read from them
	 */
	public TIImageImpl(byte[] imageData) {
		setImageData(imageData);
		BufferedImage image = decode();
		if (image != null) {
			pixelsWide = image.getWidth();
			pixelsHeight = image.getHeight();
		}
	}

	private BufferedImage decode() {
		if (imageData == null) {
			return null;
		}
		try {
			return ImageIO.read(new ByteArrayInputStream(imageData));
		} catch (IOException e) {
			Logger2.error(logTag, "Unable to decode the image: " + e.getMessage());
			return null;
		}
	}

	@Override
	public int[] getImageDataAsARGB() {
		BufferedImage image = decode();
		if (image == null) {
			return new int[0];
		}
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	@Override
	public byte[] getImageData() {
		return imageData;
	}

	@Override
	public void setImageData(byte[] imageData) {
		this.imageData = imageData;
	}

	@Override
	public void setPixelsWide(short pixelsWide) {
		this.pixelsWide = pixelsWide;
	}

	@Override
	public int getPixelsWide() {
		return pixelsWide;
	}

	@Override
	public void setPixelsHeight(short pixelsHeight) {
		this.pixelsHeight = pixelsHeight;
	}

	@Override
	public int getPixelsHeight() {
		return pixelsHeight;
	}

	@Override
	public int getDeviceProductID() {
		return deviceProductID;
	}

	public void setDeviceProductID(int deviceProductID) {
		this.deviceProductID = deviceProductID;
	}

	@Override
	public int getDeviceHardwareVersion() {
		return deviceHardwareVersion;
	}

	public void setDeviceHardwareVersion(int deviceHardwareVersion) {
		this.deviceHardwareVersion = deviceHardwareVersion;
	}
}

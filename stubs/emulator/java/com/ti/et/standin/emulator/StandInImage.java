/*
 * Stand-in for the maker's calculator emulator: an image it hands to the application (screen capture, key image),
 * held as PNG bytes.
 */
package com.ti.et.standin.emulator;

import com.ti.et.smartview.exports.ITIImage;

import java.io.ByteArrayInputStream;

import javafx.scene.image.Image;
import javafx.scene.image.PixelFormat;

final class StandInImage implements ITIImage {
	private static final long serialVersionUID = 1L;

	private byte[] imageData;
	private int pixelsWide;
	private int pixelsHeight;

	StandInImage( byte[] png, int width, int height ) {
		imageData = png;
		pixelsWide = width;
		pixelsHeight = height;
	}

	@Override
	public byte[] getImageData() {
		return imageData;
	}

	@Override
	public int[] getImageDataAsARGB() {
		Image image = new Image( new ByteArrayInputStream( imageData ) );
		int[] pixels = new int[(int) image.getWidth() * (int) image.getHeight()];
		image.getPixelReader().getPixels( 0, 0, (int) image.getWidth(), (int) image.getHeight(),
				PixelFormat.getIntArgbInstance(), pixels, 0, (int) image.getWidth() );
		return pixels;
	}

	@Override
	public void setImageData( byte[] imageData ) {
		this.imageData = imageData;
	}

	@Override
	public void setPixelsWide( short pixelsWide ) {
		this.pixelsWide = pixelsWide;
	}

	@Override
	public int getPixelsWide() {
		return pixelsWide;
	}

	@Override
	public void setPixelsHeight( short pixelsHeight ) {
		this.pixelsHeight = pixelsHeight;
	}

	@Override
	public int getPixelsHeight() {
		return pixelsHeight;
	}
}

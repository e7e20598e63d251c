/*
 * Stand-in for the maker's calculator emulator: one View3 (multiview) image it delivers to the application.
 */
package com.ti.et.standin.emulator;

import com.ti.et.smartview.exports.ITIMultiviewItem;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;

final class StandInMultiviewItem implements ITIMultiviewItem {
	private final int id;
	private final Image image;
	private volatile boolean upToDate = true;

	StandInMultiviewItem( int id, Image image ) {
		this.id = id;
		this.image = image;
	}

	@Override
	public Image getImage() {
		return image;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public int[][] getRawImageData() {
		int[][] pixels = new int[(int) image.getHeight()][(int) image.getWidth()];
		for ( int y = 0; y < pixels.length; y++ ) {
			for ( int x = 0; x < pixels[y].length; x++ ) {
				pixels[y][x] = image.getPixelReader().getArgb( x, y );
			}
		}
		return pixels;
	}

	@Override
	public java.awt.Image getAWTImage() {
		return SwingFXUtils.fromFXImage( image, null );
	}

	@Override
	public boolean isUpToDate() {
		return upToDate;
	}

	@Override
	public void setUpToDate( boolean blnUpToDate ) {
		upToDate = blnUpToDate;
	}
}

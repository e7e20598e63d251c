package com.ti.et.elg.commonUISupport.imageUtils;

import com.ti.et.utils.log.Logger2;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.net.URL;

import javafx.scene.image.Image;
import javafx.scene.image.PixelReader;
import javafx.scene.image.PixelWriter;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;

/** Image helpers: loading, borders, scaling and pixel formats. */
public final class ImageManipulationUtilities {
	private static final String LOG_TAG = ImageManipulationUtilities.class.getSimpleName();

	/** Width in pixels of the border added by {@link #addBorderToImage(Image)}. */
	private static final int BORDER_WIDTH = 1;

	private ImageManipulationUtilities() {
	}

	/**
	 * Loads an image.
	 *
	 * @param url location of the image, may be {@code null}
	 * @return the image, or {@code null} when there is no URL or the image cannot be loaded
	 */
	public static Image getImageFromURL(URL url) {
		if (url == null) {
			return null;
		}
		// This constructor loads at once. A load failure sets isError instead of throwing.
		Image image = new Image(url.toExternalForm());
		if (image.isError()) {
			Logger2.warn(LOG_TAG, "Could not load image " + url);
			return null;
		}
		return image;
	}

	/**
	 * @param image an image
	 * @return a copy of the image surrounded by a black border
	 */
	public static Image addBorderToImage(Image image) {
		// Fractional sizes are truncated by the casts.
		int width = (int) image.getWidth();
		int height = (int) image.getHeight();
		WritableImage bordered = new WritableImage(width + 2 * BORDER_WIDTH, height + 2 * BORDER_WIDTH);
		PixelWriter writer = bordered.getPixelWriter();
		// The whole image is painted black first, then the original is copied inside it. A 10x8
		// image becomes 12x10 with a one-pixel frame.
		for (int x = 0; x < bordered.getWidth(); x++) {
			for (int y = 0; y < bordered.getHeight(); y++) {
				writer.setColor(x, y, Color.BLACK);
			}
		}
		PixelReader reader = image.getPixelReader();
		writer.setPixels(BORDER_WIDTH, BORDER_WIDTH, width, height, reader, 0, 0);
		return bordered;
	}

	/**
	 * Scales an image on each axis independently.
	 *
	 * @param original the image
	 * @param xPercent horizontal scale in percent
	 * @param yPercent vertical scale in percent
	 * @return the scaled image
	 */
	public static BufferedImage scaleImageNoKeepRatioTransform(BufferedImage original, double xPercent, double yPercent) {
		// BufferedImage rejects a zero size, so at least 1 is kept: 3 pixels at 10% rounds to 0
		// and becomes 1.
		int width = Math.max(1, (int) Math.round(original.getWidth() * xPercent / 100.0));
		int height = Math.max(1, (int) Math.round(original.getHeight() * yPercent / 100.0));
		// TYPE_CUSTOM cannot be used to create a BufferedImage.
		int type = (original.getType() == BufferedImage.TYPE_CUSTOM) ? BufferedImage.TYPE_INT_ARGB : original.getType();
		BufferedImage scaled = new BufferedImage(width, height, type);
		// The factors come from the rounded sizes so the result is filled exactly: 101 pixels at
		// 50% gives 51, factor 51/101.
		AffineTransform transform = AffineTransform.getScaleInstance((double) width / original.getWidth(),
				(double) height / original.getHeight());
		new AffineTransformOp(transform, AffineTransformOp.TYPE_BILINEAR).filter(original, scaled);
		return scaled;
	}

	/**
	 * Packs a color to 16-bit RGB 5-6-5.
	 *
	 * @return the packed color
	 */
	public static int mode_565_RGB16BIT(int r, int g, int b) {
		// Components are expected in 0..255. White gives (31 << 11) + (63 << 5) + 31 = 65535.
		return ((r >> 3) << 11) + ((g >> 2) << 5) + (b >> 3);
	}
}

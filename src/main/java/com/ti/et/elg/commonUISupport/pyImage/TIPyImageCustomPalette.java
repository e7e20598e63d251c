package com.ti.et.elg.commonUISupport.pyImage;

import com.ti.et.elg.commonUISupport.imageUtils.ImageManipulationUtilities;
import com.ti.et.utils.log.Logger2;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.media.jai.RenderedOp;
import javax.media.jai.operator.ColorQuantizerDescriptor;
import javax.media.jai.operator.ColorQuantizerType;

/**
 * Custom palette used for Python Images
 * 
 *
 */
public class TIPyImageCustomPalette extends TIPythonImage {
	
	private final static String logTag = TIPyImageCustomPalette.class.getName();
	
	private int mapSize;
	private byte[] paletteData;
	
	/**
	 * A byte cannot hold 256, so a full 256-entry map is written as 0. For example, 16 entries
	 * give 16 and 256 entries give 0.
	 */
	public byte getPaletteSize() {
		return (mapSize < 256) ? (byte) mapSize : 0;
	}
	
	public byte[] getPalette() {
		return Arrays.copyOf(paletteData, paletteData.length);
	}

	@Override
	protected BufferedImage convert(BufferedImage original) {
		// 1. First, the image should be converted to the sRGB color space and drawn over the white fill
		BufferedImage image = new BufferedImage(original.getWidth(), original.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
		Graphics g = image.getGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());

		ColorConvertOp cco = new ColorConvertOp(original.getColorModel().getColorSpace(), image.getColorModel().getColorSpace(), null);
		g.drawImage(cco.filter(original, null), 0, 0, null);

		// 2. Color quantize the image with a 256 color color-map using the Octtree method.		
		return quantizeImage(ColorQuantizerDescriptor.OCTTREE, image);
	}
	
	/**
	 * Quantize the Image to a 256 color map using the given quantizer type
	 * 
	 * @return Resulting quantized image
	 */
	protected BufferedImage quantizeImage(ColorQuantizerType type, BufferedImage input) {
		Logger2.debug(logTag, "Quantizer type: "+type.getName());

		RenderedOp result;

		// Every type other than MEDIANCUT or NEUQUANT uses OCTTREE. All three are limited to 256
		// colors, so an index fits in one byte.
		if (type.equals(ColorQuantizerDescriptor.MEDIANCUT))
			result = ColorQuantizerDescriptor.create(input, ColorQuantizerDescriptor.MEDIANCUT, 256, 32768, null, 1, 1, null);
		else if (type.equals(ColorQuantizerDescriptor.NEUQUANT))
			result = ColorQuantizerDescriptor.create(input, ColorQuantizerDescriptor.NEUQUANT, 256, 100, null, 1, 1, null);
		else
			result = ColorQuantizerDescriptor.create(input, ColorQuantizerDescriptor.OCTTREE, 256, 65536, null, 1, 1, null);

		return result.getAsBufferedImage();
	}

	@Override
	protected void processImage() {
		// 3. Then it compresses and saves the image data as 8bpp, with the color palette, using run length compression.
		if ((getImage().getColorModel() == null) || !(getImage().getColorModel() instanceof IndexColorModel)) {
			Logger2.warn(logTag, "Wrong color model type.");
			return;
		}

		// Add the color palette
		IndexColorModel cm = (IndexColorModel) getImage().getColorModel();
		paletteData = processColorModel(cm);
		mapSize = cm.getMapSize();

		// Save pixels data
		DataBuffer dataBuffer = getImage().getRaster().getDataBuffer();		
		// One palette index is read per byte (8bpp). A raster backed by any other buffer type
		// fails this cast.
		byte[] pixels = ((DataBufferByte) dataBuffer).getData();
		
		try {
			// Run compression
			setPixels(compressData(pixels));

			// Run length coding can grow data with no repeats by one header byte per 128 pixels.
			if (getPixels().length > pixels.length)
				Logger2.warn(logTag, "Not an effective compression.");
		} catch (IOException e) {
			Logger2.error(logTag, "Could not compress image data.", e);
		}
	}

	/**
	 * Read the palette data and construct its byte representation
	 * 
	 * @param colorModel
	 *            Palette data
	 * @return Byte representation for the palette
	 */
	protected byte[] processColorModel(IndexColorModel colorModel) {
		// Two bytes per entry, so a 256-entry map gives 512 bytes.
		byte palette[] = new byte[colorModel.getMapSize() << 1];

		// 5-6-5 RGB 16-bit
		int rgb;
		int index = 0;
		for (int i = 0; i < colorModel.getMapSize(); i++) {
			rgb = ImageManipulationUtilities.mode_565_RGB16BIT(colorModel.getRed(i),
					colorModel.getGreen(i),
					colorModel.getBlue(i));

			// Little endian
			palette[index++] = (byte) rgb;
			// Low byte first, then high byte.
			palette[index++] = (byte) (rgb >> 8);
		}

		return palette;
	}

	/**
	 * Layout is two reserved zero bytes, one palette-size byte, then 2 bytes per palette entry.
	 */
	@Override
	protected void additionalData(ByteArrayOutputStream baos) throws IOException {
		// Reserved
		baos.write(0);
		baos.write(0);
		
		// Palette size
		baos.write(getPaletteSize());

		// Palette
		baos.write(getPalette());
	}
	
}

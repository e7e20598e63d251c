package com.ti.et.elg.commonUISupport.pyImage;

import com.ti.et.elg.commonUISupport.imageUtils.ImageManipulationUtilities;
import com.ti.et.elg.commonUISupport.imageUtils.TIConvertedImageVarMultiplexer;
import com.ti.et.elg.commonUISupport.imageUtils.TIPythonImagePOJO;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.utils.log.Logger2;

import java.awt.image.BufferedImage;
import java.io.IOException;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.image.Image;

public final class TIPythonImageUtils {

	private static String logTag = TIPythonImageUtils.class.getSimpleName();

	/**
	 * Create the Python image variable for the multiplexer's Python image info
	 * 
	 * @param multiplexer
	 */
	public static void createPyImageData(TIConvertedImageVarMultiplexer multiplexer) {
		// With no Python image info, no variable is set on the multiplexer.
		if (multiplexer.getPythonImagePOJO() == null) {
			Logger2.warn(logTag, "Python Image info not available.");
			return;
		}

		TIPythonImagePOJO pojo = multiplexer.getPythonImagePOJO();
		TIPythonImage image = toPythonImage(
				pojo.getOriginalImage(),
				pojo.getCustomWidth(),
				pojo.getCustomHeight());

		// This is null only when the FX image could not be converted.
		if (image == null) {
			Logger2.warn(logTag, "Could not create Python Image.");
			return;
		}

		pojo.setPythonImageVar(createPyImageAppVar(image, pojo.getCustomName()));
	}

	// Pre-processing methods
	protected static TIPythonImage toPythonImage(Image originalImage, int width, int height) {
		// Convert original Image to BufferedImage
		BufferedImage original = SwingFXUtils.fromFXImage(originalImage, null);
		if (original == null) {
			Logger2.warn(logTag, "Could not load Image.");
			return null;
		}

		// Resize image
		width = (width > 0) ? width : original.getWidth();
		height = (height > 0) ? height : original.getHeight();
		
		BufferedImage convertedImage = resize(original, width, height);

		// Convert image
		TIPythonImage pythonImage = new TIPyImageCustomPalette();
		// The custom palette with run length coding is always used here.
		pythonImage.initialize(TIPythonImage.PaletteType.CUSTOM_RLE, convertedImage);
		
		return pythonImage;
	}
	
	/**
	 * Resize a BufferedImage to a specified width and height
	 * 
	 * @param original
	 *            BufferedImage instance of original image
	 * @param wantedWidth
	 *            Desired width
	 * @param wantedHeight
	 *            Desired height
	 * @return Resized image, or the original if no resize is needed
	 */
	protected static BufferedImage resize(BufferedImage original, int wantedWidth, int wantedHeight) {
		Logger2.info2(logTag, "Resize: " + original.getWidth() 
				+ "x" + original.getHeight()
				+ " -> " + wantedWidth + "x" + wantedHeight);

		if ((wantedWidth == original.getWidth()) && (wantedHeight == original.getHeight())) {
			// Ignore 
			Logger2.debug(logTag, "No need to resize.");
			return original;
		}

		// The scale is given as a percentage per axis, so 320 to 160 is 50.0. Aspect ratio is not
		// kept.
		BufferedImage resizedImage = ImageManipulationUtilities.scaleImageNoKeepRatioTransform(
				original, 
				(wantedWidth*100.0)/original.getWidth(), 
				(wantedHeight*100.0)/original.getHeight());

		Logger2.debug(logTag, "\nOriginal: " + original.getWidth() + "x" + original.getHeight()
		+ "\nResult: " + resizedImage.getWidth() + "x" + resizedImage.getHeight());

		return resizedImage;
	}
	
	// Postprocessing methods
	/**
	 * Create the Python image AppVar
	 * 
	 * @param pic
	 *            Python image to store
	 * @param name
	 *            Variable name
	 * @return Created variable, or null if its data could not be generated
	 */
	protected static TIVar createPyImageAppVar(TIPythonImage pic, String name) {
		TIVar var = ConnectServerFactory.getCommManager()
				.createTIVar(null, name, null, 0, 0, 0, 
						21, true, 19, 
						115, 
						false,
						TIVar.APPVAR_ID.PYTHON_IMAGE.intValue());

		try {
			// Throws when name plus data exceed 65535 bytes.
			var.setData(pic.getFormattedData());
		} catch (IOException e) {
			Logger2.error(logTag, "Failed to generate Py Image data", e);
			// createPyImageData stores this null as the variable.
			return null;
		}
	
        return var;
	}

}

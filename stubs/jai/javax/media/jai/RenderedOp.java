/*
 * Stand-in for the Java Advanced Imaging class javax.media.jai.RenderedOp (JAI is not served by Maven Central).
 * Only what TIPyImageCustomPalette calls: the result image of an operation.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;

public class RenderedOp {

	private final BufferedImage image;

	public RenderedOp(BufferedImage image) {
		this.image = image;
	}

	public BufferedImage getAsBufferedImage() {
		return image;
	}
}

/*
 * Stand-in for the Java Advanced Imaging operation javax.media.jai.operator.ColorQuantizerDescriptor (JAI is not
 * served by Maven Central). Only what TIPyImageCustomPalette calls: create() reduces an RGB image to an indexed image
 * of at most maxColorNum colours. All three algorithm names run one median-cut quantizer over a 15-bit colour
 * histogram, sampling every xPeriod-th pixel of every yPeriod-th row.
 */
package javax.media.jai.operator;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.RenderedImage;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.media.jai.RenderedOp;

public class ColorQuantizerDescriptor {

	public static final ColorQuantizerType MEDIANCUT = new ColorQuantizerType("MEDIANCUT");
	public static final ColorQuantizerType NEUQUANT = new ColorQuantizerType("NEUQUANT");
	public static final ColorQuantizerType OCTTREE = new ColorQuantizerType("OCTTREE");

	public static RenderedOp create(RenderedImage source, ColorQuantizerType algorithm, Integer maxColorNum, Integer upperBound,
			Object roi, Integer xPeriod, Integer yPeriod, RenderingHints hints) {
		BufferedImage input = (BufferedImage) source;
		int width = input.getWidth();
		int height = input.getHeight();
		int[] histogram = new int[1 << 15];
		for (int y = 0; y < height; y += yPeriod) {
			for (int x = 0; x < width; x += xPeriod) {
				histogram[key(input.getRGB(x, y))]++;
			}
		}
		List<int[]> colors = new ArrayList<>();
		for (int k = 0; k < histogram.length; k++) {
			if (histogram[k] > 0) {
				colors.add(new int[] { (k >> 10) & 31, (k >> 5) & 31, k & 31, histogram[k] });
			}
		}
		List<List<int[]>> boxes = new ArrayList<>();
		boxes.add(colors);
		while (boxes.size() < maxColorNum) {
			List<int[]> widest = null;
			int widestChannel = 0;
			int widestRange = 0;
			for (List<int[]> box : boxes) {
				for (int c = 0; c < 3; c++) {
					int range = range(box, c);
					if (box.size() > 1 && range > widestRange) {
						widest = box;
						widestChannel = c;
						widestRange = range;
					}
				}
			}
			if (widest == null) {
				break;
			}
			final int channel = widestChannel;
			widest.sort(Comparator.comparingInt(color -> color[channel]));
			long half = widest.stream().mapToLong(color -> color[3]).sum() / 2;
			int split = 1;
			for (long seen = widest.get(0)[3]; split < widest.size() - 1 && seen < half; split++) {
				seen += widest.get(split)[3];
			}
			boxes.remove(widest);
			boxes.add(new ArrayList<>(widest.subList(0, split)));
			boxes.add(new ArrayList<>(widest.subList(split, widest.size())));
		}
		int size = Math.max(1, boxes.size());
		byte[] r = new byte[size];
		byte[] g = new byte[size];
		byte[] b = new byte[size];
		int[] paletteIndex = new int[1 << 15];
		for (int i = 0; i < boxes.size(); i++) {
			long count = 0, sr = 0, sg = 0, sb = 0;
			for (int[] color : boxes.get(i)) {
				count += color[3];
				sr += (long) color[0] * color[3];
				sg += (long) color[1] * color[3];
				sb += (long) color[2] * color[3];
				paletteIndex[(color[0] << 10) | (color[1] << 5) | color[2]] = i;
			}
			r[i] = (byte) ((sr / count) * 255 / 31);
			g[i] = (byte) ((sg / count) * 255 / 31);
			b[i] = (byte) ((sb / count) * 255 / 31);
		}
		IndexColorModel model = new IndexColorModel(8, size, r, g, b);
		BufferedImage output = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED, model);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int k = key(input.getRGB(x, y));
				output.getRaster().setSample(x, y, 0, histogram[k] > 0 ? paletteIndex[k] : nearest(k, r, g, b));
			}
		}
		return new RenderedOp(output);
	}

	private static int key(int rgb) {
		return ((rgb >> 9) & 0x7C00) | ((rgb >> 6) & 0x3E0) | ((rgb >> 3) & 0x1F);
	}

	private static int range(List<int[]> box, int channel) {
		int min = 31, max = 0;
		for (int[] color : box) {
			min = Math.min(min, color[channel]);
			max = Math.max(max, color[channel]);
		}
		return max - min;
	}

	private static int nearest(int k, byte[] r, byte[] g, byte[] b) {
		int best = 0;
		long bestDistance = Long.MAX_VALUE;
		for (int i = 0; i < r.length; i++) {
			long dr = ((k >> 10) & 31) * 255 / 31 - (r[i] & 0xFF);
			long dg = ((k >> 5) & 31) * 255 / 31 - (g[i] & 0xFF);
			long db = (k & 31) * 255 / 31 - (b[i] & 0xFF);
			long distance = dr * dr + dg * dg + db * db;
			if (distance < bestDistance) {
				best = i;
				bestDistance = distance;
			}
		}
		return best;
	}
}

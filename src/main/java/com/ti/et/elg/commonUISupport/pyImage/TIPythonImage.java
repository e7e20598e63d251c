package com.ti.et.elg.commonUISupport.pyImage;

import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.utils.log.Logger2;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * initialize() fixes the order of work: convert() produces the image that getImage() returns, then
 * processImage() reads it.
 */
public abstract class TIPythonImage {
	
	private final static String logTag = TIPythonImage.class.getSimpleName();

	public enum PaletteType {
		CUSTOM_RLE(1),
		STANDARD(2),
		STANDARD_RLE(3);
		
		private byte id;
		
		PaletteType(int i) {
			id = (byte) i;
		}
		
		public final byte getID() {
			return id;
		}
	}
	
	// Information to be made available
	private PaletteType type = PaletteType.CUSTOM_RLE;
	private BufferedImage originalImage;
	private BufferedImage convertedImage;
	private int width;
	private int height;
	private byte[] pixels = new byte[0];
	
	// Initializer
	public void initialize(PaletteType type, BufferedImage image) {
		this.type = type;
		this.originalImage = image;
		
		width = originalImage.getWidth();
		height = originalImage.getHeight();

		// Must run before processImage(), which works only on the converted image.
		convertedImage = convert(originalImage);
		
		processImage();
	}
	
	// Methods
	protected void setType(PaletteType t) {
		type = t;
	}
	
	public PaletteType getType() {
		return type;
	}
	
	public BufferedImage getOriginalImage() {
		return originalImage;
	}
	
	public int getWidth() {
		return width;
	}
	
	public int getHeight() {
		return height;
	}

	public BufferedImage getImage() {
		return convertedImage;
	}
	
	public byte[] getPixels() {
		return pixels;
	}
	
	protected void setPixels(byte[] data) {
		pixels = Arrays.copyOf(data, data.length);
	}

	/**
	 * Output is a series of packets. A header below 0x80 means header+1 literal bytes follow. A
	 * header of 0x80 or more means the next byte repeats header-0x80+2 times. For example, five 7s
	 * become 0x83 0x07, and three distinct bytes become 0x02 followed by the bytes. data must hold
	 * at least one byte, because data[0] is read unconditionally.
	 */
	protected byte[] compressData(byte[] data) throws IOException {
		// Run Length Compression
		Logger2.info2(logTag, "Running compression...");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		boolean repeat = false;
		int count = 1;
		byte temp = data[0];
		int repeatItemIndex = 0;
		
		for (int j = 1; j < data.length; j++) {
			if (temp != data[j] || repeat) {
				if ((repeat) && (data[j] == temp)) {
					// Increase repeat count
					count++;
				} else {
					if (repeat) {
						// Abandon current repeat processing
						baos.write((count - 2) + 128);
						baos.write(temp);
						// Start counting from current position
						count = 1;
						temp = data[j];
						repeat = false;
						repeatItemIndex = j;
					} else {
						// The literal grows only if the next byte differs. Otherwise it is flushed
						// now so the coming pair can start a repeat.
						if ((j + 1 < data.length) && (data[j] != data[j + 1])) { 							
							// Increase count only if the next value won't repeat
							count++;
							temp = data[j];
						} else {

							baos.write(count - 1);
							byte[] tempArray = new byte[count];
							System.arraycopy(data, repeatItemIndex, tempArray, 0, count);
							baos.write(tempArray);
							// Reset counter
							count = 1;
							temp = data[j];
							repeat = false;
							repeatItemIndex = j;
						}
					}
				}
				if (repeat) {
					// Check that count never goes over +130 (+2 added by fill-up pixels below)
					if ((count & 0xFF) > 0x81) {
						// Process current replica and start a new one
						// For repeats - convention tells the decoder to process 1 more, so add 0x81 instead of 0x80
						baos.write(0xFF);
						baos.write(temp);
						count = 1;
						temp = data[j];
						repeat = false;
						repeatItemIndex = j;
					}
				} else {
					// Not repeat: Count continues to go up until a repeating sequence is found
					// Need to make sure that it does not go over +127
					if ((count & 0xFF) > 0x80) {
						baos.write(0x7F);
						byte[] tempArray = new byte[128];
						System.arraycopy(data, repeatItemIndex, tempArray, 0, 128);
						baos.write(tempArray);
						// Reset
						count = 1;
						temp = data[j];
						repeat = false;
						repeatItemIndex = j;
					}
				}
			} else {
				// When there are at least 2 consecutively repeating values
				repeat = true;
				count++;

			}
		}
		if (repeat) {
			baos.write((count - 2) + 128);
			baos.write(temp);
		} else {
			// Need to write out the partial literal run stored in count
			baos.write(count - 1);
			byte[] tempArray = new byte[count]; 
			System.arraycopy(data, repeatItemIndex, tempArray, 0, count);
			baos.write(tempArray);
		}

		Logger2.debug(logTag, "Initial data size=" + data.length + ", Compressed data size=" + baos.size());
		return baos.toByteArray();
	}

	/**
	 * Layout is 3-byte width, 3-byte height, palette type, subclass data, then pixels, all
	 * prefixed by a 2-byte size and the name.
	 */
	public byte[] getFormattedData() throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// Width
		int width = getWidth();
		// Little endian, and only the low 24 bits are kept.
		baos.write(width & 0xFF);
		baos.write((width >> 8) & 0xFF);
		baos.write((width >> 16) & 0xFF);

		// Height
		int height = getHeight();
		baos.write(height & 0xFF);
		baos.write((height >> 8) & 0xFF);
		baos.write((height >> 16) & 0xFF);

		// Palette type
		baos.write(getType().getID());

		// Additional Data
		additionalData(baos);
		
		// Pixel Data
		baos.write(getPixels());

		String name = TIVar.APPVAR_ID.PYTHON_IMAGE.toString();
		byte[] data = baos.toByteArray();

		// Name plus data must fit the 16-bit size prefix.
		if (data.length+name.length() > 65535) {
			throw new IOException("Data length exceeds size supported.");
		}

		int size = data.length + name.length();
		byte[] varData = new byte[size+2];

		// Little-endian size in the first two bytes
		varData[0] = (byte) size;
		varData[1] = (byte) (size>>8);

		// And then add 'name' and 'data'
		System.arraycopy(name.getBytes(), 0, varData, 2, name.length());
		System.arraycopy(data, 0, varData, 2+name.length(), data.length);

		return varData;
	}
	
	// Abstracts - Subclass specific processing required
	protected abstract BufferedImage convert(BufferedImage original);
	
	protected abstract void processImage();
	
	protected abstract void additionalData(ByteArrayOutputStream baos) throws IOException;
	
}

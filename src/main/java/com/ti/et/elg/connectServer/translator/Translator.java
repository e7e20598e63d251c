package com.ti.et.elg.connectServer.translator;

import com.ti.eps.calc.ti83Plus.Ti83PlusTokenString;
import com.ti.et.elg.connectServer.exports.TIImage;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.exports.TranslatorInterface;
import com.ti.et.utils.log.Logger2;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Converts between what a user sees and what the calculator holds: variable names (display name and token object
 * name), text, programs (text and tokens) and screen images.
 */
public class Translator implements TranslatorInterface {

	private static final String logTag = Translator.class.getSimpleName();

	/** image data encoded as PNG */
	public static final int IMAGE_FORMAT_PNG = 0;
	/** image data as the CE screen holds it: 2 bytes a pixel, RGB 5-6-5, little-endian, row by row */
	public static final int IMAGE_FORMAT_RGB565 = 1;

	/** status of a name or program that cannot be converted */
	private static final int STATUS_INVALID = 115;
	/** status of a conversion between formats that are not known */
	private static final int STATUS_UNKNOWN_FORMAT = 1;

	/** the program tokens of one byte and their text */
	private static final String[][] PROGRAM_TOKENS = {
		{ "04", "\u2192" }, { "06", "[" }, { "07", "]" }, { "08", "{" }, { "09", "}" }, { "10", "(" }, { "11", ")" },
		{ "29", " " }, { "2A", "\"" }, { "2B", "," }, { "2D", "!" }, { "3A", "." }, { "3E", ":" }, { "3F", "\n" },
		{ "5B", "\u03b8" }, { "6A", "=" }, { "6B", "<" }, { "6C", ">" }, { "6D", "\u2264" }, { "6E", "\u2265" },
		{ "6F", "\u2260" }, { "70", "+" }, { "71", "-" }, { "82", "*" }, { "83", "/" }, { "AF", "?" }, { "F0", "^" },
		{ "CE", "If " }, { "CF", "Then" }, { "D0", "Else" }, { "D1", "While " }, { "D2", "Repeat " }, { "D3", "For(" },
		{ "D4", "End" }, { "D5", "Return" }, { "D6", "Lbl " }, { "D7", "Goto " }, { "D8", "Pause " }, { "D9", "Stop" },
		{ "DC", "Input " }, { "DD", "Prompt " }, { "DE", "Disp " }, { "E1", "ClrHome" } };

	private static final Translator instance = new Translator();

	private Translator() {
	}

	public static Translator getInstance() {
		return instance;
	}

	@Override
	public TIStatus getObjectNameFromDisplayableName(TIVar var) {
		String displayName = var.getDeviceFileName();
		if (displayName == null || displayName.isEmpty()) {
			return new TIStatus(STATUS_INVALID);
		}
		byte[] tokens = new Ti83PlusTokenString(displayName).toBytes();
		if (tokens.length == 0 || tokens.length > 8) {
			Logger2.debug(logTag, "Invalid variable name: " + displayName);
			return new TIStatus(STATUS_INVALID);
		}
		var.setObjectName(new String(tokens, StandardCharsets.ISO_8859_1));
		return new TIStatus(0);
	}

	@Override
	public TIStatus getDisplayableNamefromObjectName(TIVar var) {
		String objectName = var.getObjectName();
		if (objectName == null || objectName.isEmpty()) {
			return new TIStatus(STATUS_INVALID);
		}
		var.setDeviceFileName(new Ti83PlusTokenString(objectName.getBytes(StandardCharsets.ISO_8859_1)).toString());
		return new TIStatus(0);
	}

	@Override
	public TIStatus convertImage(TIImage image, int exportType, int importType) {
		if (exportType == importType) {
			return new TIStatus(0);
		}
		try {
			if (importType == IMAGE_FORMAT_RGB565 && exportType == IMAGE_FORMAT_PNG) {
				byte[] raw = image.getImageData();
				int width = image.getPixelsWide();
				int height = image.getPixelsHeight();
				BufferedImage png = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
				for (int i = 0; i < width * height && 2 * i + 1 < raw.length; i++) {
					int pixel = (raw[2 * i] & 0xFF) | ((raw[2 * i + 1] & 0xFF) << 8);
					png.setRGB(i % width, i / width,
							((pixel >> 11) & 0x1F) << 19 | ((pixel >> 5) & 0x3F) << 10 | (pixel & 0x1F) << 3);
				}
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(png, "png", out);
				image.setImageData(out.toByteArray());
				return new TIStatus(0);
			}
			if (importType == IMAGE_FORMAT_PNG && exportType == IMAGE_FORMAT_RGB565) {
				BufferedImage png = ImageIO.read(new ByteArrayInputStream(image.getImageData()));
				byte[] raw = new byte[2 * png.getWidth() * png.getHeight()];
				for (int i = 0; i < png.getWidth() * png.getHeight(); i++) {
					int rgb = png.getRGB(i % png.getWidth(), i / png.getWidth());
					int pixel = ((rgb >> 19) & 0x1F) << 11 | ((rgb >> 10) & 0x3F) << 5 | ((rgb >> 3) & 0x1F);
					raw[2 * i] = (byte) pixel;
					raw[2 * i + 1] = (byte) (pixel >> 8);
				}
				image.setPixelsWide((short) png.getWidth());
				image.setPixelsHeight((short) png.getHeight());
				image.setImageData(raw);
				return new TIStatus(0);
			}
		} catch (IOException | RuntimeException e) {
			Logger2.error(logTag, "Unable to convert the image", e);
			return new TIStatus(STATUS_INVALID);
		}
		return new TIStatus(STATUS_UNKNOWN_FORMAT);
	}

	@Override
	public byte[] unicodeTextToCalcText(byte[] text) {
		return new Ti83PlusTokenString(new String(text, StandardCharsets.UTF_8)).toBytes();
	}

	@Override
	public byte[] calcTextToUnicodeText(byte[] calcText) {
		return new Ti83PlusTokenString(calcText).toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * Tokenizes a program's text: capitals, digits, the operators and the commands of {@link #PROGRAM_TOKENS}.
	 * @return the program data (2-byte length, tokens) with status 0, or status 115 at the first text that is no token
	 */
	@Override
	public TIProgramDataHolder textToProgram(String basicText, int type) {
		ByteArrayOutputStream tokens = new ByteArrayOutputStream();
		int pos = 0;
		while (pos < basicText.length()) {
			int length = 0;
			int token = -1;
			for (String[] entry : PROGRAM_TOKENS) {
				if (entry[1].length() > length && basicText.startsWith(entry[1], pos)) {
					length = entry[1].length();
					token = Integer.parseInt(entry[0], 16);
				}
			}
			char c = basicText.charAt(pos);
			if (token < 0 && ((c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))) {
				length = 1;
				token = c;
			}
			if (token < 0) {
				Logger2.debug(logTag, "No token for the program text at " + pos);
				return new TIProgramDataHolder(basicText, null, type, new TIStatus(STATUS_INVALID));
			}
			tokens.write(token);
			pos += length;
		}
		byte[] data = new byte[tokens.size() + 2];
		data[0] = (byte) tokens.size();
		data[1] = (byte) (tokens.size() >> 8);
		System.arraycopy(tokens.toByteArray(), 0, data, 2, tokens.size());
		return new TIProgramDataHolder(basicText, data, type, new TIStatus(0));
	}

	/**
	 * Turns the program data (2-byte length, tokens) into text.
	 * @return the text with status 0, or status 115 at the first token that is not known
	 */
	@Override
	public TIProgramDataHolder programToText(byte[] program) {
		StringBuilder text = new StringBuilder();
		byte[] tokens = Arrays.copyOfRange(program, 2, Math.min(program.length, 2 + ((program[0] & 0xFF) | ((program[1] & 0xFF) << 8))));
		for (byte b : tokens) {
			int token = b & 0xFF;
			String tokenText = null;
			for (String[] entry : PROGRAM_TOKENS) {
				if (Integer.parseInt(entry[0], 16) == token) {
					tokenText = entry[1];
				}
			}
			if (tokenText == null && ((token >= 'A' && token <= 'Z') || (token >= '0' && token <= '9'))) {
				tokenText = String.valueOf((char) token);
			}
			if (tokenText == null) {
				return new TIProgramDataHolder(text.toString(), program, 0, new TIStatus(STATUS_INVALID));
			}
			text.append(tokenText);
		}
		return new TIProgramDataHolder(text.toString(), program, 0, new TIStatus(0));
	}
}

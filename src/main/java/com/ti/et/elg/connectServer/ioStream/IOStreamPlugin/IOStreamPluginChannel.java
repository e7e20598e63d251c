/*
 * Links an application to a java.nio Pipe: writes go into a PipedOutputStream that openStream
 * creates, and reads come from the pipe's source through the InputStreamWithTimeout that setPipe
 * builds. Call openStream before setPipe, because the framing mode taken from the stream name is
 * fixed when that reader is built.
 */
package com.ti.et.elg.connectServer.ioStream.IOStreamPlugin;

import com.ti.et.elg.connectServer.exports.IOStreamInterface;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.ioStream.carsEmuIO.CarsEmuIO;
import com.ti.et.utils.log.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedOutputStream;
import java.nio.channels.Pipe;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IOStreamPluginChannel implements IOStreamInterface, CarsEmuIO {

	private InputStreamWithTimeout input = null;
	private PipedOutputStream output = null;
	private final Logger logger = Logger.getLogger(getClass().getSimpleName());
	private boolean carsMode = false;
	private volatile boolean disconnected = false;
	
	@Override
	public TIStatus openStream(String streamName) {
	    if (streamName == null || streamName.isEmpty()) {
	    	logger.log(Level.SEVERE, "openStream with null or empty streamID");
	        return new TIStatus(1);
	    }
	    // Names containing PCE or 82PY select the framed read, which uses a 5-byte header holding
	    // a big-endian body length, instead of a plain read.
	    carsMode = streamName.contains("PCE") || streamName.contains("82PY");
		if (output == null) {
			output = new PipedOutputStream();
		}
		return new TIStatus(0);
	}

	@Override
	public TIStatus closeStream(String streamName) {
		try {
			// Both streams must already exist, so openStream and a successful setPipe must come
			// first.
			input.close();
			output.close();
		} catch (IOException e) {
			Logger2.error(IOStreamPluginChannel.class.getSimpleName(), e.getMessage());
		}
		
		return new TIStatus(0);
	}

	@Override
	public InputStream getDataIn() {
		return input;
	}

	@Override
	public OutputStream getDataOut() {
		return output;
	}

	@Override
	public void setDataIn(OutputStream os) {

	}


	/**
	 * Sets the input of this plugin to read from the source end of the given pipe.
	 */
	@SuppressWarnings("resource")
    public void setPipe(Pipe pipe) {
    	try {
	        final int siaTimeout = 4000;
        	// 4000 ms gives 200 polls of 20 ms each; every readBytes call replaces this timeout
        	// with its own.
        	input = new InputStreamWithTimeout(pipe, siaTimeout, carsMode);
        } catch (IOException e) {
        	logger.log(Level.SEVERE, "Error setting pipe: " + e.getMessage(), e);
        }
    }

	@Override
	public int writeBytes(byte[] bytes, int len) { //len is the length in bytes starting from the beginning.
	       logger.log(Level.FINEST, "\nApp[output] writeBytes[" + bytes.length + "]" + formatHex(bytes));
	       // Returns 0 on success and also when disconnected, when nothing is written; 3 means the
	       // write failed.
	       int err = 0;
	       if (disconnected == false) {
	            try {
	                output.write(bytes, 0, len);
	            } catch (IOException e) {
	                logger.log(Level.SEVERE,  "Error writing bytes: " + e.getMessage(), e);
	                err = 3;
	            }
	        }
   		return err;
	}
	
    @Override
	public byte[] readBytes(int len, int timeout) {
		// Stays null, and is returned as null, when disconnected or when len is not positive.
		byte[] bytes = null;
        byte[] errBytes = {0,0};
        if (disconnected == false) {
            if (len > 0) {
                bytes = new byte[len];
                try {
                    // A timeout under 20 ms gives zero polls, so the read throws at once and the
                    // caller gets the status bytes {2, 0}.
                    input.setTimeout(timeout);
                    int result = input.read(bytes, 0, len);
                    if (result > 0) {
                        // prefix the data with a two-byte status of zero
                        byte[] b = new byte[result + 2];
                        System.arraycopy(bytes, 0, b, 2, result);
                        bytes = b;
                    }
                } catch (IOException e) {
                    logger.log(Level.SEVERE,  "Error reading bytes: " + e.getMessage(), e);
                    // two-byte error status 2, low byte first
                    for (int i = 0; i < 2; i++) {
                        // i=0 gives 2 >>> 0 = 2 and i=1 gives 2 >>> 8 = 0, so errBytes becomes {2,
                        // 0}.
                        errBytes[i] = (byte) (2 >>> (i << 3));
                    }
                    bytes = errBytes;
                }
                logger.log(Level.FINEST, "\nApp[input] readBytes[" + (bytes.length - 2) + "]" + formatHex(bytes));
            }
        }
		return bytes;
	}

    private static String formatHex(byte[] bytes)
    {
        StringBuilder result = new StringBuilder(bytes.length  << 1);
        int i = 1;
        result.append("\n");
        for (byte b : bytes)
        {
            result.append(String.format("%02x", b & 0xFF) + " ");
            // A newline follows every 16th byte, and the loop stops after 80 bytes, when i reaches
            // 81.
            if (i++%16 == 0) result.append("\n");
            if (i > 80) {
                break;
            }

        }
        return result.toString();
    }

    @Override
    public void forceDisconnect() {
        disconnected = true;
        // The flag is set first so that later reads and writes skip the pipe. The input call then
        // wakes any polling read, which throws, so readBytes returns status 2 without waiting out
        // the timeout.
        input.forceDisconnect();
    }
}

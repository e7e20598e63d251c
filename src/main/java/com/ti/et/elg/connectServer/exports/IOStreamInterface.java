package com.ti.et.elg.connectServer.exports;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * getDataIn returns an InputStream to read from, while setDataIn takes an OutputStream that
 * receives the incoming data.
 */
public interface IOStreamInterface {
	/**
	 * Open stream to communicate with the device
	 * @param message can be used to send extra info to open stream
	 * @return status of the command
	 */
	public TIStatus openStream(String message);
	
	/**
	 * Close an open stream
	 * @param message can be used to send extra info to close stream
	 * @return status of the command
	 */
	public TIStatus closeStream(String message);
	
	/**
	 * Get an InputStream to get data from the device
	 * @return InputStream
	 */
	public InputStream getDataIn();
	
	/**
	 * Get an OutputStream to send data to the device
	 * @return OutputStream
	 */
	public OutputStream getDataOut();
	
	/**
	 * Sets the OutputStream that receives the incoming data
	 * @param dataIn the stream to store the data in
	 */
	public void setDataIn(OutputStream dataIn);
}

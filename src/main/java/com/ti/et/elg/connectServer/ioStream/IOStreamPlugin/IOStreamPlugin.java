/*
 * Exposes two piped byte streams through the stream interface. openStream creates the output pipe
 * on its first call and reuses it afterwards, and setDataIn connects a new input pipe to the
 * writer end the caller supplies. Open and close always report status 0, and close releases
 * nothing.
 */
package com.ti.et.elg.connectServer.ioStream.IOStreamPlugin;

import com.ti.et.elg.connectServer.exports.IOStreamInterface;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.utils.log.Logger2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

/**
 * A simple IO Stream that wraps a pipe.
 */
@Deprecated
public class IOStreamPlugin implements IOStreamInterface {
	private PipedInputStream dataIn = null;
	private PipedOutputStream dataOut = null;
	
	@Override
	public TIStatus openStream(String streamName) {
		if (dataOut == null) {
			dataOut = new PipedOutputStream();
		}
		
		return new TIStatus(0);
	}

	@Override
	public TIStatus closeStream(String streamName) {
		return new TIStatus(0);
	}

	@Override
	public InputStream getDataIn() {
		return dataIn;
	}

	@Override
	public OutputStream getDataOut() {
		return dataOut;
	}

	@Override
	public void setDataIn(OutputStream os) {
		
		try {
			// The argument must be a PipedOutputStream that is not yet connected; if connecting
			// throws IOException, dataIn keeps its previous value.
			dataIn = new PipedInputStream( (PipedOutputStream) os);
		} catch (IOException e) {
			Logger2.error(IOStreamPlugin.class.getSimpleName(), e.getMessage());
		}
	}

}

package com.ti.et.elg.connectServer.ioStream.IOStreamPlugin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.ByteBuffer;
import java.nio.channels.Pipe;

import org.junit.jupiter.api.Test;

/**
 * Reads from the emulator's pipe: into the part of the buffer asked for, and with the status prefix the native
 * reader expects even for one byte.
 */
class IOStreamPluginChannelTest {

	@Test
	void aDbusReadFillsTheRequestedPartOfTheBuffer() throws Exception {
		Pipe pipe = Pipe.open();
		pipe.sink().write(ByteBuffer.wrap(new byte[] { 1, 2, 3, 4 }));
		InputStreamWithTimeout in = new InputStreamWithTimeout(pipe, 200, false);
		byte[] buffer = new byte[5];

		// Only buffer[2] and buffer[3] change. Bytes 3 and 4 stay in the pipe.
		assertEquals(2, in.read(buffer, 2, 2));
		assertArrayEquals(new byte[] { 0, 0, 1, 2, 0 }, buffer);
	}

	@Test
	void aOneByteReadKeepsTheStatusPrefix() throws Exception {
		Pipe pipe = Pipe.open();
		pipe.sink().write(ByteBuffer.wrap(new byte[] { 9 }));
		IOStreamPluginChannel channel = new IOStreamPluginChannel();
		channel.openStream("TI84");
		channel.setPipe(pipe);

		// Four bytes are asked for and only one is present, so the result is 2 prefix bytes + 1
		// data byte = 3.
		assertArrayEquals(new byte[] { 0, 0, 9 }, channel.readBytes(4, 200));
	}
}

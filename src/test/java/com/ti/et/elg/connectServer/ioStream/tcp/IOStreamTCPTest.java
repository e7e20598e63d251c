package com.ti.et.elg.connectServer.ioStream.tcp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

/**
 * The debug link to the TCP server on localhost:6969, through its CarsEmuIO side.
 */
class IOStreamTCPTest {

	@Test
	void withoutAServerNothingIsReadOrWritten() {
		IOStreamTCP stream = new IOStreamTCP();
		// With no server, the read returns an empty array and the write returns -1, and neither
		// throws.
		assertEquals(0, stream.readBytes(200, 16).length);
		assertEquals(-1, stream.writeBytes(new byte[] { 1, 2 }, 2));
	}

	@Test
	void atMostTheRequestedBytesAreReadUntilTheServerCloses() throws Exception {
		// Binds the port IOStreamTCP connects to. The test fails if another process already holds
		// 6969.
		try (ServerSocket server = new ServerSocket(6969, 1, InetAddress.getByName("localhost"))) {
			Thread serve = new Thread(() -> {
				try (Socket client = server.accept()) {
					// Try-with-resources closes the socket after the six bytes, which ends the
					// reads below.
					client.getOutputStream().write(new byte[] { 1, 2, 3, 4, 5, 6 });
				} catch (Exception e) {
					// An exception here ends only the server thread. The test sees it through the
					// reads failing.
					throw new IllegalStateException(e);
				}
			});
			serve.start();
			IOStreamTCP stream = new IOStreamTCP();

			// The first read is capped at the 4 asked for. The next gets the remaining 2 though 16
			// are asked, and a read after the close is empty.
			assertArrayEquals(new byte[] { 1, 2, 3, 4 }, stream.readBytes(2000, 4));
			assertArrayEquals(new byte[] { 5, 6 }, stream.readBytes(2000, 16));
			assertEquals(0, stream.readBytes(2000, 16).length);
			serve.join(5000);
		}
	}
}

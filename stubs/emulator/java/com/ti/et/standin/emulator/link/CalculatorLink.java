/*
 * Stand-in (not the maker's code): the calculator end of the link of the stand-in emulator plug-in. It answers the
 * host's link library (stubs/dbus, com.ti.eps.calc) from a variable store. It uses JDK classes only, because it
 * runs inside the emulator plug-in's class loader (parent = the application loader).
 *
 * Contract with the emulator plug-in, which owns the emulator class and calls this link end:
 *  - new CalculatorLink(String modelName): "TI84" (any name without "PCE" or "82PY") speaks the DBUS packet layout
 *    of DBUSController; a CE name (containing "PCE" or "82PY") speaks the same packets inside CARS frames in both
 *    directions (5-byte header: bytes 0-3 the big-endian length of the body, 0 to 65535, byte 4 the frame kind,
 *    0 for link data; then the body), as the host's DeviceComm reads and writes them, and reports a TI-84 Plus CE.
 *  - java.nio.channels.Pipe getPipe(): calculator -> host bytes are written on its sink (a new pipe once the host
 *    has closed the source of the old one).
 *  - void setDataIn(java.io.OutputStream hostOut): the host's unconnected PipedOutputStream; a PipedInputStream is
 *    connected to it and read by one long-lived thread that answers the host.
 *  - void setKeyListener(java.util.function.IntConsumer): key codes received over the link go to the emulator.
 *  - void close().
 */
package com.ti.et.standin.emulator.link;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.channels.Pipe;
import java.util.List;
import java.util.function.IntConsumer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The calculator end of the link: packets of machine id, command, 2-byte little-endian length and, for VAR, DATA,
 * SKP, DEL, REQ and RTS, the data and a 2-byte checksum (sum of the data bytes). The calculator writes machine id
 * 0x73; for a CE model the packets travel inside CARS frames. A request the calculator cannot serve is refused with
 * SKP [reason]; a packet with a wrong checksum is answered with ERR; a packet that does not fit the transaction under
 * way ends it and starts a new one.
 */
public class CalculatorLink {

	private static final Logger logger = Logger.getLogger(CalculatorLink.class.getSimpleName());

	private static final int MACHINE_ID = 0x73;
	private static final int CMD_VAR = 0x06;
	private static final int CMD_CTS = 0x09;
	private static final int CMD_DATA = 0x15;
	private static final int CMD_VER = 0x2D;
	private static final int CMD_SKP = 0x36;
	private static final int CMD_ACK = 0x56;
	private static final int CMD_ERR = 0x5A;
	private static final int CMD_RDY = 0x68;
	private static final int CMD_KEY = 0x87;
	private static final int CMD_DEL = 0x88;
	private static final int CMD_EOT = 0x92;
	private static final int CMD_REQ = 0xA2;
	private static final int CMD_RTS = 0xC9;

	private static final int TYPE_DIRECTORY = 0x19;
	private static final int SKIP_EXIT = 0x01;
	private static final int SKIP_NOT_FOUND = 0x02;
	private static final int SKIP_OUT_OF_MEMORY = 0x03;

	/** TI-84 Plus: OS 2.55, boot code 1.02, English, hardware revision value 2 */
	private static final byte[] VERSION = { 2, 55, 1, 2, 0x09, 2 };
	/** TI-84 Plus CE: OS 5.8, boot code 5.3, English, hardware revision value 6 */
	private static final byte[] CE_VERSION = { 5, 8, 5, 3, 0x09, 6 };

	private static final int CARS_HEADER_SIZE = 5;
	private static final int CARS_MAX_BODY = 0xFFFF;
	private static final int CARS_FRAME_DATA = 0;

	private final boolean carsFramed;
	private final byte[] version;
	private final VariableStore store = new VariableStore(24300, 491520);
	private Pipe pipe;
	private volatile PipedInputStream fromHost;
	private volatile IntConsumer keyListener;
	private volatile boolean closed = false;

	/** a packet from the host */
	private static final class Packet {
		private final int command;
		private final int value;
		private final byte[] data;

		private Packet(int command, int value, byte[] data) {
			this.command = command;
			this.value = value;
			this.data = data;
		}
	}

	/** ends the transaction under way; the packet that ended it, if any, starts the next one */
	private static final class Abort extends Exception {
		private static final long serialVersionUID = 1L;
		private final transient Packet next;

		private Abort(Packet next) {
			this.next = next;
		}
	}

	public CalculatorLink(String modelName) {
		carsFramed = modelName.contains("PCE") || modelName.contains("82PY");
		// The version sent for VER is fixed for each model family; a real calculator reports the
		// OS and boot code it actually runs.
		version = carsFramed ? CE_VERSION : VERSION;
		pipe = openPipe();
	}

	private static Pipe openPipe() {
		try {
			return Pipe.open();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public synchronized Pipe getPipe() {
		if (!pipe.source().isOpen()) {
			pipe = openPipe();
		}
		return pipe;
	}

	public void setKeyListener(IntConsumer keyListener) {
		this.keyListener = keyListener;
	}

	public void setDataIn(OutputStream hostOut) {
		final PipedInputStream stream;
		try {
			stream = new PipedInputStream((PipedOutputStream) hostOut, 0x10000);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		fromHost = stream;
		Thread reader = new Thread("calculator link") {
			@Override
			public void run() {
				serve(stream);
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	public void close() {
		closed = true;
		try {
			PipedInputStream stream = fromHost;
			if (stream != null) {
				stream.close();
			}
			synchronized (this) {
				pipe.sink().close();
				pipe.source().close();
			}
		} catch (IOException e) {
			logger.log(Level.FINE, "close: " + e.getMessage());
		}
	}

	/**
	 * Answers the host's packets until the stream is closed or replaced.
	 */
	private void serve(PipedInputStream stream) {
		InputStream in = carsFramed ? new CarsFrames(stream) : stream;
		Packet next = null;
		try {
			while (!closed && stream == fromHost) {
				Packet packet = (next != null) ? next : read(in);
				next = null;
				if (packet == null) {
					continue;
				}
				try {
					handle(in, packet);
				} catch (Abort abort) {
					next = abort.next;
				}
			}
		} catch (IOException e) {
			logger.log(Level.FINE, "link closed: " + e.getMessage());
		}
	}

	private void handle(InputStream in, Packet p) throws IOException, Abort {
		switch (p.command) {
		case CMD_RDY:
			send(CMD_ACK, 0x01); // bit 0: OS present
			break;
		case CMD_VER:
			send(CMD_ACK, 0);
			expect(in, CMD_CTS);
			send(CMD_ACK, 0);
			send(CMD_DATA, version);
			expect(in, CMD_ACK);
			break;
		case CMD_KEY:
			IntConsumer listener = keyListener;
			if (listener != null) {
				listener.accept(p.value);
			}
			send(CMD_ACK, 0);
			break;
		case CMD_REQ:
			send(CMD_ACK, 0);
			if ((p.data[2] & 0xFF) == TYPE_DIRECTORY) {
				sendDirectory(in);
			} else {
				sendVariable(in, name(p.data), p.data[2] & 0xFF);
			}
			break;
		case CMD_RTS:
			receiveVariable(in, p.data);
			break;
		case CMD_DEL:
			send(CMD_ACK, 0);
			if (store.delete(name(p.data), p.data[2] & 0xFF)) {
				send(CMD_ACK, 0);
			} else {
				refuse(in, VariableStore.isSystem(p.data[2] & 0xFF) ? SKIP_EXIT : SKIP_NOT_FOUND);
			}
			break;
		default:
			logger.log(Level.FINE, "ignored packet 0x" + Integer.toHexString(p.command));
			break;
		}
	}

	private void sendDirectory(InputStream in) throws IOException, Abort {
		int free = store.getFreeRAM();
		send(CMD_DATA, new byte[] { (byte) free, (byte) (free >> 8) });
		expect(in, CMD_ACK);
		for (VariableStore.Variable v : store.list()) {
			send(CMD_VAR, header(v.size(), v.getType(), v.getName(), v.getVersion(), v.isArchived()));
			expect(in, CMD_ACK);
		}
		send(CMD_EOT, 0);
		expect(in, CMD_ACK);
	}

	private void sendVariable(InputStream in, byte[] name, int type) throws IOException, Abort {
		VariableStore.Variable v = store.find(name, type);
		if (v == null) {
			refuse(in, SKIP_NOT_FOUND);
			return;
		}
		List<byte[]> blocks = v.getBlocks();
		boolean app = type == VariableStore.TYPE_FLASH_APPLICATION;
		for (int i = 0; i < (app ? blocks.size() : 1); i++) {
			byte[] data = blocks.get(i);
			send(CMD_VAR, header(data.length, type, v.getName(), app ? i : v.getVersion(), v.isArchived()));
			expect(in, CMD_ACK);
			expect(in, CMD_CTS);
			send(CMD_ACK, 0);
			send(CMD_DATA, data);
			expect(in, CMD_ACK);
		}
		if (app) {
			send(CMD_EOT, 0);
			expect(in, CMD_ACK);
		}
	}

	private void receiveVariable(InputStream in, byte[] h) throws IOException, Abort {
		int size = (h[0] & 0xFF) | ((h[1] & 0xFF) << 8);
		int type = h[2] & 0xFF;
		boolean archived = (h[12] & 0x80) != 0;
		boolean app = type == VariableStore.TYPE_FLASH_APPLICATION;
		send(CMD_ACK, 0);
		boolean fits = (app && h[11] != 0) ? size <= store.getFreeArchive() : store.fits(name(h), type, archived, size);
		if (!fits) {
			refuse(in, SKIP_OUT_OF_MEMORY);
			return;
		}
		send(CMD_CTS, 0);
		expect(in, CMD_ACK);
		byte[] data = expect(in, CMD_DATA).data;
		send(CMD_ACK, 0);
		expect(in, CMD_EOT);
		if (app) {
			store.putBlock(name(h), h[11] & 0xFF, data);
		} else {
			store.put(name(h), type, h[11] & 0xFF, archived, data);
		}
		send(CMD_ACK, 0);
	}

	private void refuse(InputStream in, int reason) throws IOException, Abort {
		send(CMD_SKP, new byte[] { (byte) reason });
		expect(in, CMD_ACK);
	}

	private static byte[] header(int size, int type, byte[] name, int version, boolean archived) {
		byte[] h = new byte[13];
		h[0] = (byte) size;
		h[1] = (byte) (size >> 8);
		h[2] = (byte) type;
		System.arraycopy(name, 0, h, 3, 8);
		h[11] = (byte) version;
		h[12] = (byte) (archived ? 0x80 : 0x00);
		return h;
	}

	private static byte[] name(byte[] header) {
		byte[] name = new byte[8];
		System.arraycopy(header, 3, name, 0, 8);
		return name;
	}

	private Packet expect(InputStream in, int command) throws IOException, Abort {
		Packet p = read(in);
		if (p == null || p.command != command) {
			throw new Abort(p);
		}
		return p;
	}

	/**
	 * @return the next packet, or null if its checksum was wrong (answered with ERR)
	 */
	private Packet read(InputStream in) throws IOException {
		byte[] h = readFully(in, 4);
		int command = h[1] & 0xFF;
		int value = (h[2] & 0xFF) | ((h[3] & 0xFF) << 8);
		byte[] data = null;
		if (command == CMD_VAR || command == CMD_DATA || command == CMD_SKP || command == CMD_DEL
				|| command == CMD_REQ || command == CMD_RTS) {
			data = readFully(in, value);
			byte[] sum = readFully(in, 2);
			if (((sum[0] & 0xFF) | ((sum[1] & 0xFF) << 8)) != checksum(data)) {
				send(CMD_ERR, 0);
				return null;
			}
		}
		return new Packet(command, value, data);
	}

	/**
	 * Reads from the host's pipe. The JDK pipe reports a dead writer while it is empty and the host thread that
	 * wrote last has ended; the next host thread writes again, so the read waits and tries again.
	 */
	private byte[] readFully(InputStream in, int length) throws IOException {
		byte[] buffer = new byte[length];
		int done = 0;
		while (done < length) {
			int n;
			try {
				n = in.read(buffer, done, length - done);
			} catch (IOException e) {
				if (closed || in != fromHost || "Pipe closed".equals(e.getMessage())) {
					throw e;
				}
				pause();
				continue;
			}
			if (n < 0) {
				throw new IOException("the host closed the link");
			}
			done += n;
		}
		return buffer;
	}

	/**
	 * The bodies of the CARS frames the host writes, as one stream of bytes.
	 */
	private final class CarsFrames extends InputStream {
		private final PipedInputStream frames;
		private int bodyLeft = 0;

		private CarsFrames(PipedInputStream frames) {
			this.frames = frames;
		}

		@Override
		public int read() throws IOException {
			return readFully(this, 1)[0] & 0xFF;
		}

		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			while (bodyLeft == 0) {
				awaitFrame();
				byte[] h = readFully(frames, CARS_HEADER_SIZE);
				bodyLeft = ((h[0] & 0xFF) << 24) | ((h[1] & 0xFF) << 16) | ((h[2] & 0xFF) << 8) | (h[3] & 0xFF);
			}
			awaitFrame();
			byte[] body = readFully(frames, Math.min(len, bodyLeft));
			System.arraycopy(body, 0, b, off, body.length);
			bodyLeft -= body.length;
			return body.length;
		}

		/**
		 * Waits for bytes by polling: the host writes its frames without a flush, which would wake a blocked read of
		 * the piped stream only after a second.
		 */
		private void awaitFrame() throws IOException {
			while (frames.available() == 0) {
				if (closed || frames != fromHost) {
					throw new IOException("the link is closed");
				}
				pause();
			}
		}
	}

	private static void pause() throws IOException {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException("interrupted", e);
		}
	}

	/**
	 * @return the bytes in CARS frames of at most 65535 bytes of body each
	 */
	private static byte[] frames(byte[] bytes) {
		ByteArrayOutputStream frames = new ByteArrayOutputStream(bytes.length + CARS_HEADER_SIZE);
		for (int at = 0; at < bytes.length; at += CARS_MAX_BODY) {
			int length = Math.min(CARS_MAX_BODY, bytes.length - at);
			frames.write(length >> 24);
			frames.write(length >> 16);
			frames.write(length >> 8);
			frames.write(length);
			frames.write(CARS_FRAME_DATA);
			frames.write(bytes, at, length);
		}
		return frames.toByteArray();
	}

	private static int checksum(byte[] data) {
		int sum = 0;
		for (byte b : data) {
			sum += b & 0xFF;
		}
		return sum & 0xFFFF;
	}

	private void send(int command, int value) throws IOException {
		write(new byte[] { (byte) MACHINE_ID, (byte) command, (byte) value, (byte) (value >> 8) });
	}

	private void send(int command, byte[] data) throws IOException {
		ByteArrayOutputStream packet = new ByteArrayOutputStream(data.length + 6);
		packet.write(MACHINE_ID);
		packet.write(command);
		packet.write(data.length);
		packet.write(data.length >> 8);
		packet.write(data);
		int sum = checksum(data);
		packet.write(sum);
		packet.write(sum >> 8);
		write(packet.toByteArray());
	}

	private void write(byte[] bytes) throws IOException {
		Pipe.SinkChannel sink;
		synchronized (this) {
			sink = pipe.sink();
		}
		ByteBuffer buffer = ByteBuffer.wrap(carsFramed ? frames(bytes) : bytes);
		while (buffer.hasRemaining()) {
			sink.write(buffer);
		}
	}
}

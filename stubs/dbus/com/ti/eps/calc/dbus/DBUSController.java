/*
 * Stand-in for the maker's link library com.ti.eps.calc (not the maker's code): only the members the program calls,
 * doing real transfers over the two streams it is given with the TI link packet layout (see DBUSController).
 */
package com.ti.eps.calc.dbus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import com.ti.eps.calc.dbus.exceptions.RtsOrSendTooBigException;
import com.ti.eps.calc.dbus.exceptions.TimeoutException;
import com.ti.eps.calc.ti83Plus.Ti83PlusDeviceFile;
import com.ti.eps.calc.ti83Plus.Ti83PlusFontString;
import com.ti.eps.calc.ti83Plus.Ti83PlusTokenString;

/**
 * The link to one calculator over a pair of streams.
 * <p>
 * Packets: machine id, command, 2-byte little-endian length, then for the commands that carry data (VAR, DATA, SKP,
 * DEL, REQ, RTS) the data and a 2-byte little-endian checksum, the sum of the data bytes. The other commands carry a
 * value in the length field. The host writes machine id 0x23, a TI-83 Plus family calculator 0x73.
 * A variable header is: size (2 bytes), type, name (8 bytes, zero padded), version, flag (0x80 archived).
 * <p>
 * Transactions (host → calculator, ← answer):
 * <ul>
 * <li>ready check: RDY ← ACK, whose value has bit 0 set if the OS is present</li>
 * <li>version: VER ← ACK, CTS ← ACK, ← DATA [OS major, OS minor, boot major, boot minor, language, hardware
 * revision], ACK</li>
 * <li>directory: REQ (type 0x19) ← ACK, ← DATA [free RAM, 2 bytes], ACK, then for each variable ← VAR, ACK, and
 * ← EOT, ACK</li>
 * <li>get variable: REQ ← ACK, ← VAR, ACK, CTS ← ACK, ← DATA, ACK; a Flash application comes as one such VAR/DATA
 * pair for each of its blocks (version = block number), then ← EOT, ACK</li>
 * <li>send variable: RTS ← ACK, ← CTS, ACK, DATA ← ACK, EOT ← ACK; a Flash application goes one block per RTS
 * (version = block number)</li>
 * <li>delete: DEL ← ACK ← ACK</li>
 * <li>key: KEY with the key code as value ← ACK</li>
 * </ul>
 * The calculator refuses a request with SKP [reason] (0x03: out of memory), which the host acknowledges. A packet
 * whose checksum is wrong is answered with ERR and ends the transaction.
 */
public class DBUSController {

	static final int CMD_VAR = 0x06;
	static final int CMD_CTS = 0x09;
	static final int CMD_DATA = 0x15;
	static final int CMD_VER = 0x2D;
	static final int CMD_SKP = 0x36;
	static final int CMD_ACK = 0x56;
	static final int CMD_ERR = 0x5A;
	static final int CMD_RDY = 0x68;
	static final int CMD_KEY = 0x87;
	static final int CMD_DEL = 0x88;
	static final int CMD_EOT = 0x92;
	static final int CMD_REQ = 0xA2;
	static final int CMD_RTS = 0xC9;

	private static final int TYPE_DIRECTORY = 0x19;
	private static final int TYPE_FLASH_APPLICATION = 0x24;
	private static final int SKIP_OUT_OF_MEMORY = 0x03;

	private final InputStream in;
	private final OutputStream out;
	private DBUSDeviceCode deviceCode = DBUSDeviceCode.UNIT_83PLUS;

	/** one received packet */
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

	public DBUSController(InputStream in, OutputStream out) {
		this.in = in;
		this.out = out;
	}

	/**
	 * Checks that a calculator answers and finds its family from the machine id of its answer.
	 */
	public synchronized void connect() throws IOException, DBUSException {
		send(CMD_RDY, 0);
		receive(CMD_ACK);
	}

	public DBUSDeviceCode getDeviceCode() {
		return deviceCode;
	}

	public synchronized DeviceConfiguration requestDeviceConfiguration() throws IOException, DBUSException {
		send(CMD_RDY, 0);
		Packet ack = receive(CMD_ACK);
		return new DeviceConfiguration((ack.value & 0x01) != 0);
	}

	public synchronized DeviceInformation requestDeviceInformation() throws IOException, DBUSException {
		send(CMD_VER, 0);
		receive(CMD_ACK);
		send(CMD_CTS, 0);
		receive(CMD_ACK);
		byte[] v = receive(CMD_DATA).data;
		send(CMD_ACK, 0);
		if (v.length < 6) {
			throw new DBUSException("short version data");
		}
		return new DeviceInformation(((v[0] & 0xFF) << 8) | (v[1] & 0xFF), ((v[2] & 0xFF) << 8) | (v[3] & 0xFF),
				v[4] & 0xFF, v[5] & 0xFF);
	}

	public DeviceDirectory getDirectory() throws IOException, DBUSException {
		return getDirectory(null);
	}

	public synchronized DeviceDirectory getDirectory(DBUSProgressListener listener) throws IOException, DBUSException {
		send(CMD_REQ, header(0, TYPE_DIRECTORY, new byte[0], 0, false));
		receive(CMD_ACK);
		byte[] free = receive(CMD_DATA).data;
		send(CMD_ACK, 0);
		List<DeviceFileDescriptor> descriptors = new ArrayList<DeviceFileDescriptor>();
		Packet p;
		while ((p = receive(CMD_VAR, CMD_EOT)).command == CMD_VAR) {
			byte[] h = p.data;
			descriptors.add(new DeviceFileDescriptor(new Ti83PlusTokenString(name(h)), h[2], h[11] & 0xFF,
					(h[0] & 0xFF) | ((h[1] & 0xFF) << 8), (h[12] & 0x80) != 0));
			send(CMD_ACK, 0);
		}
		send(CMD_ACK, 0);
		progress(listener, 1.0F, "directory");
		return new DeviceDirectory(descriptors.toArray(new DeviceFileDescriptor[0]),
				(free[0] & 0xFF) | ((free[1] & 0xFF) << 8));
	}

	public DeviceFile getDataObject(DBUSDataType type, Ti83PlusTokenString name) throws IOException, DBUSException {
		return getDataObject(type, name, null);
	}

	public synchronized DeviceFile getDataObject(DBUSDataType type, Ti83PlusTokenString name,
			DBUSProgressListener listener) throws IOException, DBUSException {
		send(CMD_REQ, header(0, type.getValue(), name.toBytes(), 0, false));
		receive(CMD_ACK);
		byte[] h = receive(CMD_VAR).data;
		send(CMD_ACK, 0);
		Ti83PlusDeviceFile file = new Ti83PlusDeviceFile(type);
		file.setName(new Ti83PlusTokenString(name(h)));
		file.setVersion(h[11]);
		file.setArchived((h[12] & 0x80) != 0);
		file.setDatablock(receiveData());
		progress(listener, 1.0F, name.toString());
		return file;
	}

	public synchronized void sendDataObject(Ti83PlusDeviceFile file, DBUSProgressListener listener)
			throws IOException, DBUSException {
		byte[] data = file.getDatablock();
		sendObject(header(data.length, file.getType().getValue(), file.getName().toBytes(), file.getVersion(),
				file.isArchived()), data);
		progress(listener, 1.0F, file.getName().toString());
	}

	public synchronized void sendFlashApp(FlashFile flash, DBUSProgressListener listener)
			throws IOException, DBUSException {
		List<FlashFileSlot> slots = flash.getSlots();
		byte[] name = new Ti83PlusFontString(flash.getName()).toBytes();
		for (int i = 0; i < slots.size(); i++) {
			ByteBuffer buffer = slots.get(i).getData();
			byte[] data = new byte[buffer.remaining()];
			buffer.get(data);
			sendObject(header(data.length, TYPE_FLASH_APPLICATION, name, i, true), data);
			progress(listener, (i + 1) / (float) slots.size(), flash.getName());
		}
	}

	public synchronized FlashFile getFlashApp(Ti83PlusFontString name, DBUSProgressListener listener)
			throws IOException, DBUSException {
		send(CMD_REQ, header(0, TYPE_FLASH_APPLICATION, name.toBytes(), 0, true));
		receive(CMD_ACK);
		List<FlashFileSlot> slots = new ArrayList<FlashFileSlot>();
		while (receive(CMD_VAR, CMD_EOT).command == CMD_VAR) {
			send(CMD_ACK, 0);
			slots.add(new FlashFileSlot(receiveData()));
			progress(listener, 0.5F, name.toString());
		}
		send(CMD_ACK, 0);
		progress(listener, 1.0F, name.toString());
		return new FlashFile(name.toString(), slots);
	}

	public synchronized void deleteVariable(DBUSDataType type, TokenString name, DBUSProgressListener listener)
			throws IOException, DBUSException {
		delete(type.getValue(), name.toBytes());
		progress(listener, 1.0F, name.toString());
	}

	public synchronized void deleteFlashApp(TokenString name, DBUSProgressListener listener)
			throws IOException, DBUSException {
		delete(TYPE_FLASH_APPLICATION, name.toBytes());
		progress(listener, 1.0F, name.toString());
	}

	public synchronized void sendKeys(int[] keys, DBUSProgressListener listener) throws IOException, DBUSException {
		for (int i = 0; i < keys.length; i++) {
			send(CMD_KEY, keys[i]);
			receive(CMD_ACK);
			progress(listener, (i + 1) / (float) keys.length, "key");
		}
	}

	private void delete(int type, byte[] name) throws IOException, DBUSException {
		send(CMD_DEL, header(0, type, name, 0, false));
		receive(CMD_ACK);
		receive(CMD_ACK);
	}

	/** RTS, CTS, DATA and EOT of one object */
	private void sendObject(byte[] header, byte[] data) throws IOException, DBUSException {
		if (data.length > 0xFFFF) {
			throw new RtsOrSendTooBigException("object of " + data.length + " bytes is too big to send");
		}
		send(CMD_RTS, header);
		receive(CMD_ACK);
		receive(CMD_CTS);
		send(CMD_ACK, 0);
		send(CMD_DATA, data);
		receive(CMD_ACK);
		send(CMD_EOT, 0);
		receive(CMD_ACK);
	}

	/** CTS, DATA of one object after its VAR header was acknowledged */
	private byte[] receiveData() throws IOException, DBUSException {
		send(CMD_CTS, 0);
		receive(CMD_ACK);
		byte[] data = receive(CMD_DATA).data;
		send(CMD_ACK, 0);
		return data;
	}

	private static byte[] header(int size, int type, byte[] name, int version, boolean archived) {
		byte[] h = new byte[13];
		h[0] = (byte) size;
		h[1] = (byte) (size >> 8);
		h[2] = (byte) type;
		System.arraycopy(name, 0, h, 3, Math.min(name.length, 8));
		h[11] = (byte) version;
		h[12] = (byte) (archived ? 0x80 : 0x00);
		return h;
	}

	private static byte[] name(byte[] header) {
		byte[] name = new byte[8];
		System.arraycopy(header, 3, name, 0, 8);
		return name;
	}

	private static void progress(DBUSProgressListener listener, float value, String description) {
		if (listener != null) {
			listener.dbusProgressChanged(new DBUSProgressEvent(value, description));
		}
	}

	private static boolean carriesData(int command) {
		return command == CMD_VAR || command == CMD_DATA || command == CMD_SKP || command == CMD_DEL
				|| command == CMD_REQ || command == CMD_RTS;
	}

	private void send(int command, int value) throws IOException {
		out.write(new byte[] { (byte) deviceCode.getHostMachineId(), (byte) command, (byte) value, (byte) (value >> 8) });
		out.flush();
	}

	private void send(int command, byte[] data) throws IOException {
		ByteArrayOutputStream packet = new ByteArrayOutputStream(data.length + 6);
		packet.write(deviceCode.getHostMachineId());
		packet.write(command);
		packet.write(data.length);
		packet.write(data.length >> 8);
		packet.write(data);
		int sum = checksum(data);
		packet.write(sum);
		packet.write(sum >> 8);
		out.write(packet.toByteArray());
		out.flush();
	}

	static int checksum(byte[] data) {
		int sum = 0;
		for (byte b : data) {
			sum += b & 0xFF;
		}
		return sum & 0xFFFF;
	}

	/**
	 * Reads the next packet, which must have one of the expected commands. A refusal (SKP) is acknowledged and
	 * thrown, as is an error report (ERR); a packet with a wrong checksum is answered with ERR.
	 */
	private Packet receive(int... expected) throws IOException, DBUSException {
		byte[] h = readFully(4);
		int command = h[1] & 0xFF;
		int value = (h[2] & 0xFF) | ((h[3] & 0xFF) << 8);
		byte[] data = null;
		if (carriesData(command)) {
			data = readFully(value);
			byte[] sum = readFully(2);
			if (((sum[0] & 0xFF) | ((sum[1] & 0xFF) << 8)) != checksum(data)) {
				send(CMD_ERR, 0);
				throw new DBUSException("checksum error in packet 0x" + Integer.toHexString(command));
			}
		}
		deviceCode = DBUSDeviceCode.findByDeviceMachineId(h[0] & 0xFF);
		if (deviceCode == null) {
			deviceCode = DBUSDeviceCode.UNIT_83PLUS;
			throw new DBUSException("packet from unknown machine id 0x" + Integer.toHexString(h[0] & 0xFF));
		}
		for (int e : expected) {
			if (command == e) {
				return new Packet(command, value, data);
			}
		}
		if (command == CMD_SKP) {
			send(CMD_ACK, 0);
			int reason = data.length > 0 ? data[0] & 0xFF : 0;
			if (reason == SKIP_OUT_OF_MEMORY) {
				throw new RtsOrSendTooBigException("the calculator has no room for the object");
			}
			throw new DBUSException("the calculator refused the request, reason " + reason);
		}
		if (command == CMD_ERR) {
			throw new DBUSException("the calculator reported a checksum error");
		}
		throw new DBUSException("unexpected packet 0x" + Integer.toHexString(command));
	}

	private byte[] readFully(int length) throws IOException, TimeoutException {
		byte[] buffer = new byte[length];
		int done = 0;
		while (done < length) {
			int n;
			try {
				n = in.read(buffer, done, length - done);
			} catch (IOException e) {
				throw new TimeoutException("no answer from the calculator", e);
			}
			if (n < 0) {
				throw new IOException("the link is closed");
			}
			done += n;
		}
		return buffer;
	}
}

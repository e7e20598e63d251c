package com.ti.et.elg.connectServer.deviceComm.dbusfam84;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ti.et.elg.connectServer.autoDetect.emuConnectMgr.TINodeDBUS;
import com.ti.et.elg.connectServer.commManager.TIDeviceImpl;
import com.ti.et.elg.connectServer.exports.IOStreamInterface;
import com.ti.et.elg.connectServer.exports.TIStatus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.jupiter.api.Test;

/**
 * The link library's checksum check, seen from the device layer: a calculator packet whose checksum is wrong fails
 * the job.
 */
class DeviceCommDBUSFam84Test {

	@Test
	void aCalculatorPacketWithAWrongChecksumFailsTheJob() throws Exception {
		// The packets are replayed in this order as the calculator's replies. The length bytes 6,
		// 0 match the six data bytes, whose sum is 2+55+1+2+9+2 = 71.
		byte[] calculator = {
			0x73, 0x56, 0, 0, // ACK of the ready check (connect)
			0x73, 0x56, 0, 0, // ACK of the version request
			0x73, 0x56, 0, 0, // ACK of the CTS
			0x73, 0x15, 6, 0, 2, 55, 1, 2, 9, 2, 0x00, 0x00 }; // version DATA, checksum 0 instead of 71
		// Collects what the device layer writes. Its contents are not checked.
		ByteArrayOutputStream host = new ByteArrayOutputStream();
		IOStreamInterface stream = new IOStreamInterface() {
			@Override
			public TIStatus openStream(String message) {
				return new TIStatus(0);
			}

			@Override
			public TIStatus closeStream(String message) {
				return new TIStatus(0);
			}

			@Override
			public InputStream getDataIn() {
				// A new stream on every call, so a second call would read again from the first
				// byte.
				return new ByteArrayInputStream(calculator);
			}

			@Override
			public OutputStream getDataOut() {
				return host;
			}

			@Override
			public void setDataIn(OutputStream dataIn) {
			}
		};
		TIDeviceImpl device = new TIDeviceImpl(new TINodeDBUS(stream));

		// The bad checksum must end the job with -6, not with a hang or an exception.
		assertEquals(-6, new DeviceCommDBUSFam84().getStaticDeviceInfo(device).getStatusCode());
	}
}

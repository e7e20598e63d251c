package com.ti.et.elg.connectServer.autoDetect.emuConnectMgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.elg.connectServer.LinkTestSupport;
import com.ti.et.elg.connectServer.commManager.SilentProgressListener;
import com.ti.et.elg.connectServer.exports.CommManagerInterface;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.ioStream.IOStreamPlugin.IOStreamPluginChannel;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.channels.Pipe;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Link time-outs: a calculator that does not answer is reported as a failure, not a hang.
 */
class EmuConnectMgrTest {

	/**
	 * Static because the connect server is started once for the class and reports every device it
	 * connects into this one queue.
	 */
	private static final BlockingQueue<TIDevice> connected = new LinkedBlockingQueue<>();
	private static CommManagerInterface cm;

	@BeforeAll
	static void configure() {
		cm = LinkTestSupport.startConnectServer(connected);
	}

	@Test
	void aSilentCalculatorFailsTheConnection() throws Exception {
		IOStreamPluginChannel stream = new IOStreamPluginChannel();
		stream.openStream("TI84");
		stream.setPipe(Pipe.open());
		// Connecting a reader to the stream's output lets the manager's writes succeed, since a
		// PipedOutputStream with no reader throws IOException. Nothing is ever written back, so
		// the calculator end stays silent.
		new PipedInputStream((PipedOutputStream) stream.getDataOut());
		CountDownLatch failed = new CountDownLatch(1);

		EmuConnectMgr.getInstance().connectEmulatedDevice(stream, false, "TI84", failed::countDown);

		// The failure callback must fire within 10 s, so a hang fails the test here instead of
		// blocking it.
		assertTrue(failed.await(10, TimeUnit.SECONDS));
		// The failed connection must not report a device.
		assertNull(connected.poll(100, TimeUnit.MILLISECONDS));
	}

	@Test
	void aCalculatorThatStopsAnsweringFailsTheJob() throws Exception {
		LinkTestSupport calculator = LinkTestSupport.newCalculator("TI84");
		calculator.connect(false);
		TIDevice device = connected.poll(20, TimeUnit.SECONDS);
		assertNotNull(device);

		// The calculator end closes only after the connect, so the key job meets a link that no
		// longer answers.
		calculator.close();
		BlockingQueue<Integer> errors = new LinkedBlockingQueue<>();
		long start = System.currentTimeMillis();
		cm.sendKey(device, 0x05, new SilentProgressListener() {
			@Override
			public void reportError(TIDevice failed, String detail, TIStatus status) {
				errors.add(status.getStatusCode());
			}
		});
		// The 1 s poll bounds only the wait after sendKey returns. The check below also covers any
		// time sendKey itself blocks.
		assertEquals(Integer.valueOf(18), errors.poll(1, TimeUnit.SECONDS));
		assertTrue(System.currentTimeMillis() - start < 10000);
	}
}

package com.ti.et.elg.connectServer;

import com.ti.et.elg.connectServer.autoDetect.emuConnectMgr.EmuConnectMgr;
import com.ti.et.elg.connectServer.commManager.CommManager;
import com.ti.et.elg.connectServer.commManager.SilentProgressListener;
import com.ti.et.elg.connectServer.commManager.TestAutomationAPI;
import com.ti.et.elg.connectServer.deviceComm.mux.DeviceCommMux;
import com.ti.et.elg.connectServer.exports.CommManagerInterface;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIDeviceConnectionListener;
import com.ti.et.elg.connectServer.exports.TIDirectory;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.elg.connectServer.ioStream.IOStreamPlugin.IOStreamPluginChannel;
import com.ti.et.elg.connectServer.translator.Translator;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.channels.Pipe;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.function.IntConsumer;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

/**
 * Test support: the calculator end of the link (stubs/emulator/.../link), compiled from its sources and loaded in
 * its own class loader whose parent is the application loader, as the emulator plug-in is; the Connect Server set up
 * as TISmartviewApp.start sets it up; and host variable files.
 */
public final class LinkTestSupport {

	/**
	 * Held as Object because its class comes from a separate loader. Its methods are called by
	 * reflection.
	 */
	private final Object link;
	private final String model;

	private LinkTestSupport(Object link, String model) {
		this.link = link;
		this.model = model;
	}

	/**
	 * Configures and starts the Connect Server as TISmartviewApp.start does.
	 * @param listener is told of the devices that connect and disconnect
	 * @return the CommManager
	 */
	public static CommManagerInterface startConnectServer(TIDeviceConnectionListener listener) {
		// The factory is configured first because the manager and device comm are read back from
		// it.
		ConnectServerFactory.configureFactory(new CommManager(), new DeviceCommMux(), Translator.getInstance(),
				EmuConnectMgr.getInstance(), new TestAutomationAPI());
		CommManagerInterface cm = ConnectServerFactory.getCommManager();
		cm.init();
		ConnectServerFactory.getDeviceComm().init(true, false, false);
		cm.addDeviceConnectionListener(listener);
		return cm;
	}

	/**
	 * @param connected receives the devices that connect
	 */
	public static CommManagerInterface startConnectServer(BlockingQueue<TIDevice> connected) {
		// A disconnect removes the device from the queue again.
		return startConnectServer(new TIDeviceConnectionListener() {
			@Override
			public void deviceConnected(TIDevice device) {
				connected.add(device);
			}

			@Override
			public void deviceDisconnected(TIDevice device) {
				connected.remove(device);
			}
		});
	}

	/**
	 * @return a new calculator link end of the given model
	 */
	public static LinkTestSupport newCalculator(String model) throws Exception {
		Path out = Files.createTempDirectory("link-end");
		List<String> args = new ArrayList<>(Arrays.asList("-d", out.toString()));
		// The path is relative to the working directory. Every source in that folder is compiled
		// into a fresh temp folder.
		try (Stream<Path> sources = Files.list(Paths.get("stubs/emulator/java/com/ti/et/standin/emulator/link"))) {
			sources.forEach(source -> args.add(source.toString()));
		}
		// Null streams send compiler output to the standard streams. Any result other than 0 means
		// failure.
		if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) != 0) {
			throw new IllegalStateException("the link end does not compile");
		}
		// The parent is this class's loader, so platform types such as Pipe and OutputStream are
		// the same classes on both sides.
		URLClassLoader loader = new URLClassLoader(new URL[] { out.toUri().toURL() }, LinkTestSupport.class.getClassLoader());
		Class<?> type = loader.loadClass("com.ti.et.standin.emulator.link.CalculatorLink");
		return new LinkTestSupport(type.getConstructor(String.class).newInstance(model), model);
	}

	/**
	 * Links this calculator end to the Connect Server as TISmartviewApp.setupComm does.
	 * @param carsMode true for a CE emulator, whose link carries CARS frames
	 * @return the host end of the link
	 */
	public IOStreamPluginChannel connect(boolean carsMode) throws Exception {
		IOStreamPluginChannel stream = new IOStreamPluginChannel();
		stream.openStream(model);
		// The host stream reads from the calculator's pipe and the calculator writes to the host's
		// data out. Both are wired before the device is announced.
		stream.setPipe(getPipe());
		setDataIn(stream.getDataOut());
		EmuConnectMgr.getInstance().connectEmulatedDevice(stream, carsMode, model, () -> { });
		return stream;
	}

	/**
	 * @return the variable of that name in the directory of the device, or null
	 */
	public static TIVar find(TIDevice device, String name) {
		// Each call reads the device's whole directory. Names must match exactly.
		TIDirectory directory = ConnectServerFactory.getCommManager().createTIDirectory();
		ConnectServerFactory.getCommManager().getDirectory(device, directory, new SilentProgressListener());
		for (TIVar var : directory.getTIVars()) {
			if (var.getDeviceFileName().equals(name)) {
				return var;
			}
		}
		return null;
	}

	private Object call(String method, Class<?> type, Object arg) throws Exception {
		// A null type means a method with no parameters. getMethod finds only public methods.
		return (type == null) ? link.getClass().getMethod(method).invoke(link)
				: link.getClass().getMethod(method, type).invoke(link, arg);
	}

	public Pipe getPipe() throws Exception {
		return (Pipe) call("getPipe", null, null);
	}

	public void setDataIn(OutputStream hostOut) throws Exception {
		call("setDataIn", OutputStream.class, hostOut);
	}

	public void setKeyListener(IntConsumer listener) throws Exception {
		call("setKeyListener", IntConsumer.class, listener);
	}

	public void close() throws Exception {
		call("close", null, null);
	}

	/**
	 * @return a host variable file ("**TI83F*") holding the given variables, each as {type, name, data}
	 */
	public static byte[] varFile(Object[]... vars) {
		ByteArrayOutputStream section = new ByteArrayOutputStream();
		for (Object[] var : vars) {
			byte[] data = (byte[]) var[2];
			// Each entry holds the bytes 13, 0, then the length low byte first, the type, the name
			// cut or zero-padded to 8 bytes, two zero bytes, the length again, and the data. A
			// 3-byte variable gives a 20-byte entry.
			section.writeBytes(new byte[] { 13, 0, (byte) data.length, (byte) (data.length >> 8), ((Integer) var[0]).byteValue() });
			section.writeBytes(Arrays.copyOf(((String) var[1]).getBytes(StandardCharsets.ISO_8859_1), 8));
			section.writeBytes(new byte[] { 0, 0, (byte) data.length, (byte) (data.length >> 8) });
			section.writeBytes(data);
		}
		byte[] body = section.toByteArray();
		int sum = 0;
		for (byte b : body) {
			// Bytes are summed unsigned. Only the low 16 bits are written.
			sum += b & 0xFF;
		}
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		file.writeBytes("**TI83F*".getBytes(StandardCharsets.ISO_8859_1));
		file.writeBytes(new byte[] { 0x1A, 0x0A, 0x00 });
		// The 11-byte signature plus 42 zero bytes puts the body length at offset 53 and the body
		// at offset 55.
		file.writeBytes(new byte[42]);
		file.writeBytes(new byte[] { (byte) body.length, (byte) (body.length >> 8) });
		file.writeBytes(body);
		// The sum is written low byte first. For example, a sum of 0x1234 gives 34 12.
		file.writeBytes(new byte[] { (byte) sum, (byte) (sum >> 8) });
		return file.toByteArray();
	}
}

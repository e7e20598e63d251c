/*
 * Starts the single emulator named on the command line, connects it to the connect-server stack,
 * runs connect-server tests against it and then exits. main checks the arguments and root folder
 * before JavaFX launches. start loads emulator plugins, starts the matching one, configures the
 * connect-server factory and registers a connection listener, then a background task opens the
 * emulator view and starts communication after a delay. setupComm links the emulator's pipe to a
 * plugin stream channel and hands it to the auto-detect manager. When a device connects, the
 * listener runs the tests, waits for them and shuts everything down; most other host callbacks
 * return fixed values or do nothing.
 */
package com.ti.et.smartview;

import com.ti.et.elg.connectServer.autoDetect.emuConnectMgr.EmuConnectMgr;
import com.ti.et.elg.connectServer.commManager.CommManager;
import com.ti.et.elg.connectServer.commManager.ConnectServerTestApp;
import com.ti.et.elg.connectServer.commManager.TestAutomationAPI;
import com.ti.et.elg.connectServer.deviceComm.mux.DeviceCommMux;
import com.ti.et.elg.connectServer.exports.CommManagerInterface;
import com.ti.et.elg.connectServer.exports.DeviceCommInterface;
import com.ti.et.elg.connectServer.exports.IOStreamInterface;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIDeviceConnectionListener;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.elg.connectServer.ioStream.IOStreamPlugin.IOStreamPluginChannel;
import com.ti.et.elg.connectServer.translator.Translator;
import com.ti.et.smartview.concurrency.ConcurrencyManager;
import com.ti.et.smartview.config.ProductConstants;
import com.ti.et.smartview.exports.IEmulatorFactory;
import com.ti.et.smartview.exports.IMetadata;
import com.ti.et.smartview.exports.ITIConcurrencyManager;
import com.ti.et.smartview.exports.ITIEmulator;
import com.ti.et.smartview.exports.ITIEmulatorApp;
import com.ti.et.smartview.exports.ITIMultiviewItem;
import com.ti.et.smartview.exports.ITIStateFile;
import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.file.LogFileUtils;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.thread.ThreadUtil;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.logging.Level;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.concurrent.Task;
import javafx.stage.Stage;

public class TISmartViewConnectServerTest extends Application implements ITIEmulatorApp {
	static final String logTag = TISmartViewConnectServerTest.class.getSimpleName();
	/**
	 * Runs the test callable off the listener's thread; shutdownEmulator shuts it down after the
	 * single test run.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	
	/**
	 * Set in start to the first plugin emulator whose model name matches emulatorName; setupComm
	 * and the listener both depend on it being non-null.
	 */
	ITIEmulator emulator = null;
	/**
	 * Static because main sets it before JavaFX creates the Application instance that reads it in
	 * start and setupComm.
	 */
	private static String emulatorName;
	static String rootFolder = null;

	/**
	 * Raw list of currently connected devices, created in start and updated by the connection
	 * listener.
	 */
	ArrayList connectedDevices = null;
	
	public static void main(String[] args) {
		// A non-empty first argument is required, otherwise IllegalArgumentException is thrown; an
		// optional second argument names the root folder, and if it is missing or absent on disk
		// ConnectServerTestApp's root folder is used instead.
		if (args.length > 0) {
			if (args[0] != null && !args[0].isEmpty()) {
				emulatorName = args[0];
				
				rootFolder = null;
				if (args.length > 1) {
					rootFolder = args[1];
				}
				if (rootFolder == null || !((new File(rootFolder)).exists())) {
					rootFolder = ConnectServerTestApp.getRootFolder();
				}

				// If even the fallback root folder does not exist, main returns quietly without
				// launching JavaFX.
				if (!(new File(rootFolder)).exists()) {
					return;
				}

			} else {
				throw new IllegalArgumentException("No Emulator Selected");
			}
		} else {
			throw new IllegalArgumentException("No Emulator Selected");
		}
		
		launch(args);

	}

	@Override
	public int keyPressed(String keycode, long sessionID) {
		return 0;
	}

	@Override
	public ITIStateFile getCurrentState() {
		return null;
	}

	@Override
	public void setupComm() {
		Logger2.info(logTag, "setupComm");

		// The channel is opened for the emulator's model, given the emulator's pipe, and its
		// output becomes the emulator's input, so emulator must already be set by start.
		IOStreamInterface pipeChannel = new IOStreamPluginChannel();
		String deviceModel = emulator.getCalculatorModelName();
		pipeChannel.openStream(deviceModel);

		((IOStreamPluginChannel) pipeChannel).setPipe(emulator.getPipe());
		emulator.setDataIn(pipeChannel.getDataOut());

		// Any emulator name containing "PCE" or "82PY" sets ignoreAutoConnect to true for the
		// connection below.
		boolean ignoreAutoConnect = emulatorName.contains("PCE") || emulatorName.contains("82PY");
		EmuConnectMgr emuConnectMgr = ((EmuConnectMgr) ConnectServerFactory.getAutoDetect());
		emuConnectMgr.connectEmulatedDevice(pipeChannel, ignoreAutoConnect, emulatorName, new Runnable() {
			@Override
			public void run() {
				}
		   });

	}

	@Override
	public void start(final Stage primaryStage) throws Exception {
		AppEnvironment.initialize(ProductConstants.appName, ProductConstants.version);
		AppEnvironment.initLogging();

		// check if emulator is selected
		if (emulatorName == null || emulatorName.isEmpty()) {
			throw new IllegalArgumentException("No emulator selected");
		}
		
		// create the selected emulator. 
		String appClassLocation = getClass().getProtectionDomain()
				.getCodeSource().getLocation().getPath();
		String appFolder = new File(appClassLocation).getParent();

		String emulatorsPath = appFolder.concat("/emulators");
		try {
			final String emulatorsUriPath = LogFileUtils
					.toUriPath(emulatorsPath);

			// A path that cannot form a valid URI raises IllegalArgumentException, which is only
			// logged, so the run then fails below with "Emulator not found".
			File file = new File(URI.create("file:///" + emulatorsUriPath));
			final IEmulatorFactory emuFacts[] = PluginManager
					.getInstance().loadPlugins(file, false);
			ITIEmulator emulatorList[] = new ITIEmulator[emuFacts.length];
			// Every factory creates an emulator and gets this app as host, but only the first
			// case-insensitive model match is started, and only when running on the FX thread,
			// which start normally is.
			for (int i = 0; i < emuFacts.length; i++) {
				emulatorList[i] = emuFacts[i].createEmulator();
				emulatorList[i].setHostApplication(this);
 
				String calculatorModel = emulatorList[i].getCalculatorModelName();
				
				if (calculatorModel.equalsIgnoreCase(emulatorName) && Platform.isFxApplicationThread()) {
					emulator = emulatorList[i];
					emulator.start();
					break;
				}
			}

		} catch (IllegalArgumentException ex) {
			Logger2.error(logTag,
					"Create Emulators wrong uri format", ex);
		}
		if (emulator == null) {
			throw new IllegalArgumentException("Emulator not found: " + emulatorName);
		}
		
		// Init logger
		Logger2.initFileLogging(Level.FINER, AppEnvironment.getLogFolder() + logTag + ".txt", true);

		// The factory must be configured before its getters are used; setupComm's cast of
		// getAutoDetect to EmuConnectMgr relies on the EmuConnectMgr given here.
		ConnectServerFactory.configureFactory(new CommManager(),
				new DeviceCommMux(),
				Translator.getInstance(),
				EmuConnectMgr.getInstance(),
				new TestAutomationAPI());
		
		final CommManagerInterface cm = ConnectServerFactory.getCommManager();
		cm.init();
		final DeviceCommInterface deviceComm = ConnectServerFactory.getDeviceComm();
		deviceComm.init(true, false, false);
		
		connectedDevices = new ArrayList();
		//listen to the connection started and stopped events
		cm.addDeviceConnectionListener(new TIDeviceConnectionListener() {
			// Runs the tests synchronously between commTrnsStart and commTrnsEnd and then shuts
			// down, so the first connected device ends the whole run.
			@Override
			public final void deviceConnected(final TIDevice device) {
				connectedDevices.add(device);
				emulator.commTrnsStart();
				runConnectServerTests();
				emulator.commTrnsEnd();
				shutdownEmulator();

			}

			@Override
			public final void deviceDisconnected(final TIDevice device) {
				connectedDevices.remove(device);
				Platform.runLater(new Runnable() {
					@Override
					public void run() {
						
					}
				});
			}
		});
		
		// Runs through ThreadUtil; after requesting the emulator view, a one-thread pool waits
		// 6000 ms and calls commStart, even if interrupted, and shutting the pool down right after
		// submitting lets its thread end once the runner finishes.
		Runnable starter = new Runnable() {
			
			@Override
			public void run() {
				emulator.getEmulatorView();
				
				ExecutorService executor = Executors.newFixedThreadPool(1);
				final ITIEmulator em = emulator;
				
				Runnable runner = new Runnable() {
					@Override
					public void run() {
						// give the connection time to settle before starting communication
						try
						{
							Thread.sleep(6000);
						}
						catch(InterruptedException ex)
						{
							Logger2.error(logTag, "Thread was interrupted: " + ex.getMessage(), ex);
						}
						
						em.commStart();
					}
				};
				executor.execute(runner);
				executor.shutdown();
			}
		};
		
		
		ThreadUtil.execute(starter);

	}
	
	/**
	 * Blocks the calling thread until the test callable, which starts after a 2000 ms pause,
	 * finishes on the single-thread executor; hookMethod ORs the device-info and variable
	 * round-trip flags together.
	 */
	final void runConnectServerTests() {
		Callable<String> tester = new Callable<String>() {
			@Override
			public String call() {
				try {
					Thread.sleep(2000);
				} catch(InterruptedException ex) {
					Logger2.warning(logTag, "Thread was interrupted: " + ex.getMessage());
				}
				
				boolean pauseOnErrFailure = true;
				int hookMethod = ConnectServerTestApp.HOOK_DEVICE_INFO | ConnectServerTestApp.HOOK_VAR_ROUND_TRIP;
				ConnectServerTestApp.runTests(rootFolder, hookMethod, pauseOnErrFailure);
	
				return rootFolder;
			}
		};

		FutureTask futureTask = new FutureTask(tester);
		executor.execute(futureTask);
		
		try {
			// Interruption and test exceptions are only logged, so the caller still goes on to
			// shut down.
			futureTask.get();
		} catch (InterruptedException ex) {
			Logger2.error(logTag, "Error getting Tests result: " + ex.getMessage(), ex);
		} catch (ExecutionException ex) {
			Logger2.error(logTag, "Error getting Tests result: " + ex.getMessage(), ex);
		}
	}
	
	@Override
	public boolean onExplorerWS() {
		return true;
	}
	
	/**
	 * Submits the emulator shutdown and Platform.exit as two separate tasks, then stops the test
	 * executor, which is idle by now because runConnectServerTests waited for its task.
	 */
	final void shutdownEmulator() {
		Task shutdownTask = new Task<Void>() {
			@Override
			protected final Void call() throws java.lang.Exception {
				emulator.shutdown();
				return null;
			}
		};
		Task callback = new Task<Void>() {
				@Override
				protected final Void call() throws java.lang.Exception {
					Platform.exit();
					return null;
				}
		};
		ThreadUtil.execute(shutdownTask);
		ThreadUtil.execute(callback);

		executor.shutdown();
	}

	@Override
	public void setMultiviewItem(ITIMultiviewItem item) {
		
	}
	
	@Override
	public void setMultiviewProgress(int progress) {
		
	}

	/**
	 * Returns the shared ConcurrencyManager instance rather than creating one.
	 */
	@Override
	public ITIConcurrencyManager getConcurrencyManager() {
		return ConcurrencyManager.getInstance();
	}

	@Override
	public void resetCommLayer() {
		
	}
	
	
	@Override
	public BooleanProperty getCanCloseProperty() {
		// A new property holding true is returned on each call, so closing is always allowed.
		return new SimpleBooleanProperty(true);
	}
	
	@Override
	public void disableV3ForExtApp(boolean disable) {
		
	}
	
	@Override
	public IMetadata getMetadata() {
		// Returns a fresh metadata object on each call that stores nothing: every getter and
		// setField return null.
		return new IMetadata() {
			
			
			@Override
			public void storeMetadata(Map<Info, String> metadata) {
			}
			
			@Override
			public IMetadata setField(Info name, String content) {
				
				return null;
			}
			
			@Override
			public String getField(Info name) {
				
				return null;
			}
			
			@Override
			public String getCurrentMetadataAsString() {
				
				return null;
			}
			
			@Override
			public Map<Info, String> getCurrentMetadata() {
				
				return null;
			}
		};
	}
	
	@Override
	public boolean appLevelResetEmulator() {
		return true;
	}
	
	@Override
	public String getApplicationPreferencesFolder() {
		// Depends on AppEnvironment having been initialized at the start of start.
		return AppEnvironment.getPreferencesFolder();
	}
	
	@Override
	public boolean currentEmuSupports82Py() {
		// This host always reports no 82Py support, whichever emulator is running.
		return false;
	}
}

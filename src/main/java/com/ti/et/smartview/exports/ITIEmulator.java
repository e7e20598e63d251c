package com.ti.et.smartview.exports;

import java.io.OutputStream;
import java.nio.channels.Pipe;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import javafx.beans.property.BooleanProperty;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.Pane;

public interface ITIEmulator {

	/** Return codes */
	public static final int SUCCEED = 1;
	/** Return codes */
	public static final int FAIL = -1;

	/**
	 * <p>Start the calculator.</p>
	 * 
	 * @return returns return code constants: SUCCEED or FAIL
	 */
	public int start();

	/**
	 * <p>Shutdown the calculator.</p>
	 * 
	 * @return returns return code constants: SUCCEED or FAIL
	 */
	public int shutdown();

	/** Set the reference to the host application */
	public int setHostApplication(ITIEmulatorApp host_app);

	/** Set the name of the calculator that is to be loaded */
	public int setCalculatorModelName(String calculatorModelName);

	/** Set the full name of the calculator that is to be loaded */
	public int setCalculatorFullName(String calculatorFullName);

	/**
	 * <p>Get the model name of the calculator.</p>
	 * 
	 * @return name of the calculator
	 */
	public String getCalculatorModelName();

	/**
	 * <p>Get the full name of the calculator.</p>
	 * 
	 * @return full name of the calculator
	 */
	public String getCalculatorFullName();

	/**
	 * get a list of all SVG ids. From the skin library.
	 * @return a list of all SVG ids. 
	 */
	public String[] getSkinIds();

	/**
	 * setting the current SVG to one of the skins by id.
	 * @param id the skin id
	 */
	public int setSkin(String id);

	/**
	 * Return the TI Emulator JavaFX pane
	 * @return Pane The TI emulator JavaFX pane/node.
	 */
	public Pane getEmulatorView();
	
	/**
	 * Return the TI emulator JavaFX pane for a state file.
	 * @param stateFile state file to use for the calculator model.
	 * @return Pane The TI emulator JavaFX pane/node.
	 */
	public Pane getEmulatorView(ITIStateFile stateFile);
	
	/**
	 * lets it set by name/id.
	 * @param id The specific id
	 */
	public int setLastSVGId(String id, boolean doPreSetState);
	
	/**
	 * Return large screen TI Emulator JavaFX pane
	 * @return Pane The large screen TI emulator JavaFX pane/node.
	 */
	public Pane getLargeScreenView();

	/**
	 * Return a screen capture of the calculator as an ITIImage
	 * @return ITIImage A screen capture of the calculator.
	 */
	public ITIImage getScreenCapture();

	/**
	 * @return ITIImage An image of a key as an ITIImage.
	 */
	public ITIImage getKeyImage( String key_id );

	/**
	 * This will clear the key press history.
	 * @return int SUCCEED or FAILURE
	 */
	public int clearKeyPressHistory();

	/**
	 * This function will press a key on the on-screen calculator.
	 * 
	 * @param key value: Key name
	 * @param param add to key press history
	 */
	public int pressKey( String key, boolean param );

	/**
	 * This function will handle a key pressed event.
	 * 
	 * @param event The JavaFX key event.
	 */
	public boolean keyPressed(KeyEvent event);
	
	/**
	 * This function will handle a key released event
	 * @param event The JavaFX key event
	 */
	public boolean keyReleased(KeyEvent event);

	/** Returns a state file object */
	public ITIStateFile getStateFile();

	/** Set the state file object */
	public int setStateFile(ITIStateFile stateFile);

	/** Restore the default state of the Emulator */
	public int restoreDefaultState();

	/** Return the location of the KPH images folder */
	public String getKPHImagesLocation();

	/** Return the location of the KPH config file */
	public String getKPHConfigFileLocation();

	/**
	 * <p>Get the current faceplate that is in use within
	 * the emulator.</p>
	 * 
	 * @return returns the faceplate
	 */
	public String getCurrentFaceplate();

	/**
	 * Gets the data that is going to be sent to the emulator
	 * @return OutputStream The output stream containing the data
	 */
	public OutputStream getDataOut();

	/**
	 * Starts the comm thread
	 * @return return codes: SUCCEED or FAIL
	 */
	public int commStart();

	/**
	 * Gets the pipe
	 * @return Pipe The pipe containing control messages
	 */
	public Pipe getPipe();

	/**
	 * Sets the data input stream
	 * @param dataIn The data intput stream
	 */
	public void setDataIn(OutputStream dataIn);
	
	/**
	 * 
	 * @param noDisplay - true to turn off all SVG changes including the calculator's render; false otherwise
	 */
	public int setNoDisplay(boolean noDisplay);
	
	/**
	 * 
	 * @return an integer return code to determine if it is safe to close or not
	 */
	public int isSafeToClose();
	
	/**
	 * 
	 * @return isEmuBusy or not
	 */
	public boolean isEmuBusy();

	/**
	 * Refresh the multiview items
	 * @param mode the multiview mode
	 */
	public boolean getMultiviewItems(final String mode);

	/**
	 * This cancels the multiview refresh.
	 */
	public void cancelMultiviewRefresh();
	
	/**
	 * This will set the multiview shutdown signal.
	 */
	public void setMultiviewShutdownSignal();
	
	/**
	 * 
	 * @return whether or not the communication is initialized 
	 */
	public boolean isInitialized();
	
	/**
	 * End the communication threads
	 */
	public int commEnd();
	
	/**
	 * Start the transmission thread
	 */
	public int commTrnsStart();
	
	/**
	 * End the transmission thread
	 */
	public int commTrnsEnd();
	
	/**
	 * 
	 * @param supports whether communication is supported
	 */
	public void setSupportsCommunication(boolean supports);
	/**
	 * Returns the flag set through setSupportsCommunication. IEmulatorFactory.init and
	 * IPluginManager.loadPlugin carry the same flag as hasComm.
	 */
	public boolean supportsCommunication();
	
	/**
	 * 
	 * @param supports whether v3/zoomable graph is supported
	 */
	public void setSupportsViewCube(boolean supports);
	/**
	 * Returns the flag set through setSupportsViewCube. The plugin-side counterpart is the view
	 * cube flag in IEmulatorFactory.init and loadPlugin.
	 */
	public boolean supportsViewCube();

	/**
	 * 
	 * @param speed the zoomable graph scroll speed
	 */
	public void setV3GraphSpeed( int speed );
	
	/**
	 * This method sets up the GoIO communication mock
	 */
	void useGoIOCommMock();
	
	/**
	 * Gets the property containing whether data collection has been started or not.
	 * @return BooleanProperty
	 */
	public BooleanProperty getDataCollectionStartedProperty();
	
	/**
	 * Queries the current emulator to see if DC has been started or not
	 * @return blnHasDCStarted
	 */
	public boolean hasDCStarted();
	
	/**
	 * Shuts down the GoIO Session
	 */
	public void shutdownGoIOSession();

	/**
	 * Queries the current emulator to see if the python thread has started or not
	 * @return hasPythonStarted
	 */
	public boolean hasPythonStarted();
	/**
	 * This shutdown the python thread
	 * @param forced
	 */
	public void shutdownPython(boolean forced);
	
	/**
	 * This returns the zoomable graph scroll speed
	 * @return String v3 graph speed 
	 */
	public String getV3GraphSpeed();
	
	/**
	 * This sets the command that will be used to read easy data.
	 */
	public void setEasyDataReadSpeed(int command);
	
	/**
	 * retrieves the value for sendOnKey from the current emulator
	 * @return sendOnKey
	 */
	public boolean sendOnKey();
	
	/**
	 * Queries the current emulator to see if the Emulator view is currently present
	 * @return true if the emulator view is present otherwise false
	 */
	public boolean isEmulatorViewPresent();
	
	/**
	 * This method selects to use a GoIO sensor according to a sensor unique ID
	 * @param uniqueID - the unique ID of sensor in mock context.
	 */
	void goIOCommSelectSensorWithUniqueID( int uniqueID );
	
	/**
	 * get a list of available sensor
	 * @return pair of sensor ID and sensor name for each sensor we have.
	 */
	List<Map.Entry<Integer, String>> goIOCommGetCurrentAvailableSensors();
	
	/**
	 * connect a GoIO sensor
	 * @param sensorID - the unique ID of the sensor
	 */
	void goIOConnectMockProbe( int sensorID );
	/**
	 * disconnect a GoIO sensor
	 * @param sensorID - the unique ID of the sensor
	 */
	void goIODisconnectMockProbe (int sensorID);
	
	/**
	 * return current active sensor
	 */
	Map.Entry<Integer, String> goIOGetCurrentActiveSensor();
	
	/**
	 * Queries the current emulator to see if the emulator is ready for key or not.
	 * @return isEmuReadyForKeys
	 */
	public boolean isEmuReadyForKey();

	/**
	 * Queries the current emulator to see if Alpha is currently on
	 * @return isAlphaOn
	 */
	public boolean isAlphaOn();
	
	/**
	 * Queries the current emulator to see if 2nd is currently on
	 * @return is2ndOn
	 */
	public boolean is2ndOn();
	
	/**
	 * This checks to see if the emulator is currently Graphing
	 * @return isEmuGraphing
	 */
	public boolean isEmuGraphing();

	/**
	 * This checks to see if the emulator is currently executing a program
	 * @return isExecutingProgram
	 */
	public boolean isExecutingProgram();

	/**
	 * This sends the key and the release for the key with the given delay.
	 * @param param
	 * @param delay
	 */
	public boolean sendAndReleaseKeyJS(String param, long delay);

	/**
	 * This checks to see if the emulator has finished loading.
	 * @return isEmulatorFinishLoading
	 */
	public boolean isEmulatorFinishLoading();

	/**
	 * This registers a browser load listener to the emulator
	 * @param loadListener
	 */
	public void registerBrowserListener(IPluginListener loadListener);

	/**
	 * This unregisters a browser load listener to the emulator
	 * @param loadListener
	 */
	public void unregisterBrowserListener(IPluginListener loadListener);

	/**
	 * This will set the metadata information to be stored in the state file
	 * @param value - the value of metadata in String
	 */
	public void setMetadataInfo(String value);
	
	/**
	 * This will get the metadata information being stored in the state file
	 * @return the Map of metadata info with values as String
	 */
	public Map<IMetadata.Info, String> getMetadataInfo();
	
	/**
	 * This will verify the checksum and return the metadata info with values as String
	 * @param statefileStr - the state file data
	 */
	public Map<IMetadata.Info, String> verifyChecksumAndGetMetaInfo(String statefileStr);
	
	/**
	 * This will get the current os version of the emulator
	 * @return emulator OS version String
	 */
	public String getEmulatorOSVersion();
	
	/**
	 * This will return the factory default os version name 
	 * @return String of the factory default os name
	 */
	public String getFactoryDefaultOSVersion();

	/**
	 * @return isELGEmulator
	 */
	public boolean isELGEmulator();
	
	/**
	 * Checks to see that the current emulator is an 82py emulator
	 * @return is82PyEmulator
	 */
	public boolean is82PyEmulator();
	
	/**
	 * Returns the emulators SVG key prefix.
	 */
	public String getEmulatorSVGKeyPrefix();

	/**
	 * Returns whether the emulator supports user statefiles.
	 */
	public boolean supportsUserStatefiles();
	

	/**
	 * This sets the current keyboard layout's locale to the emulator
	 */
	public void setCurrentKeyboardLayoutLocale(Locale lc_KeyboardLocale);
	
	/**
	 * This uses the Test Automation bridge to send commands to the emulator.
         *
         * @param sCommand - A string that contains the command to be executed.
         * @param nTimeoutMSec - the timeout for the command, in msec.
         *
         * @return CompletableFuture<List<Integer>> - future which completes when the command is executed
         */
	 public CompletableFuture<List<Integer>> ta_sendCommand(String sCommand, int nTimeoutMSec);
}

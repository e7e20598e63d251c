package com.ti.et.smartview.exports;

import javafx.beans.property.BooleanProperty;

/**
 * The host side of the contract, handed to the emulator through ITIEmulator.setHostApplication.
 * The emulator calls back into it for key presses, multiview results, comm setup and metadata.
 * getConcurrencyManager exposes the host's threads to the emulator.
 */
public interface ITIEmulatorApp {

    /**
     * Sends a key press to the application for handling
     * @param key - Key name 
     * @param time
     */
    public int keyPressed(String key, long time);
    
    /**
     * @return ITIStateFile a state file of the current state
     */
    public ITIStateFile getCurrentState();
    
    /**
     * 
     * @param item Sets the multiview item to rebuild the UI from.
     */
    public void setMultiviewItem(ITIMultiviewItem item);
    
    /**
     * 
     * @param progress This sets the progress (i.e %) to give to the user for multiview item loading.
     */
    public void setMultiviewProgress(final int progress);
    
    /**
     * Function that the emulator can call to run the setup for the communication layer within the application
     */
    public void setupComm();
    
    /**
     * Function used to notify the application that the communication layer needs to be reset.
     */
    public void resetCommLayer();
    
    /**
     * Function used to notify the emulator that it is running in the Explorer workspace.
     * @return isExplorerWS
     */
    public boolean onExplorerWS();

    /**
	 * @return the concurrency manager for the host application
	 */
	 ITIConcurrencyManager getConcurrencyManager();
	 
	 /**
	  * The property to determine if SmartView can be closed or not
	  * @return can close property
	  */
	 public BooleanProperty getCanCloseProperty();
	 
	 /**
	  * Disable/enable V3 interface.
	  * @param blnDisable
	  */
	 public void disableV3ForExtApp(boolean blnDisable);

     /**
      * Gets the workspace application metadata object
      * @return IMetadata object
      */
     public IMetadata getMetadata();
     
     /**
      * Returns a boolean result for an application-level reset.
      */
     public boolean appLevelResetEmulator();

     /**
      * Returns the folder as a String path, not a File.
      */
     public String getApplicationPreferencesFolder();

     /**
      * Returns whether the application's current emulator supports
      * 82Py, true if supported false if not supported.
      */
     public boolean currentEmuSupports82Py();


}

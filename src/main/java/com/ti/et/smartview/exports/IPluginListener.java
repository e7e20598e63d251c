package com.ti.et.smartview.exports;

/**
 * These callbacks reach the emulator through ITIEmulator.registerBrowserListener and are removed
 * through unregisterBrowserListener.
 */
public interface IPluginListener {

	/** called when the plugin begins to load
		*/
	public void onPluginStartLoading();
	
	/** called when the plugin finishes the load process.
		*/
	public void onPluginFinishLoading();
	
	/**
	 * called when the plugin has been disposed of.
	 */
	public void onPluginDisposed();
	
}

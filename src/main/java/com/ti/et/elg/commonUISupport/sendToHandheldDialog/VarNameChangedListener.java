package com.ti.et.elg.commonUISupport.sendToHandheldDialog;

/**
* Listener to variable name change
*/
public interface VarNameChangedListener {
	/**
	 * Receives the holder whose variable name has changed.
	 */
	public void onVarNameChanged(TIVarHolder tiVarHolder);
}

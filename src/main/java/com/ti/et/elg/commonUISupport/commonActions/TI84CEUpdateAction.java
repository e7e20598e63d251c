package com.ti.et.elg.commonUISupport.commonActions;

public class TI84CEUpdateAction extends TI83CEUpdateAction{
	private static final TI84CEUpdateAction instance ;
	static {
		/** The init of the static instances need to be done as in the static block,
		 * so we can load different updateURL in descendant classes.
		 */
		instance = new TI84CEUpdateAction();
		// This reuses the parent handler with the 84CE key. The action name remains
		// TI83CEUpdateAction.
		instance.initialize("emulator.python.84CEUpdate_url");
	}
	
	public static TI84CEUpdateAction getInstance() {
		return instance;
	}

}

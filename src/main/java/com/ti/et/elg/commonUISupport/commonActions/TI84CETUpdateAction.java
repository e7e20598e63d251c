package com.ti.et.elg.commonUISupport.commonActions;

public class TI84CETUpdateAction extends TI83CEUpdateAction{
	private static final TI84CETUpdateAction instance ;
	static {
		/** The init of the static instances need to be done as in the static block,
		 * so we can load different updateURL in descendant classes.
		 */
		instance = new TI84CETUpdateAction();
		// This reuses the parent handler with the 84CET key. The action name remains
		// TI83CEUpdateAction.
		instance.initialize("emulator.python.84CETUpdate_url");
	}
	
	public static TI84CETUpdateAction getInstance() {
		return instance;
	}

}

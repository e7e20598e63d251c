/*
 * Supplies a fixed English resources address to the shared online-help handler defined in
 * HelpOnlineAction.
 */
package com.ti.et.elg.commonUISupport.commonActions;

import com.ti.et.utils.log.Logger;

public class TIBasicCEResourcesOnlineAction extends HelpOnlineAction {
	private static final String logTag = TIBasicCEResourcesOnlineAction.class.getSimpleName();
	private static final TIBasicCEResourcesOnlineAction instance = new TIBasicCEResourcesOnlineAction();
	private TIBasicCEResourcesOnlineAction () {
		// The inherited initialize installs the handler, which calls getOnlineHelpURL on each
		// click rather than here.
		super.initialize();
	}
	public static TIBasicCEResourcesOnlineAction getInstance() {
		return instance;
	}
	@Override
	public String getOnlineHelpURL() {	
		final String url = "https://www.vendor.example/connectce/help/basic/EN";
		Logger.debug(logTag,"Online TI-Basic CE Resources url="+ url);
		return url;
	}
}

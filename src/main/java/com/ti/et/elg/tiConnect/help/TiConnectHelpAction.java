/*
 * Gives TiConnect one shared online-help action. The action reads its URL from the TiConnect
 * resource bundle, and a null lookup is logged as an error and still returned.
 */
package com.ti.et.elg.tiConnect.help;

import com.ti.et.elg.commonUISupport.commonActions.HelpOnlineAction;
import com.ti.et.elg.tiConnect.TiConnectResources;
import com.ti.et.utils.log.Logger2;

public class TiConnectHelpAction extends HelpOnlineAction {
	private final static TiConnectHelpAction instance = new TiConnectHelpAction();
	private static final String logTag = TiConnectHelpAction.class.getSimpleName();
	
	/**
	 * Private, so the eagerly built instance is the only one, and the inherited initialize runs
	 * once when the class loads.
	 */
	private TiConnectHelpAction() {
		super.initialize();
	}
	
	public static TiConnectHelpAction getInstance() {
		return instance;
	}

	@Override
	public String getOnlineHelpURL() {
		String retVal = TiConnectResources.resourceBundle.getString("topLevelMenuItem.help.tiConnectHelp_online_url");
		if (retVal == null) {
			Logger2.error(logTag,"URL for Online help was not found in properties file!");
		}
		return retVal;
	}
}

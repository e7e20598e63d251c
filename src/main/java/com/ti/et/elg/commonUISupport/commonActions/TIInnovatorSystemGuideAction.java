/*
 * Builds a localized guide address for the shared online-help handler, picking a French page for
 * France and a language suffix otherwise.
 */
package com.ti.et.elg.commonUISupport.commonActions;

import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.utils.log.Logger;

import java.util.Locale;

public class TIInnovatorSystemGuideAction extends HelpOnlineAction {
	private static final String logTag = TIInnovatorSystemGuideAction.class.getSimpleName();
	private static final TIInnovatorSystemGuideAction instance = new TIInnovatorSystemGuideAction();
	private TIInnovatorSystemGuideAction () {
		super.initialize();
	}
	public static TIInnovatorSystemGuideAction getInstance() {
		return instance;
	}
	@Override
	public String getOnlineHelpURL() {		
		String url;
		String firstPartUrl = "https://www.vendor.example/connectce/help/innovator/";
		
		//Check if locale is TICe or not.
		if(Locale.getDefault().getCountry().equals(Locale.FRANCE.getCountry()))
			// french TICe
			url = firstPartUrl + "FR";
		else
			// Other locales: obtain Language locale suffix.
			url = firstPartUrl + CommonConstants.getLocaleSuffix();

		// Logged on each call, since the handler asks for the address at every click.
		Logger.debug(logTag, "Online TI-Innovator System eGuide url="+ url);
		return url;
	}
}

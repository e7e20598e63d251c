/*
 * Opens a support web page in the host browser, choosing between a French page and a worldwide
 * page, and logs the address it used.
 */
package com.ti.et.elg.commonUISupport.commonActions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.utils.log.Logger;

import java.util.Locale;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class ContactTISupportAction extends TIAction {
	private static final ContactTISupportAction instance = new ContactTISupportAction();

	private ContactTISupportAction() {
		setName(this.getClass().getSimpleName());
		setEventHandler(new EventHandler<ActionEvent>() {
			@Override
			public void handle(ActionEvent actionEvent) {
				// getSupportUrl is evaluated again for the log line, so each call reads the
				// default locale at click time.
				CommonConstants.hostServices.showDocument(getSupportUrl());				
				Logger.info("ContactTISupportAction", "Executing ContactTISupportAction with url=" + getSupportUrl());
			}
		});
	}

	
	public static ContactTISupportAction getInstance() {
		return instance;
	}

	/**
	 * The French page is returned only when the product mode is TIC and the default locale's
	 * country matches France's; a fr_CA locale in TIC mode has country CA and gets the worldwide
	 * page, as does every other mode.
	 */
	static String getSupportUrl() {
		if(CommonConstants.getProductMode() == CommonConstants.ProductMode.TIC)
		//Check if locale is TICe or not.

			if(Locale.getDefault().getCountry().equals(Locale.FRANCE.getCountry()))
			//french TICe 
				return "https://www.vendor.example/fr/france/support/cont";

		return "https://www.vendor.example/support/worldwide";
	}

}

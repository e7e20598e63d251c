/*
 * Provides a single shared action whose handler opens the privacy policy web page through the
 * JavaFX host services and then logs the call. It needs no configuration step, because the
 * constructor installs the handler when the singleton is created.
 */
package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.utils.log.Logger2;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * TIAction that opens the privacy policy page.
 *
 */
public final class PrivacyPolicyAction extends TIAction {
  private static final PrivacyPolicyAction INSTANCE = new PrivacyPolicyAction();

  private PrivacyPolicyAction() {
    setName(PrivacyPolicyAction.class.getSimpleName());

    setEventHandler(new EventHandler<ActionEvent>() {
      @Override
      public final void handle(final ActionEvent event) {

        String privacyURL = "https://vendor.example/customerprivacy";
        // The page is opened first; the info log follows it.
        CommonConstants.hostServices.showDocument(privacyURL);

        Logger2.info("PrivacyPolicyAction", "Executing PrivacyPolicyAction");
      }
    });

  }

  public static PrivacyPolicyAction getInstance() {
    return INSTANCE;
  }
}

package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.commonActions.HelpOnlineAction;
import com.ti.et.smartview.config.ProductConstants;

/**
 * Help action that opens the online help.
 *
 */
public final class OnlineHelpAction extends HelpOnlineAction {
  private static final OnlineHelpAction INSTANCE = new OnlineHelpAction();

  private OnlineHelpAction() {
    // The parent setup runs once, when the singleton is created.
    super.initialize();
  }

  public static OnlineHelpAction getInstance() {
    return INSTANCE;
  }

  /**
   * @return - the online URL in which to display user-level help
   */
  @Override
  public final String getOnlineHelpURL() {
    // The URL comes from the product constants.
    return ProductConstants.getEGuideUrl();
  }
}

/*
 * Shows an error dialog titled with the localized emulator-compatibility error, carrying the
 * caller's message and icon, a single close button and the main stage as owner, then reports 0.
 */
package com.ti.et.elg.deviceExplorer;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.elg.commonUISupport.prompt.PromptFromBackgroundThread;
import com.ti.et.elg.commonUISupport.prompt.PromptResult;

import javafx.scene.image.Image;

/**
 * Prompt shown when a calculator OS file is not compatible with the emulator.
 */
final class OSFileNotAllowedPrompt extends PromptFromBackgroundThread
{
  /**
   * Message and icon come from the caller and are shown unchanged when the prompt runs.
   */
  OSFileNotAllowedPrompt( final String message, Image icon )
  {
      this.message = message;
      this.icon = icon;
  }

  public final void showPrompt( final PromptResult result )
  {
    PromptDialog.showUserError( CommonUISupportResourceBundle.BUNDLE.getString(
                                "emulator.compatible.error.title" ), message,
                                CommonUISupportResourceBundle.BUNDLE.getString( "dialog.button.close.text" ),
                                "butnClose", icon,
                                 CommonConstants.getMainStage(), "dlgCalculatorOSFileNotAllowed" );
    result.setResult( 0 );
  }

  private String message;
  private Image icon;
}

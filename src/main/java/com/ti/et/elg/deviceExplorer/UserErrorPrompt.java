/*
 * Shows an error dialog with a caller-given title and message, a close button labelled from the
 * caller's bundle, the standard error icon and the main stage as owner; newerVersion only selects
 * the dialog id.
 */
package com.ti.et.elg.deviceExplorer;

import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.elg.commonUISupport.prompt.PromptFromBackgroundThread;
import com.ti.et.elg.commonUISupport.prompt.PromptResult;
import com.ti.et.utils.resourceManager.TIResourceBundle;

import java.util.ResourceBundle;

import javafx.scene.image.Image;

/**
 * Prompt showing a user error with the given title and message.
 */
final class UserErrorPrompt extends PromptFromBackgroundThread
{
  UserErrorPrompt( final String title, final String message,
                              final TIResourceBundle bundle, final boolean newerVersion )
  {
      this.title        = title;
      this.message      = message;
      this.bundle       = bundle;
      this.newerVersion = newerVersion;
  }

  public final void showPrompt( final PromptResult result ) {
    // The icon is loaded from the classpath on each show; newerVersion true gives the id
    // dlgOopsYouNeedANewerVersion and false gives dlgSorryThatIsNotAllowed.
    PromptDialog.showUserError( title, message, bundle.getString( "dialog.button.close.text" ),
                                "butnClose", new Image(
                                DeviceExplorerController.class.getResource(
                                   "/com/ti/et/elg/commonUISupport/icons/dialog_error.png" ).toExternalForm()),
                                CommonConstants.getMainStage(),
            newerVersion ? "dlgOopsYouNeedANewerVersion" :  "dlgSorryThatIsNotAllowed" );
    result.setResult( 0 );
  }

  private boolean newerVersion;
  /**
   * Declared as ResourceBundle even though the constructor takes a TIResourceBundle; only
   * getString is called on it.
   */
  private ResourceBundle bundle;
  private String message;
  private String title;
}

/*
 * Shows the error dialog for a failed Python-app compatibility check, with wording and first
 * button chosen by whether the device reports exact-math capability. Such a device gets the update
 * link and TI83CEUpdateAction; any other device gets the education-site button and
 * VisitTIEducationAction. The dialog pairs the chosen button with OK, whose action is an empty
 * TIAction, and the result is always 0.
 */
package com.ti.et.elg.deviceExplorer;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.commonActions.TI83CEUpdateAction;
import com.ti.et.elg.commonUISupport.commonActions.VisitTIEducationAction;
import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.elg.commonUISupport.prompt.PromptFromBackgroundThread;
import com.ti.et.elg.commonUISupport.prompt.PromptResult;
import com.ti.et.elg.commonUISupport.utils.FXNodeUtils;
import com.ti.et.elg.connectServer.exports.TIDevice;

import java.util.ArrayList;

import javafx.scene.image.Image;
import javafx.scene.text.Text;

/**
 * Prompt shown when the Python app and the device fail the compatibility check.
 */
final class PythonAppGateCheckErrorPrompt extends PromptFromBackgroundThread
{
  PythonAppGateCheckErrorPrompt( final TIDevice device )
  {
      this.device =device;
  }

  public final void showPrompt( final PromptResult result )
  {
    ArrayList list = new ArrayList();

    TIAction action;
    // The first label starts empty and is filled in by the branch below; the ids stay
    // butn83CEUpdate and butnOK whichever branch runs.
    String[] buttons = new String[]
    {
      "", "butn83CEUpdate",
      CommonUISupportResourceBundle.BUNDLE.getString( "Ok" ), "butnOK"
    };

    String sMsg;

    // This branch sets the message, the first-button label and the action together, so the three
    // always match.
    if( device.getExactMathCapability() )
    {
       buttons[ 0 ] = CommonUISupportResourceBundle.BUNDLE.getString( "emulator.python.83CEUpdate_url" ).toUpperCase();
       sMsg   = CommonUISupportResourceBundle.BUNDLE.getString( "pythonVSpyadaptr.tic.dialog.error.message" );
       action = TI83CEUpdateAction.getInstance();
    }

    else
    {
      buttons[0] = CommonUISupportResourceBundle.BUNDLE.getString(
                                                  "aboutTIConnectDialog.EducationTIComButton" ).toUpperCase();
      sMsg = CommonUISupportResourceBundle.BUNDLE.getString( "pythonVSpyadaptr.84CEs.tic.dialog.error.message" );
      action = VisitTIEducationAction.getInstance();
    }

    // sMsg is assigned exactly once in each branch, which makes it effectively final and usable in
    // the lambda; the text wraps at 315 pixels.
    Text messageText = FXNodeUtils.build(
            new Text(), ( x ) -> {
                       x.setText(sMsg);
                       x.setWrappingWidth(315.0D);
     });

    list.add(messageText);


    // Actions line up with the two button pairs: the selected action for the first button, an
    // empty TIAction for OK.
    PromptDialog.showMutipleChoiceDialog( CommonUISupportResourceBundle.BUNDLE.getString(
                                          "TITLE_VERSION_UNSUPPORTED" ),
                                          list,
                                          "dlgPythonAppVsPyAdptrGateCheckError",
                                          buttons,
                                          null,
                                          new TIAction[]
                                          {
                                            action, new TIAction()
                                          },
                                          new Image( this.getClass().getResource(
                                              "/com/ti/et/elg/commonUISupport/icons/dialog_error.png"
                                              ).toExternalForm() ),
                                              null,
                                              false,
                                              true);

    result.setResult( 0 );
  }


  private TIDevice device;
}

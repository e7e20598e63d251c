/*
 * Builds and shows the error dialog for a Python file that fails the compatibility check, offering
 * a model-specific update link beside a close button. showPrompt picks the update URL and update
 * action from ProductConstants.productKey. It formats that URL into a bundle message and splits
 * the result into four Text nodes, the third in bold. It then hands the nodes, buttons and actions
 * to PromptDialog.showMutipleChoiceDialog and sets the PromptResult to 0.
 */
package com.ti.et.elg.deviceExplore;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.commonActions.TI83CEUpdateAction;
import com.ti.et.elg.commonUISupport.commonActions.TI84CETUpdateAction;
import com.ti.et.elg.commonUISupport.commonActions.TI84CEUpdateAction;
import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.elg.commonUISupport.prompt.PromptFromBackgroundThread;
import com.ti.et.elg.commonUISupport.prompt.PromptResult;
import com.ti.et.elg.commonUISupport.utils.FXNodeUtils;
import com.ti.et.smartview.config.ProductConstants;

import java.text.MessageFormat;
import java.util.ArrayList;

import javafx.scene.image.Image;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

/**
 * Prompt para mostrar un mensaje de error en caso de que se intente enviar un fichero con una
 * versión menor de compatibilidad.
 */
final class PythonCompatibilityErrorPrompt extends PromptFromBackgroundThread
{
	@Override
	public final void showPrompt( final PromptResult aPromptResult )
	{
		// Dependiendo del modelo de calculadora:
		// Añadimos el link y la acción según corresponda a una calculadora.
		String       sUpdateLinkURL         = "";
		// Stays null, and the URL stays empty, when the product key matches none of the three
		// branches; both are still passed to the dialog below.
		TIAction     otherAction            = null;

		if( ProductConstants.productKey == "83" )
		{
			sUpdateLinkURL = CommonUISupportResourceBundle.BUNDLE.getString( "emulator.python.83CEUpdate_url" );
			otherAction    = TI83CEUpdateAction.getInstance();
		}
		else if( ProductConstants.productKey == "84" )
		{
			sUpdateLinkURL = CommonUISupportResourceBundle.BUNDLE.getString( "emulator.python.84CEUpdate_url" );
			otherAction    = TI84CEUpdateAction.getInstance();
		}
		else if( ProductConstants.productKey == "CE-T" )
		{
			sUpdateLinkURL = CommonUISupportResourceBundle.BUNDLE.getString( "emulator.python.84CETUpdate_url" );
			otherAction    = TI84CETUpdateAction.getInstance();
		}

		// Two label/id pairs: the first label is the update URL itself in upper case and its id is
		// butn83CEUpdate for every model; the second is the localized close text.
		String[] arrButtons = new String[] {
				sUpdateLinkURL.toUpperCase(), "butn83CEUpdate",
				CommonUISupportResourceBundle.BUNDLE.getString("dialog.button.close.text"), "butnClose" };

		// Acción vacía para el botón de cerrar.
		TIAction emptyAction = new TIAction();

		ArrayList<Object> arrayListMsgNodes = new ArrayList<Object>();

		// El mensaje se divide en cuatro partes separadas por "%%"; la tercera se muestra en negrita.
		String[] arrMsgParts = MessageFormat.format(CommonUISupportResourceBundle.BUNDLE.getString("emulator.python.incompatible.error.message"), sUpdateLinkURL).split("%%");

		Text text0 = FXNodeUtils.build( new Text(), (x) ->
			{
				x.setText(arrMsgParts[0]);
				// Only the first part wraps, at 313 pixels; the other three Text nodes keep their
				// natural width.
				x.setWrappingWidth(313);
			}
		);
		arrayListMsgNodes.add(text0);

		arrayListMsgNodes.add(new Text(arrMsgParts[1]));

		Text text2 = FXNodeUtils.build( new Text(), (x) ->
			{
				x.setText(arrMsgParts[2]);
				// Keeps the current font family and only switches to bold at 13 points.
				x.setFont( Font.font(x.getFont().getFamily(), FontWeight.BOLD, 13d) );
			});
		arrayListMsgNodes.add(text2);

		arrayListMsgNodes.add(new Text(arrMsgParts[3]));

		// The actions array lists the update action first and the empty close action second, in
		// the same order as the two button pairs.
		PromptDialog.showMutipleChoiceDialog(
				CommonUISupportResourceBundle.BUNDLE.getString("emulator.python.incompatible.error.title"),
				arrayListMsgNodes,
                        "dlgPythonAppFileNotAllowed",
                        arrButtons,
                        null,
                        new TIAction[]{otherAction, emptyAction},
                        new Image( getClass().getResource("/com/ti/et/elg/commonUISupport/icons/dialog_error.png").toExternalForm() ), // image
                        null,
                        false,
                        true
				);

		// 0 is reported whichever button the user picks.
		aPromptResult.setResult( 0 );
	}
}

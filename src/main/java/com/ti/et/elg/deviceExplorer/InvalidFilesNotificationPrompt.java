/*
 * Shows a plain notification with a localized title and message saying at least one file was
 * invalid, then reports 0 as the prompt result.
 */
package com.ti.et.elg.deviceExplorer;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.elg.commonUISupport.prompt.PromptFromBackgroundThread;
import com.ti.et.elg.commonUISupport.prompt.PromptResult;

/**
 * Prompt used to notify user that one or more files were invalid.
 */
final class InvalidFilesNotificationPrompt extends PromptFromBackgroundThread
{

	@Override
	public final void showPrompt(final PromptResult result)
	{
		PromptDialog.showUserNotification(CommonUISupportResourceBundle.BUNDLE.getString("error"), CommonUISupportResourceBundle.BUNDLE.getString("oneOrMoreFilesWasInvalid"));
		result.setResult(0);
	}
}

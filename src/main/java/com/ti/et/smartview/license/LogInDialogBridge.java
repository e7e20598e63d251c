/*
 * Shows and closes the OAuth login dialog over the main stage, doing both on the FX thread. Each
 * showDialog builds a new dialog, and closeDialog closes the most recent one, so closeDialog needs
 * a prior showDialog to have run.
 */
package com.ti.et.smartview.license;

import com.ti.et.smartview.license.dialog.OAuthLogInDialog;
import com.ti.et.smartview.license.oauth.ui.OAuthLogInDialogBridge;
import com.ti.et.utils.thread.ThreadUtil;

import javafx.stage.Stage;

public final class LogInDialogBridge extends OAuthLogInDialogBridge {

    private Stage stage;
    private OAuthLogInDialog loginDialog;

    public LogInDialogBridge(Stage mainStage) {
        this.stage = mainStage;
    }

    @Override
	public final void showDialog() {
		ThreadUtil.runOnFxThread(() -> {
			loginDialog = new OAuthLogInDialog(this, stage);
			loginDialog.initialize();
			loginDialog.show();
		});
	}

	@Override
	public final void closeDialog() {
		ThreadUtil.runOnFxThread(() -> loginDialog.close());
	}
}

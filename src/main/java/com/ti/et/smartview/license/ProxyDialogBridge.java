/*
 * Shows and closes the proxy authentication dialog over the main stage on the FX thread, passing
 * the evaluation mode through.
 */
package com.ti.et.smartview.license;

import com.ti.et.smartview.license.dialog.ProxyAuthDialog;
import com.ti.et.smartview.license.oauth.ui.OAuthProxyDialogBridge;
import com.ti.et.utils.thread.ThreadUtil;

import javafx.stage.Stage;

public final class ProxyDialogBridge extends OAuthProxyDialogBridge {

	private Stage stage;
	private ProxyAuthDialog proxyDialog;

	public ProxyDialogBridge(Stage mainStage) {
		stage = mainStage;
	}

	@Override
	public final void showDialog(boolean evalMode) {
		ThreadUtil.runOnFxThread(() -> {
			proxyDialog = new ProxyAuthDialog(this, stage, evalMode);
			proxyDialog.initialize();
			// Every hiding of the dialog, whether through closeDialog or by the user, is reported
			// back through closeDialogCalled.
			proxyDialog.getStage().setOnHidden(event -> closeDialogCalled());
			proxyDialog.show();
		});
	}

	@Override
	public final void closeDialog() {
		ThreadUtil.runOnFxThread(() -> proxyDialog.close());
	}
}

package com.ti.et.smartview.license.oauth.ui;

import com.ti.et.smartview.license.mediator.LicenseMediator;

/**
 * Joins the proxy log-in dialog to the licence mediator: the mediator shows and closes the dialog, the dialog
 * reports the entered user name and password, or that it was closed.
 */
public abstract class OAuthProxyDialogBridge {

    private LicenseMediator mediator;

    /**
     * @param evalMode true when the last user name and password were refused
     */
    public abstract void showDialog(boolean evalMode);

    public abstract void closeDialog();

    public final void setMediator(LicenseMediator mediator) {
        this.mediator = mediator;
    }

    /**
     * The OK button was pressed.
     */
    public void btnOkCalled(String username, String password) {
        mediator.proxyCredentialsEntered(username, password);
    }

    /**
     * The dialog was closed.
     */
    public void closeDialogCalled() {
        mediator.proxyDialogClosed();
    }
}

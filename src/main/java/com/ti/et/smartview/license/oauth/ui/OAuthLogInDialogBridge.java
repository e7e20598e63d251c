package com.ti.et.smartview.license.oauth.ui;

import com.ti.et.smartview.license.mediator.LicenseMediator;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

/**
 * Joins the sign-in dialog to the licence mediator: the mediator shows and closes the dialog, the dialog
 * reports its buttons. A bridge that no mediator uses only shows the dialog.
 */
public abstract class OAuthLogInDialogBridge {

    // true while the Sign In button is disabled
    private final BooleanProperty signInButton = new SimpleBooleanProperty(false);

    private LicenseMediator mediator;

    public abstract void showDialog();

    public abstract void closeDialog();

    public final BooleanProperty signInButtonProperty() {
        return signInButton;
    }

    public final void setMediator(LicenseMediator mediator) {
        this.mediator = mediator;
    }

    /**
     * The Sign In button was pressed.
     */
    public void btnSignInCalled() {
        if (mediator != null) {
            mediator.signIn();
        }
    }

    /**
     * The user closed the sign-in window.
     */
    public void closeDialogCalled() {
        if (mediator != null) {
            mediator.signInClosed();
        }
    }
}

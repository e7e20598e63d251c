/*
 * Provides one shared action that, after init, asks LicenseController to release the license and
 * sign out whenever it fires.
 */
package com.ti.et.smartview.license.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.smartview.LicenseController;
import com.ti.et.utils.log.Logger2;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Action for releasing a license and signing out.
 */
public class LicenseReleaseAction extends TIAction {

    static final String TAG = LicenseReleaseAction.class.getName();
    private static final LicenseReleaseAction INSTANCE = new LicenseReleaseAction();

    private LicenseReleaseAction() {}

    public static LicenseReleaseAction getInstance() {
        return INSTANCE;
    }

    /**
     * Enables the action, names it after the class and installs the handler, which is set only
     * here. Calling init again re-enables the action and replaces the handler.
     */
    public final void init() {
        setDisabled(false);
        setName(LicenseReleaseAction.class.getSimpleName());
        setEventHandler(new EventHandler<ActionEvent>() {
            @Override
            public final void handle(ActionEvent t) {
                Logger2.debug(TAG, "Execute Release and Logout actions");
                LicenseController.getInstance().releaseAndLogout();
            }
        });
    }
}

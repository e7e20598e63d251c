/*
 * Provides one shared action that, once init has been called, opens a dialog showing entitlement
 * information each time it fires. The information is read from LicenseController at the moment the
 * action fires.
 */
package com.ti.et.smartview.license.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.smartview.LicenseController;
import com.ti.et.smartview.license.dialog.LicenseInfoDialog;
import com.ti.et.utils.log.Logger2;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

/**
 * Action for displaying the license entitlement information in a dialog
 */
public class LicenseInfoAction extends TIAction {

    static final String TAG = LicenseInfoAction.class.getName();
    private static final LicenseInfoAction INSTANCE = new LicenseInfoAction();

    private LicenseInfoAction() {}

    public static LicenseInfoAction getInstance() {
        return INSTANCE;
    }

    /**
     * The event handler is installed only here, so this must run before the action is used.
     * Calling it again re-enables the action and replaces the handler.
     */
    public final void init() {
        setDisabled(false);
        setName(LicenseInfoAction.class.getSimpleName());
        setEventHandler(new EventHandler<ActionEvent>() {
            @Override
            public final void handle(ActionEvent t) {
                Logger2.info(TAG, "Execute LicenseInfo action");
                // Make sure the controller instance exists before reading from it
                LicenseController.getInstance();
                // A new dialog is built on every firing, so it always shows the entitlement
                // information current at that moment.
                new LicenseInfoDialog(LicenseController.getEntitlementInformation()).show();
            }
        });
    }
}

/*
 * Connects the application to LicenseManager as a single eagerly created instance. initialize
 * stores the app, builds four close callbacks that forward to it, registers them with
 * LicenseManager and then starts the license check. checkLicense shows the logout prompt; on
 * confirmation it releases the license and shuts the app down, and otherwise it restores the
 * licensed flag and cancels the pending close. The static helpers pass calls on to LicenseManager
 * or to the two license actions.
 */
package com.ti.et.smartview;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.smartview.config.ProductConstants;
import com.ti.et.smartview.license.LicenseCloseCallback;
import com.ti.et.smartview.license.LicenseManager;
import com.ti.et.smartview.license.actions.LicenseInfoAction;
import com.ti.et.smartview.license.actions.LicenseReleaseAction;
import com.ti.et.smartview.license.dialog.LicensePromptDialog;
import com.ti.et.smartview.license.dialog.LogOutDialog;
import com.ti.et.smartview.license.model.EntitlementInformation;
import com.ti.et.smartview.license.model.ProxyData;
import com.ti.et.smartview.license.utils.TIProxy;

import javafx.stage.Stage;

public final class LicenseController {

    /**
     * Created when the class loads, so getInstance never returns null and never builds a second
     * instance.
     */
    private volatile static LicenseController INSTANCE = new LicenseController();

    /**
     * The constructor sets this to true. It is cleared when a close is confirmed and set back to
     * true whenever the logout flow does not end in shutdown.
     */
    private boolean licensed;
    private TISmartviewApp app;

    /**
     * 
     * @param app
     *            Smart view application that use this controller
     * @param afterLicensing
     *            Code to execute after licensing is done
     * @param stage
     *            Login stage to refer on
     */
    @SuppressWarnings("squid:S2440")
    final void initialize(final TISmartviewApp app, Runnable afterLicensing, Stage stage) {

        this.app = app;
        // On confirmation the flag is cleared before shutdown starts. Null is returned because
        // this callback yields no answer.
        LicenseCloseCallback confirmCallback = () -> {
            this.licensed = false;
            this.app.shutdownApplication();
            return null;
        };

        // Passes on the app's own decision about whether it may close.
        LicenseCloseCallback cancelCallback = () -> {
            return this.app.canCloseApp();
        };

        // Undoes a close that was started but not completed.
        LicenseCloseCallback rollbackdCallback = () -> {
            this.app.cancelClose();
            return null;
        };

        LicenseCloseCallback initCallback = () -> {
            return this.app.isCloseConfirmed();
        };
        // All four callbacks are registered here, before the check below starts, so they are in
        // place when it runs.
        LicenseManager.initialize(ProductConstants.appName, stage, confirmCallback, cancelCallback, rollbackdCallback,
                initCallback);
        LicenseManager.startLicenseCheck(afterLicensing);
    }

    private LicenseController() {
        licensed = true;
    }

    public static LicenseController getInstance() {
        return INSTANCE;
    }

    public static boolean isLicenseValid() {
        return LicenseManager.isJarVerificationEnabled();
    }

    public static boolean isEntitlementValid() {
        return LicenseManager.isLicenseCheckEnabled();
    }

    /**
     * Re-runs init on both license actions, putting them back into their initial state.
     */
    public static void dispose() {
        LicenseInfoAction.getInstance().init();
        LicenseReleaseAction.getInstance().init();
    }

    public static TIAction getLicenseAction() {
        return LicenseInfoAction.getInstance();
    }

    public static TIAction getLicenseSettingsAction() {
        return LicenseReleaseAction.getInstance();
    }

    public final void checkLicense() {

        // Credentials matter only when a proxy is in use and it requires authentication. If they
        // are missing or invalid, the method returns before any dialog appears, and neither the
        // flag nor the app changes.
        if (TIProxy.isProxyUsed() && TIProxy.isProxyAuthRequired()) {
            final ProxyData proxyData = LicenseManager.getProxyData();

            // If the credentials are not valid then stop.
            if (proxyData == null || proxyData.isInvalid()) {
                return;
            }
        }

        final LicensePromptDialog closeDialog = new LogOutDialog(ProductConstants.getMainStage());

        closeDialog.initialize();

        // Blocks until the user closes the dialog.
        final LicensePromptDialog.Outcome result = closeDialog.showAndWaitResult();

        // Short-circuit evaluation means the app is asked whether it can close only after the user
        // confirms.
        if (result == LicensePromptDialog.Outcome.CONFIRM && app.canCloseApp()) {

            // The flag is cleared before the release attempt. If the release returns false, the
            // code falls through and the flag becomes true again.
            this.licensed = false;
            if (LicenseManager.releaseLicense()) {
                app.shutdownApplication();
                return;
            }
        }

        // Reached on cancel, when the app refuses to close, or when the release fails. In each
        // case the app stays licensed and the close is cancelled.
        this.licensed = true;
        app.cancelClose();
    }

    public final void releaseAndLogout() {
        checkLicense();
    }

    public static EntitlementInformation getEntitlementInformation() {
        return LicenseManager.getEntitlementInformation();
    }

    public final boolean isLicensed() {
        return licensed;
    }

    public static void startLicensing() {
        LicenseManager.closeRefresh();
    }

    public static void stopLicensing() {
        LicenseManager.cancelRefresh();
    }
}

package com.ti.et.smartview.license.mediator;

import com.ti.et.smartview.license.config.LicenseConfig;
import com.ti.et.smartview.license.errors.LicenseErrorAction;
import com.ti.et.smartview.license.errors.LicenseErrorCode;
import com.ti.et.smartview.license.errors.TILicenseError;
import com.ti.et.smartview.license.exports.ITILicenseListener;
import com.ti.et.smartview.license.model.EntitlementInformation;
import com.ti.et.smartview.license.model.LicenseStoreData;
import com.ti.et.smartview.license.model.ProxyData;
import com.ti.et.smartview.license.oauth.ui.OAuthLogInDialogBridge;
import com.ti.et.smartview.license.oauth.ui.OAuthProxyDialogBridge;
import com.ti.et.smartview.license.service.LicenseService;
import com.ti.et.smartview.license.utils.TIProxy;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.thread.ThreadUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;

/**
 * Runs the licence flow against the licence service: the sign-in through the sign-in dialog, the licence
 * (entitlement) of the product, the periodic refresh of the licence session, its release, the sign out and the
 * proxy log-in. The outcome of the sign-in and of each refresh goes to the listener.
 */
public class LicenseMediator {

    private static final String TAG = LicenseMediator.class.getSimpleName();

    private final ITILicenseListener listener;
    private final OAuthLogInDialogBridge loginBridge;
    private final OAuthProxyDialogBridge proxyBridge;
    private final LicenseService service = new LicenseService();

    private final ScheduledExecutorService refresher = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "LicenseRefresh");
        thread.setDaemon(true);
        return thread;
    });
    private ScheduledFuture<?> refreshTask;

    // key of the event loop that waits for the proxy dialog, null when none waits
    private Object proxyWait;

    public LicenseMediator(ITILicenseListener listener, OAuthLogInDialogBridge loginBridge,
            OAuthProxyDialogBridge proxyBridge) {
        this.listener = listener;
        this.loginBridge = loginBridge;
        this.proxyBridge = proxyBridge;
        loginBridge.setMediator(this);
        proxyBridge.setMediator(this);
    }

    /**
     * Starts the licence check by showing the sign-in dialog; the outcome goes to the listener.
     */
    public void initializeFlow() {
        loginBridge.showDialog();
    }

    /**
     * Sign In: asks the licence service for the product's licence, after the proxy log-in when the proxy asks
     * for one. The answer is handed on on the FX thread.
     */
    public void signIn() {
        if (TIProxy.isProxyUsed() && TIProxy.isProxyAuthRequired()) {
            ProxyData proxyData = startProxyFlow();
            if (proxyData == null || proxyData.isInvalid()) {
                refused(new TILicenseError(LicenseErrorCode.PROXY_AUTHENTICATION_FAILED, LicenseErrorAction.CLOSE_ACTION));
                return;
            }
        }
        ThreadUtil.execute(() -> {
            try {
                EntitlementInformation entitlement = service.signIn(LicenseConfig.getInstance());
                Platform.runLater(() -> granted(entitlement));
            } catch (TILicenseError refusal) {
                Platform.runLater(() -> refused(refusal));
            }
        });
    }

    /**
     * The user closed the sign-in window: no access.
     */
    public void signInClosed() {
        listener.validateLicenseResult(false);
    }

    private void granted(EntitlementInformation entitlement) {
        Logger2.debug(TAG, "Licence granted");
        LicenseStoreData.getInstance().setEntitlementInformation(entitlement);
        long minutes = Long.parseLong(entitlement.getRefreshPeriodInMinutes().replaceAll("\\D", ""));
        refreshTask = refresher.scheduleAtFixedRate(this::refresh, minutes, minutes, TimeUnit.MINUTES);
        loginBridge.closeDialog();
        listener.validateLicenseResult(true);
    }

    private void refused(TILicenseError refusal) {
        Logger2.debug(TAG, "Licence refused: " + refusal);
        listener.validateLicenseResult(refusal);
        loginBridge.closeDialog();
    }

    // Runs on the refresh thread, where the listener waits for the application to close on a refusal.
    private void refresh() {
        try {
            service.refresh(getEntitlementInformation());
        } catch (TILicenseError refusal) {
            listener.validateLicenseResult(refusal);
        }
    }

    public EntitlementInformation getEntitlementInformation() {
        return LicenseStoreData.getInstance().getEntitlementInformation();
    }

    /**
     * Releases the licence at the service and signs out.
     *
     * @return null when released, else the service's refusal
     */
    public TILicenseError releaseLicenseFlow() {
        cancelRefreshProcess();
        try {
            service.release(getEntitlementInformation());
        } catch (TILicenseError refusal) {
            return refusal;
        }
        logoutFlow();
        return null;
    }

    /**
     * Ends the licence session at the service, when the application closes.
     */
    public void closeRefreshFlow() {
        cancelRefreshProcess();
        try {
            service.closeSession(getEntitlementInformation());
        } catch (TILicenseError refusal) {
            Logger2.error(TAG, "Closing the licence session was refused", refusal);
        }
    }

    /**
     * Stops the periodic refresh of the licence session.
     */
    public void cancelRefreshProcess() {
        if (refreshTask != null) {
            refreshTask.cancel(false);
        }
    }

    /**
     * Signs out: the licence of the account is forgotten.
     */
    public void logoutFlow() {
        cancelRefreshProcess();
        LicenseStoreData.getInstance().setEntitlementInformation(null);
    }

    /**
     * Asks for the proxy's user name and password until the proxy accepts them or the user closes the dialog.
     * Runs on the FX thread and waits for the dialog in a nested event loop.
     *
     * @return the accepted user name and password, the last refused ones (invalid), or null when none was entered
     */
    public ProxyData startProxyFlow() {
        ProxyData proxyData = null;
        boolean refused = false;
        do {
            proxyBridge.showDialog(refused);
            proxyWait = new Object();
            ProxyData entered = (ProxyData) Platform.enterNestedEventLoop(proxyWait);
            proxyBridge.closeDialog();
            if (entered == null) {
                break;
            }
            proxyData = entered;
            TIProxy.setCredentials(proxyData);
            refused = TIProxy.isProxyAuthRequired();
            proxyData.setInvalid(refused);
        } while (refused);
        return proxyData;
    }

    /**
     * OK in the proxy dialog.
     */
    public void proxyCredentialsEntered(String username, String password) {
        endProxyWait(new ProxyData(username, password));
    }

    /**
     * The proxy dialog was closed.
     */
    public void proxyDialogClosed() {
        endProxyWait(null);
    }

    private void endProxyWait(ProxyData entered) {
        if (proxyWait != null) {
            Object wait = proxyWait;
            proxyWait = null;
            Platform.exitNestedEventLoop(wait, entered);
        }
    }
}

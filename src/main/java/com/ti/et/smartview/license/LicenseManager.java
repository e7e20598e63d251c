package com.ti.et.smartview.license;

import com.ti.et.smartview.license.mediator.LicenseMediator;
import com.ti.et.smartview.license.model.EntitlementInformation;
import com.ti.et.smartview.license.model.ProxyData;
import com.ti.et.utils.log.Logger2;

import javafx.stage.Stage;

/**
 * The entry point to handle any license process e.g. license verification.
 */
public class LicenseManager {

	/**
	 * All state is static. The mediator, listener and close callbacks are set only by initialize
	 * when the license check is enabled, and stay null otherwise.
	 */
	private static LicenseResultHandler licenseListener;
	private static LicenseMediator mediator;
	private static Runnable initCallback;
    private static LicenseCloseCallback<Void> shutdownCallback;
    private static LicenseCloseCallback<Boolean> readyToCloseCallback;
    private static LicenseCloseCallback<Void> prepareShutdownCallback;
    private static LicenseCloseCallback<Boolean> keepOpenCallback;

	private LicenseManager() {
	}

    private static native int isLicenseCheckEnabledN();

	private static native int isJarVerificationEnabledN();

	/**
	 * Throws instead of returning null, so callers fail early when initialize has not run or the
	 * license check is disabled.
	 */
	public static LicenseMediator getMediator() {
		if (mediator == null) {
			throw new IllegalStateException("Initialize first the license manager before returning the mediator");
		}
		return mediator;
	}

	/**
	 * The native side reports 1 for enabled, and any other value counts as disabled.
	 */
	public static boolean isLicenseCheckEnabled() {
		return (isLicenseCheckEnabledN() == 1);
	}

	public static boolean isJarVerificationEnabled() {
		return (isJarVerificationEnabledN() == 1);
	}

	/**
	 * Initialize the license manager with its dependencies: the license mediator, the login and proxy dialog bridges, and the license result listener.
	 * 
	 * @param productName - name of the product
	 * @param mainStage   - main application window
	 * @param shutdownCallback - callback run to shut the application down
	 * @param readyToCloseCallback - callback telling whether the application is ready to close
	 * @param prepareShutdownCallback - callback run before checking whether the application is ready to close
	 * @param keepOpenCallback - callback telling whether the application should stay open on a license error
	 */
	public static void initialize(String productName, Stage mainStage, LicenseCloseCallback<Void> shutdownCallback, LicenseCloseCallback<Boolean> readyToCloseCallback, LicenseCloseCallback<Void> prepareShutdownCallback, LicenseCloseCallback<Boolean> keepOpenCallback) {
		// With the check disabled nothing is stored, so the callbacks and mediator below remain
		// null.
		if (isLicenseCheckEnabled()) {
			LicenseManager.shutdownCallback = shutdownCallback;
			LicenseManager.readyToCloseCallback = readyToCloseCallback;
			LicenseManager.prepareShutdownCallback = prepareShutdownCallback;
			LicenseManager.keepOpenCallback = keepOpenCallback;
			ProductLicenseSetup.setupProduct(productName);
			licenseListener = new LicenseResultHandler(mainStage);
			LogInDialogBridge loginBridge = new LogInDialogBridge(mainStage);
			ProxyDialogBridge dialogBridge = new ProxyDialogBridge(mainStage);
			mediator = new LicenseMediator(licenseListener, loginBridge, dialogBridge);
		}
	}

	/**
	 * Start the license verification process
	 *
	 * @param callback - run once access is allowed, or right away when the license check is disabled
	 */
	public static void startLicenseCheck(Runnable callback) {
		// Stored even when the check is disabled, so getInitCallback returns it either way.
		initCallback = callback;
		if (isLicenseCheckEnabled()) {
			// The callback is not run here; the result handler runs it once the flow allows
			// access.
			mediator.initializeFlow();
		} else {
			if (callback != null) {
				callback.run();
			} else {
				Logger2.debug(LicenseManager.class.getSimpleName(), "No callback found");
			}
		}
	}

	/**
	 * Return the initialization callback
	 *
	 * @return the callback
	 */
	public static Runnable getInitCallback(){
		return initCallback;
	}

	/**
	 * Use this method to get the entitlement information from the license mediator.
	 *
	 * @return - EntitlementInformation object
	 */
	public static EntitlementInformation getEntitlementInformation() {
		// Needs initialize to have run with the check enabled, or the mediator is null.
		return mediator.getEntitlementInformation();
	}

	/**
	 * Release the license based on the current entitlement information.
	 *
	 * @return true when no release error needs handling or a forced sign out was confirmed
	 */
	@SuppressWarnings("UnusedReturnValue")
	public static boolean releaseLicense() {
		if (isLicenseCheckEnabled()) {
			// The handler returns true when the release reported no error or the user confirmed a
			// forced sign out.
			return licenseListener.handleReleaseError(mediator.releaseLicenseFlow());
		} else {
			return true;
		}
	}

	/**
	 * Close any active refresh session
	 */
	public static void closeRefresh() {
		if (isLicenseCheckEnabled()) {
			mediator.closeRefreshFlow();
		}
	}
	
	/**
	 * Run the shutdown callback when the license check is enabled
	 */
    public static void shutdown() {
        if (isLicenseCheckEnabled()) {
            shutdownCallback.call();
        }
    }

    /**
     * Run the ready-to-close callback
     * 
     * @return whether the application is ready to close
     */
    public static boolean isReadyToClose() {
        // Unlike shutdown, this and the next two methods are not guarded by the license check and
        // expect initialize to have stored their callbacks.
        return readyToCloseCallback.call();
    }
 
    /**
     * Run the prepare-shutdown callback
     */
    public static void prepareShutdown() {
        prepareShutdownCallback.call();
    }

    /**
     * Run the keep-open callback
     * @return whether the application should stay open
     */
    public static boolean keepOpen() {
        return keepOpenCallback.call();
    }

	public static void cancelRefresh() {
		if (isLicenseCheckEnabled()) {
			mediator.cancelRefreshProcess();
		}
	}

	/**
	 * Needs the mediator, so initialize must have run with the check enabled.
	 */
	public static ProxyData getProxyData() {
		return mediator.startProxyFlow();
	}
}

/*
 * Turns license outcomes into application behavior on the main stage. When access is granted, it
 * runs the init callback stored in LicenseManager; when access is denied, it closes the window.
 * License errors are routed by their error action to a dialog followed by closing, signing out, or
 * a retried graceful shutdown, unless LicenseManager.keepOpen() says the app must stay open.
 * Release errors are handled separately, and the result tells whether the release or forced sign
 * out went through.
 */
package com.ti.et.smartview.license;

import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.smartview.license.dialog.LicenseErrorDialog;
import com.ti.et.smartview.license.errors.LicenseErrorAction;
import com.ti.et.smartview.license.errors.TILicenseError;
import com.ti.et.smartview.license.exports.ITILicenseListener;
import com.ti.elg.utils.stage.StageUtils;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.thread.ThreadUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.stage.Stage;

public class LicenseResultHandler implements ITILicenseListener {

    private static final String TAG = LicenseResultHandler.class.getName();

    private Stage mainStage;

    public LicenseResultHandler(Stage mainStage) {
        this.mainStage = mainStage;
    }

    private void closeMainWindow() {
        Logger2.debug(TAG, "Closing main window");
        mainStage.close();
    }

    /**
     * On success, implicit exit is turned off so the JavaFX runtime keeps running even after its
     * last window closes, and then the init callback runs.
     */
    public void validateLicenseResult(boolean allowAccess) {
        if (allowAccess) {
            Logger2.info(TAG, "Going to open application");
            Platform.setImplicitExit(false);
            if (LicenseManager.getInitCallback() != null) {
                try {
                    LicenseManager.getInitCallback().run();
                } catch (NullPointerException e) {
                    Logger2.debug(TAG, "Error from initialization thread");
                }
            }
        } else {
            Logger2.debug(TAG, "No actions from login ui");
            closeMainWindow();
        }
    }

    /**
     * A null error is ignored. Error actions other than the three handled below produce only the
     * log entry.
     */
    public void validateLicenseResult(TILicenseError restrictedAccess) {
        if (restrictedAccess != null) {
            Logger2.error(TAG, "License Error: \n" + restrictedAccess.toString());
            if (!LicenseManager.keepOpen()) {
                if (restrictedAccess.getErrorAction().equals(LicenseErrorAction.CLOSE_ACTION)) {
                    LicenseErrorDialog.showError(restrictedAccess);
                    closeMainWindow();
                } else if (restrictedAccess.getErrorAction().equals(LicenseErrorAction.SIGNOUT_ACTION)) {
                    LicenseErrorDialog.showError(restrictedAccess);
                    LicenseManager.getMediator().logoutFlow();
                    closeMainWindow();
                } else if (restrictedAccess.getErrorAction().equals(LicenseErrorAction.REFRESH_SHUTDOWN)) {
                    // Runs on the FX thread. It shows the error and asks the app whether it may
                    // close. On macOS, when a file chooser is still open and the app is not ready,
                    // it raises every stage to the front before returning.
                    Callable<Boolean> callable = () -> {
                        LicenseErrorDialog.showError(restrictedAccess);
                        boolean appIsReady = LicenseManager.isReadyToClose();
                        if (AppEnvironment.isMacOS() && PromptDialog.isFileChooserVisible() && !appIsReady) {
                            Logger2.debug(TAG, "FileChooser opened.");
                            StageUtils.getStages().forEach(stage -> stage.toFront());
                        }
                        Logger2.info(TAG, "App is ready to close: " + appIsReady);
                        return appIsReady;
                    };
                    Logger2.debug(TAG, "Refresh license error. App needs to shutdown.");
                    boolean fileChooserErrorOpened;
                    boolean appIsReady;
                    // Retry on the FX thread until the application reports it is ready to close
                    do {
                        // prepareShutdown runs on the calling thread before each attempt.
                        // task.get() then blocks until the FX thread finishes the callable, so
                        // this path must not run on the FX thread itself, where the queued task
                        // could never start.
                        LicenseManager.prepareShutdown();
                        FutureTask<Boolean> task = new FutureTask<>(callable);
                        Platform.runLater(task);
                        try {
                            appIsReady = task.get();
                        } catch (InterruptedException | ExecutionException ex) {
                            Logger2.debug(TAG, "Graceful shutdown error. " + ex.getMessage());
                            // If the task failed or was interrupted, the loop ends unless a file
                            // chooser is open on macOS, in which case another attempt is made.
                            fileChooserErrorOpened = AppEnvironment.isMacOS() && PromptDialog.isFileChooserVisible();
                            appIsReady = !fileChooserErrorOpened;
                        }
                    } while (!appIsReady);
                    // Sign out happens only after the app reports it is ready, and then the
                    // shutdown callback runs on the FX thread.
                    LicenseManager.getMediator().logoutFlow();
                    ThreadUtil.runOnFxThread(() -> LicenseManager.shutdown());
                    
                }
            }
        }
    }

    /**
     * Handle the error returned by a license release.
     *
     * @param restrictedAccess the release error, or null if there was none
     * @return true when there was no error or a forced sign out was confirmed
     */
    public final boolean handleReleaseError(TILicenseError restrictedAccess) {
        // The result stays false for every error except a confirmed forced sign out.
        boolean result = false;
        if (restrictedAccess != null) {
            Logger2.debug(TAG, "Release Error: \n" + restrictedAccess.toString());
            if (restrictedAccess.getErrorAction().equals(LicenseErrorAction.FORCE_SIGNOUT_ACTION)) {
                Logger2.debug(TAG, "Show Force SO Error Message");
                boolean confirmForceSO = LicenseErrorDialog.showAndCheckForceSignOut(restrictedAccess);
                if (confirmForceSO) {
                    LicenseManager.getMediator().logoutFlow();
                    result = true;
                }
            } else {
                // A sign-out error logs out and then runs the shutdown callback, yet the method
                // still returns false.
                if (restrictedAccess.getErrorAction().equals(LicenseErrorAction.SIGNOUT_ACTION)) {
                    Logger2.debug(TAG, "Release Sign Out Error");
                    LicenseErrorDialog.showError(restrictedAccess);
                    LicenseManager.getMediator().logoutFlow();
                    LicenseManager.shutdown();
                } else {
                    Logger2.debug(TAG, "Show Error Message");
                    LicenseErrorDialog.showError(restrictedAccess);
                }
            }
        } else {
            result = true;
        }
        return result;
    }

}

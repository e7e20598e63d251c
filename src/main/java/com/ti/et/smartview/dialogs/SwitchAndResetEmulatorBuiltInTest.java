package com.ti.et.smartview.dialogs;

import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.actions.ViewModeAction;
import com.ti.et.smartview.config.ProductConstants;
import com.ti.et.utils.log.Logger2;

/**
 * A test of Smart View - programmatically selecting and resetting each of
 * the available emulators. The main Stage title is modified to display the
 * most recently started/completed test activity.
 *
 */
class SwitchAndResetEmulatorBuiltInTest {

    static final String tag = SwitchAndResetEmulatorBuiltInTest.class
            .getSimpleName();

    private SwitchAndResetEmulatorBuiltInTest() {
    }

    /**
     * Marks the main Stage title and spawns the test thread.
     */
    public static void start() {

        // The title is captured before the ACTIVE marker is appended, so the runners can restore
        // it exactly.
        String title = ProductConstants.getMainStage().getTitle();
        ProductConstants.getMainStage().setTitle(
                title + " **SwitchAndResetEmulatorBuiltInTest ACTIVE**");

        Logger2.log(tag, "SwitchAndResetEmulatorBuiltInTest");

        // The thread only queues FX tasks, in a fixed order (see SwitchAndResetThread).
        Thread testThread = new SwitchAndResetThread(
                SwitchAndResetEmulatorBuiltInTest.tag, title);
        testThread.setDaemon(true);
        testThread.start();
    }

    /**
     * Switches to the desired emulator (by name) and calls the app level
     * reset function
     * 
     * 
     * @param title
     *            The original title the emulator name is appended to
     * @param which
     *            the name of the emulator...
     * @return the boolean result of PluginManager.appLevelResetEmulator()
     */
    public static boolean switchAndReset(String title, String which) {
        // This runs on the FX thread from the queued runners. Each wait polls every 100 ms until
        // PluginManager reports an initialized emulator.
        ProductConstants.getMainStage().setTitle(
                title + " **SwitchAndResetEmulatorBuiltInTest " + which + " **");
        // The view switch is triggered by calling the action's handler with a null event.
        ViewModeAction.getAction(which).getEventHandler().handle(null);
        while (!PluginManager.getInstance().isEmulatorInitialized()) {
            Logger2.log(tag, "Waiting for emulator to be ready");
            pause();
        }

        boolean status = PluginManager.getInstance().appLevelResetEmulator();

        // The second wait lets the reset finish before the next queued runner switches emulators.
        while (!PluginManager.getInstance().isEmulatorInitialized()) {
            Logger2.log(tag, "Waiting for emulator to be ready");
            pause();
        }
        return status;
    }

    /**
     * Sleeps for 0.1 seconds.
     */
    public static void pause() {

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
        }

    }
}

/*
 * Emulator state for OS updates that resolves its file from its own last-folder key and reports
 * the resource's busy message.
 */
package com.ti.et.smartview.emulatorstate;

import com.ti.et.smartview.Resources;
import com.ti.et.smartview.SVEmulatorState;

import java.io.File;

public final class UpdateEmulatorOSState extends SVEmulatorState {
    @Override
    public final File getStateFile() {
        return resolveStateFile("UpdateEmulatorOS.lastFolder.path");
    }

    @Override
    public final String getStateName() {
        return Resources.STRINGS.getString("updateEmuOS.dialog.error.emuBusy.message");
    }
}

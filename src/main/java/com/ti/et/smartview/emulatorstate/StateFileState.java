/*
 * Emulator state for state-file operations: it passes its last-folder key to the inherited
 * resolveStateFile and reports a busy message chosen by product key.
 */
package com.ti.et.smartview.emulatorstate;

import com.ti.et.smartview.Resources;
import com.ti.et.smartview.SVEmulatorState;
import com.ti.et.smartview.config.ProductConstants;

import java.io.File;

public final class StateFileState extends SVEmulatorState {

    @Override
    public final File getStateFile() {
        return resolveStateFile("StateFile.lastFolder.path");
    }

    @Override
    public final String getStateName() {
        // The MathPrint product gets its own busy message; every other key shares the general one.
        return (ProductConstants.productKey.equals("MathPrint")) ? 
                Resources.STRINGS.getString("statefile.MathPrint.error.busy.message") :
                Resources.STRINGS.getString("statefile.error.busy.message");
    }
}

/*
 * Reselects the TI84PCE view, without a reset, once the reset runners queued before it have run.
 */
package com.ti.et.smartview.dialogs;

import com.ti.et.smartview.actions.ViewModeAction;

/**
 * Selects Ti84PCE
 * 
 */
final class SwitchAndResetSelectPceRunner implements Runnable {
    public final void run() {
        ViewModeAction.getAction("TI84PCE").getEventHandler().handle(null);
    }
}

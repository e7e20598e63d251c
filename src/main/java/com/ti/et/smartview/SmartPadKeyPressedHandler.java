package com.ti.et.smartview;

import com.ti.et.smartview.exports.ITIEmulator;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

/**
 * Hands keys pressed on the computer keyboard to the current emulator. Subclasses change only
 * handKey.
 */
class SmartPadKeyPressedHandler implements EventHandler<KeyEvent> {

    /**
     * The manager of the workspace
     */
    private SmartViewWorkspaceManager manager;

    SmartPadKeyPressedHandler(final SmartViewWorkspaceManager manager) {

        this.manager = manager;
    }

    /**
     * Hands a key event of the computer keyboard to the emulator.
     */
    @Override
    public final void handle(final KeyEvent ke) {

        // Alt keys, key press history keys and all keys while the workspace is locked never reach
        // the emulator and stay unconsumed.
        if (SmartViewWorkspaceManager.isAltKey(ke) || manager.isLocked() || SmartViewWorkspaceManager.isKeyPressHistoryKey(ke)) {
            return;
        }
        ITIEmulator emulator = PluginManager.getInstance().currentEmulator;
        if (emulator != null && handKey(emulator, ke)) {
            // Consumed only when the emulator used the key, so other handlers still get unused
            // keys.
            ke.consume();
        }
    }

    /**
     * @return true when the emulator used the key pressed
     */
    boolean handKey(final ITIEmulator emulator, final KeyEvent ke) {

        return emulator.keyPressed(ke);
    }
}

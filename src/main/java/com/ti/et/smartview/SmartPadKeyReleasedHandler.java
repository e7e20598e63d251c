package com.ti.et.smartview;

import com.ti.et.smartview.exports.ITIEmulator;

import javafx.scene.input.KeyEvent;

/**
 * Same filtering as for pressed keys; only the emulator call differs.
 */
final class SmartPadKeyReleasedHandler extends SmartPadKeyPressedHandler {

    SmartPadKeyReleasedHandler(final SmartViewWorkspaceManager manager) {

        super(manager);
    }

    /**
     * @return true when the emulator used the key released
     */
    @Override
    final boolean handKey(final ITIEmulator emulator, final KeyEvent ke) {

        return emulator.keyReleased(ke);
    }
}

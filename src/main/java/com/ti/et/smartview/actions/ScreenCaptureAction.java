/*
 * A single action whose name and handler are set only by init, which also leaves it disabled until
 * other code enables it. Its handler takes a screen capture without showing the capture window
 * first.
 */
package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.screenCapture.ScreenCaptureWindow;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public final class ScreenCaptureAction extends TIAction {

    private static final ScreenCaptureAction INSTANCE = new ScreenCaptureAction();

    public final void init() {

        setDisabled(true);
        setName(ScreenCaptureAction.class.getSimpleName());

        // Create an event handler
        setEventHandler(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {

                ScreenCaptureWindow.getInstance().takeScreenCapture();
            }
        });
    }

    private ScreenCaptureAction() {

    }

    public static ScreenCaptureAction getInstance() {

        return INSTANCE;
    }
}

package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.screenCapture.ScreenCaptureWindow;
import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.log.Logger2;
import com.ti.elg.utils.stage.StageUtils;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.stage.Stage;

/**
 * A single action that gets its handler from init, which also enables it. The handler shows the
 * capture window and takes a capture. When the always-on-top setting is on, it then resets the
 * always-on-top state of every open stage in two passes.
 */
public final class ScreenCaptureWindowsAction extends TIAction {

    private static final ScreenCaptureWindowsAction INSTANCE = new ScreenCaptureWindowsAction();

    private ScreenCaptureWindowsAction() {

    }

    public static ScreenCaptureWindowsAction getInstance() {

        return INSTANCE;
    }

    public final void init() {

        setDisabled(false);
        setName(ScreenCaptureWindowsAction.class.getSimpleName());

        // Create an event handler
        setEventHandler(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {

                Logger2.info(ScreenCaptureWindowsAction.class.getSimpleName(), "Screen Capture Windows");
                ScreenCaptureWindow.getInstance().show();
                ScreenCaptureWindow.getInstance().takeScreenCapture();

                // Both passes run only while the setting is on. In that case the first pass sets
                // every stage to false, because the negated setting is false.
                if (CommonConstants.AIFenabled.get()) {
                    final ObservableList<Stage> stages = StageUtils.getStages();
                    // Restricted full-screen main or capture stages go to false on either branch,
                    // so after this loop every stage is false.
                    for (Stage s : stages) {
                        if (AppEnvironment.restrictsFullScreenStages() && (s == CommonConstants.getMainStage() || s == CommonConstants.getScreenCaptureStage()) && s.isFullScreen()) {
                            s.setAlwaysOnTop(false);
                        } else {
                            s.setAlwaysOnTop(!CommonConstants.AIFenabled.get());
                        }
                    }

                    // Every stage except a restricted full-screen main or capture stage is set
                    // back to true. For example, an ordinary window goes false then true, while a
                    // full-screen main stage under the restriction stays false.
                    for (Stage s : stages) {
                        if (AppEnvironment.restrictsFullScreenStages() && (s == CommonConstants.getMainStage() || s == CommonConstants.getScreenCaptureStage()) && s.isFullScreen()) {
                            continue;
                        }
                        s.setAlwaysOnTop(CommonConstants.AIFenabled.get());
                    }
                }
            }
        });
    }
}

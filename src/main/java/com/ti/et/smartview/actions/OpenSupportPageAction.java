/*
 * A single eagerly created action whose handler opens a fixed support page through the platform
 * host services and logs the call. Its constructor does not set the enabled state, so it keeps
 * whatever default TIAction gives it.
 */
package com.ti.et.smartview.actions;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.utils.log.Logger2;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;

public class OpenSupportPageAction extends TIAction {

    static final String TAG = OpenSupportPageAction.class.getSimpleName();

    private static final OpenSupportPageAction INSTANCE = new OpenSupportPageAction();

    private OpenSupportPageAction() {
        setName(TAG);

        // Create an event handler
        setEventHandler(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                final String url = "https://vendor.example/fr/france/support/cont";
                // CommonConstants.hostServices must be set before this handler runs.
                CommonConstants.hostServices.showDocument(url);
                Logger2.info(TAG, "Executing " + TAG);
            }
        });
    }

    public static OpenSupportPageAction getInstance() {

        return INSTANCE;
    }
}

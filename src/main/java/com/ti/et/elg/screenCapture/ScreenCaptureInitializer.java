/*
 * Sets up screen capture for the SmartView product. It sets the product mode, then initializes the
 * screen contents and toolbar with this host. It gives the contents the singleton copy, delete,
 * save, select-all and send-to-handhelds actions, and limits sending by the plugin manager's
 * data-collection-started property. Finally it makes the capture action follow the disabled state
 * of the windows capture action.
 */
package com.ti.et.elg.screenCapture;

import com.ti.et.elg.commonUISupport.workspaceFramework.WorkspaceManagerInterface;
import com.ti.et.elg.deviceExplorer.exports.DeviceExplorerInterface;
import com.ti.et.elg.screenCapture.actions.CopyAction;
import com.ti.et.elg.screenCapture.actions.DeleteAction;
import com.ti.et.elg.screenCapture.actions.SaveScreenAction;
import com.ti.et.elg.screenCapture.actions.SelectAllAction;
import com.ti.et.elg.screenCapture.actions.SendToHandheldsAction;
import com.ti.et.elg.screenCapture.controller.ScreenCaptureController;
import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.actions.ScreenCaptureAction;
import com.ti.et.smartview.actions.ScreenCaptureWindowsAction;

/**
 * This class is used to initialize the screen capture components and their actions.
 */
public final class ScreenCaptureInitializer
        extends ScreenCaptureHostBase
{
    @Override
    public final void init(WorkspaceManagerInterface workspaceController)
    {
        // The product mode is set before the contents and toolbar below are initialized with this
        // host.
        super.setScreenCaptureProductMode(DeviceExplorerInterface.ProductMode.TI_SMARTVIEW);

        ScreenCaptureController.getScreenContents().init(this);
        ScreenCaptureController.getToolbar().init(this);

        // Each setter receives the single shared instance of its action, so enabling or disabling
        // an action elsewhere affects this pane too.
        ScreenCaptureController.getScreenContents().setSendToHHAction(SendToHandheldsAction.getInstance());
        // Beyond its own state, the send action is also constrained by the plugin manager's
        // data-collection-started property.
        ScreenCaptureController.getScreenContents().setSendToHHActionConstraint(PluginManager.getInstance().getDataCollectionStartedProperty()); 
        ScreenCaptureController.getScreenContents().setCopyAction(CopyAction.getInstance());
        ScreenCaptureController.getScreenContents().setDeleteAction(DeleteAction.getInstance());
        ScreenCaptureController.getScreenContents().setSaveAsAction(SaveScreenAction.getInstance());
        ScreenCaptureController.getScreenContents().setSelectAllAction(SelectAllAction.getInstance());

        // capturing from the window's menu is possible whenever it is from the main window (an emulator is shown)
        ScreenCaptureAction.getInstance().disableProperty().bind(ScreenCaptureWindowsAction.getInstance().disableProperty());
    }
}

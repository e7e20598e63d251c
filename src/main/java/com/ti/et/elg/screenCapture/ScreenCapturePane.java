/*
 * Shows captured screens as items in a container. An instructive message is hidden when the first
 * item is added and shown again when the last one is deleted. Images are decoded from a TIImage's
 * raw bytes when it has them; otherwise the base conversion is used. Sending to handhelds first
 * switches to the device explorer workspace, then waits on a background thread until device
 * refresh ends before the base send runs on the FX thread. The context menu is built once, on
 * first use.
 */
package com.ti.et.elg.screenCapture;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.action.TIMenuItem;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.overlayPanes.OverlayStackPaneBase;
import com.ti.et.elg.commonUISupport.workspaceFramework.WorkspaceManagerInterface;
import com.ti.et.elg.connectServer.exports.TIImage;
import com.ti.et.elg.deviceExplorer.actions.DeviceRefreshAction;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;
import com.ti.et.elg.screenCapture.exports.ScreenItemInterface;
import com.ti.et.smartview.Resources;
import com.ti.et.smartview.actions.ZoomAction;
import com.ti.et.utils.log.Logger2;

import java.io.ByteArrayInputStream;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.layout.HBox;

/**
 * The screen capture pane class that handles screen capture items and actions
 */
public class ScreenCapturePane
        extends ScreenCaptureBase
{
    /** log tag */
    static final String LOG_TAG = ScreenCapturePane.class.getSimpleName();

    /**
     * If this system property is set to true then it will behave as
     * SV-Scientific behavior
     */
    private static final boolean IS_SCIENTIFICS =
            Boolean.getBoolean("SV_FOR_SCIENTIFICS"); //$NON-NLS-1$

    /** container used for add a instructive message */
    @FXML
    private HBox hboxSCInitialMsg;

    /**
     * A non-null getImageData() is read as an encoded image stream by the JavaFX Image decoder; a
     * null one falls back to the base class conversion of the TIImage.
     */
    @Override
    protected final Image toImage(TIImage tiImage)
    {
        Image img;
        if (tiImage.getImageData() == null)
        {
            // No raw data, fall back to the base conversion
            img = super.toImage(tiImage);
        }
        else
        {
            // Decode the raw data in TIImage.getImageData()
            img = new Image(new ByteArrayInputStream(tiImage.getImageData()));
        }
        return img;
    }

    @Override
    public final void onShow()
    {
        // Do nothing
    }

    @Override
    public void setParent(OverlayStackPaneBase parentNode)
    {
        // Do nothing
    }

    /**
     * Left empty, so show requests from the overlay framework have no effect on this pane;
     * setParent, onShow and onHide are empty as well.
     */
    @Override
    public void showPane(Node highlightComponent)
    {
        // Do nothing
    }

    @Override
    protected final void onHide()
    {
        // Do nothing
    }

    @Override
    public void createScreenCaptureItem(TIImage tiImage)
    {
        super.createScreenCaptureItem(tiImage);

        // The count is read after the base call. A count of exactly 1 means this image is the
        // first item, so the message is hidden. A null image, or any later item (count 2 or more),
        // leaves the message as it is.
        if (null != tiImage
            && screenCaptureContainer.getChildren().size() == 1)
        {
            hboxSCInitialMsg.setVisible(false);
        }
    }

    @Override
    public void
            deleteScreenCaptureItem(ScreenItemInterface screenCaptureTIImage)
    {
        super.deleteScreenCaptureItem(screenCaptureTIImage);

        // Read after the base removal: deleting the only item drops the count from 1 to 0, which
        // brings the instructive message back.
        if (screenCaptureContainer.getChildren().size() == 0)
        {
            hboxSCInitialMsg.setVisible(true);
        }
    }

    @Override
    public final ScreenItemInterface newScreenItem()
    {
        // Every item this pane creates is a ScreenCaptureImageItem, so it takes its border and
        // stylesheet from the capture window.
        return new ScreenCaptureImageItem();
    }

    @Override
    public void sendSelectedItemsToHandhelds(final Event event)
    {
        // Switch to the DeviceExplorer workspace before sending data.

        DeviceExplorerFactory.getDeviceExplorer().getWorkSpaceManager()
                .switchToWorkspace(WorkspaceManagerInterface.WorkspaceType.DEVICE_EXPLORER);

        // Spin off a thread to determine when the devices have finished
        // refreshing. When the devices are done, send the data on the FX
        // Thread.
        new Thread("sendSelectedItemsToHandhelds")
        {
            @Override
            public final void run()
            {
                // The loop checks once per second and ends only when the device refresh action is
                // no longer disabled. At least one second always passes before the send is posted.
                boolean isRefreshing = true;
                while (isRefreshing)
                {
                    try
                    {
                        Thread.sleep(1000);
                    }
                    catch (InterruptedException e)
                    {
                        // An interrupt is only logged; the loop keeps polling rather than
                        // stopping.
                        Logger2.error(LOG_TAG,
                            "Thread was interrupted while sleeping.", e);
                    }
                    if (!DeviceRefreshAction.getInstance().getDisabled())
                    {
                        isRefreshing = false;
                    }
                }

                // JavaFX UI objects must be changed on the FX application thread, so the actual
                // send is posted there instead of running on this polling thread.
                Platform.runLater(new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        doSendSelectedItemsToHandhelds(event);
                    }
                });
            }
        }.start();
    }

    /**
     * internal method for perform actual work
     * 
     * @param event
     */
    protected final void doSendSelectedItemsToHandhelds(Event event)
    {
        // Calls the base implementation directly, skipping the workspace switch and the wait done
        // by the override above.
        super.sendSelectedItemsToHandhelds(event);
    }

    @Override
    protected final ResourceBundle getBundle()
    {
        // Strings for this pane come from the SmartView resources, while the context menu labels
        // use the common UI support bundle.
        return Resources.STRINGS;
    }

    @Override
    protected final void buildContextMenu()
    {
        // Built once; later calls keep the existing menu and its items unchanged.
        if (null == contextMenu)
        {
            contextMenu = new ContextMenu()
            {
                // Show is overridden in two ways. The menu appears only while the instructive
                // message is hidden, so it does not appear on the empty view. It is anchored to
                // the screen capture stage instead of the given anchor node, at the given screen
                // coordinates.
                @Override
                public final void show(Node anchor, double x, double y)
                {
                    if (!hboxSCInitialMsg.isVisible())
                    {
                        super.show(CommonConstants.getScreenCaptureStage(), x,
                                y);
                    }
                }
            };
            contextMenu.setId("ctxtmenuContent");
            sendToHandheldItem =
                    new TIMenuItem(CommonUISupportResourceBundle.BUNDLE
                            .getString("contextMenuItem.sendToHandheld")); //$NON-NLS-1$
            sendToHandheldItem.setId("popupmenuSendToHandhelds");
            copyItem =
                    new TIMenuItem(CommonUISupportResourceBundle.BUNDLE
                            .getString("contextMenuItem.copy")); //$NON-NLS-1$
            copyItem.setId("popupmenuCopy");
            selectAllItem =
                    new TIMenuItem(CommonUISupportResourceBundle.BUNDLE
                            .getString("contextMenuItem.selectAll")); //$NON-NLS-1$
            selectAllItem.setId("popupmenuSelectAll");
            saveItem =
                    new TIMenuItem(CommonUISupportResourceBundle.BUNDLE
                            .getString("contextMenuItem.save")); //$NON-NLS-1$
            saveItem.setId("popupmenuSaveAs");
            deleteItem =
                    new TIMenuItem(CommonUISupportResourceBundle.BUNDLE
                            .getString("contextMenuItem.delete")); //$NON-NLS-1$
            deleteItem.setId("popupmenuDelete");
            // All six zoom items share this toggle group, so at most one size is selected at a
            // time.
            ToggleGroup group = new ToggleGroup();

            zoom50Item =
                    new TIMenuItem(
                            CommonUISupportResourceBundle.BUNDLE
                                    .getString("contextMenuItem.changeScreenCaptureSize.050"), //$NON-NLS-1$
                            group);
            zoom50Item.setId("popmenuZoom50");
            zoom75Item =
                    new TIMenuItem(
                            CommonUISupportResourceBundle.BUNDLE
                                    .getString("contextMenuItem.changeScreenCaptureSize.075"), //$NON-NLS-1$
                            group);
            zoom75Item.setId("popmenuZoom75");
            zoom100Item =
                    new TIMenuItem(
                            CommonUISupportResourceBundle.BUNDLE
                                    .getString("contextMenuItem.changeScreenCaptureSize.100"), //$NON-NLS-1$
                            group);
            zoom100Item.setId("popmenuZoom100");
            zoom200Item =
                    new TIMenuItem(
                            CommonUISupportResourceBundle.BUNDLE
                                    .getString("contextMenuItem.changeScreenCaptureSize.200"), //$NON-NLS-1$
                            group);
            zoom200Item.setId("popmenuZoom200");

            zoom300Item =
                    new TIMenuItem(
                            CommonUISupportResourceBundle.BUNDLE
                                    .getString("contextMenuItem.changeScreenCaptureSize.300"), //$NON-NLS-1$
                            group);
            zoom300Item.setId("popmenuZoom300");

            zoom400Item =
                    new TIMenuItem(
                            CommonUISupportResourceBundle.BUNDLE
                                    .getString("contextMenuItem.changeScreenCaptureSize.400"), //$NON-NLS-1$
                            group);
            zoom400Item.setId("popmenuZoom400");
            final Menu zoomMenu =
                    new Menu(
                            CommonUISupportResourceBundle.BUNDLE
                                    .getString("contextMenuItem.changeScreenCaptureSize")); //$NON-NLS-1$
            // The submenu lists the sizes in the same order as the zoom action indexes set further
            // down.
            zoomMenu.getItems().addAll(zoom50Item.getMenuItem(),
                zoom75Item.getMenuItem(), zoom100Item.getMenuItem(),
                zoom200Item.getMenuItem(), zoom300Item.getMenuItem(),
                zoom400Item.getMenuItem());
            zoomMenu.setId("popupmenuZoom");
            // Add the Send To Handheld TI menu item
            if (!IS_SCIENTIFICS)
            {
                // The send-to-handheld item and its separator are left out when the
                // SV_FOR_SCIENTIFICS system property is true.
                contextMenu.getItems().addAll(sendToHandheldItem.getMenuItem(),
                    new SeparatorMenuItem());
            }

            // These items are appended after the optional send item, grouped by separators: copy
            // and delete, then select all, then save, then the zoom submenu.
            contextMenu.getItems().addAll(copyItem.getMenuItem(),
                deleteItem.getMenuItem(), new SeparatorMenuItem(),
                selectAllItem.getMenuItem(), new SeparatorMenuItem(),
                saveItem.getMenuItem(), new SeparatorMenuItem(), zoomMenu);

            // Zoom actions are looked up by index 0 to 5, one per item in submenu order: index 0
            // for the zoom50 item up to 5 for the zoom400 item. Reordering either list without the
            // other would give an item the wrong zoom action.
            zoom50Item.setAction(ZoomAction
                    .getAction(Integer.valueOf(0)));
            zoom75Item.setAction(ZoomAction
                    .getAction(Integer.valueOf(1)));
            zoom100Item.setAction(ZoomAction
                    .getAction(Integer.valueOf(2)));
            zoom200Item.setAction(ZoomAction
                    .getAction(Integer.valueOf(3)));
            zoom300Item.setAction(ZoomAction
                    .getAction(Integer.valueOf(4)));
            zoom400Item.setAction(ZoomAction
                    .getAction(Integer.valueOf(5)));
        }
    }
}

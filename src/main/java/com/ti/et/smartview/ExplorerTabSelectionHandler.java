/*
 * Handles selection changes between the calculator emulator tab and the handheld explorer tab.
 * While data collection or Python is running, it forces the emulator tab back and shows an error
 * prompt. Otherwise it prepares the explorer workspace (menus, toolbar, layout buttons, comm
 * start), or re-enables the layout buttons when the explorer is left.
 */
package com.ti.et.smartview;

import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.elg.commonUISupport.workspaceFramework.WorkspaceManagerInterface;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;
import com.ti.et.smartview.config.ProductConstants;
import com.ti.et.smartview.license.dialog.SubscriptionExpiryNotification;
import com.ti.et.smartview.multiview.View3MultiviewManager;
import com.ti.et.utils.log.Logger2;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.image.Image;

final class ExplorerTabSelectionHandler implements EventHandler<Event> {
	private TISmartviewApp app;

	ExplorerTabSelectionHandler(TISmartviewApp app) {
		this.app = app;
	}

	@Override
	public final void handle(Event t) {
		// Saved on every selection change, before the busy check can revert the tab.
		this.app.saveFaceplatePreference();

		if (this.app.getPluginManager().hasDataCollectionStarted() || this.app.getPluginManager().hasPythonStarted()) {
			this.app.tabPaneWorkspaces.getSelectionModel().select(this.app.tabCalculatorEmulator);
			// The error dialog is deferred to the JavaFX queue so it opens after the current
			// selection event has been processed.
			Platform.runLater(() -> {
				String iconPath = this.getClass().getResource("/com/ti/et/elg/commonUISupport/icons/dialog_error.png").toExternalForm();
				Image iconImage = new Image(iconPath);
				PromptDialog.showUserError(Resources.STRINGS.getString("emulator.error.busy.title"),
				                           Resources.STRINGS.getString("preventSwitch2EEDialog.apprunning.message"), iconImage,
				                           ProductConstants.getMainStage(), "butnClose", "dlgSorryYouCannotDoThatRightNow");
			});
		}
		else {
			// Called on every non-busy change with whether the explorer tab is now selected, so
			// the explorer sees both activation and deactivation.
			DeviceExplorerFactory.getDeviceExplorer().notifyIsActive(this.app.tabPaneHHExplorer.isSelected());
			if (this.app.tabPaneHHExplorer.isSelected()) {
				this.app.smartPadManager.switchToWorkspace(WorkspaceManagerInterface.WorkspaceType.DEVICE_EXPLORER);
				// Menu items are refreshed only when a comm start is pending for this explorer
				// visit.
				if (PluginManager.getInstance().willTriggerCommStartWhenExplorerVisited()) {
					Logger2.debug(TISmartviewApp.logTag, "WILL UPDATE ACTIONS FOR EXPLORER WS");

					this.app.smartPadManager.refreshAllMenuItems();
				}

				// Send the ON key to an emulator that is busy running a program.
				if (PluginManager.getInstance().isExecutingProgram() && PluginManager.getInstance().isEmuBusy()) {
					PluginManager.getInstance().sendOnKey();
				}

				this.app.barTools.setCenter(DeviceExplorerFactory.getDeviceExplorerToolbar().getRootNode());

				// Disable the layout toggle buttons while the device explorer is active.
				UILayoutManager.setLayoutButtonsDisabled(true);
				this.app.getPluginManager().queueCommStartCall();
				UILayoutManager.reportLayoutAnalytics();
				SubscriptionExpiryNotification.getInstance().hide();
			}
			else {
				// Layout buttons stay disabled after leaving the explorer while a multiview
				// session is ongoing.
				if (!View3MultiviewManager.getInstance().isOngoing()) {
					UILayoutManager.setLayoutButtonsDisabled(false);
				}
			}
		}
	}
}

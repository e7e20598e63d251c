package com.ti.et.elg.deviceExplorer;

import static com.ti.et.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.elg.connectServer.autoDetect.emuConnectMgr.EmuConnectMgr;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.elg.deviceExplorer.actions.DeviceRefreshAction;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;

import javafx.scene.Node;

import org.junit.jupiter.api.Test;

/**
 * The nothing connected pane covers the contents table while no calculator is linked.
 */
class NothingConnectedOverlayTest {

	/** to be called on the FX thread */
	private static boolean overlayShown() {
		// The pane counts as shown only while it is both in the overlay stack and visible.
		Node overlay = DeviceExplorerFactory.getNothingConnectedPane().getRootNode();
		return ExplorerFixture.overlayPane.getChildren().contains(overlay) && overlay.isVisible();
	}

	@Test
	void theOverlayIsShownUntilACalculatorIsLinkedAndAgainOnceItIsGone() throws Exception {
		// No calculator is linked yet, so the overlay covers the table and refresh is disabled.
		ExplorerFixture.configure();
		assertTrue(onFx(() -> overlayShown()));
		assertTrue(DeviceRefreshAction.getInstance().getDisabled());

		ExplorerFixture.connectCalculator();
		// The link is reported asynchronously, so this waits instead of asserting.
		ExplorerFixture.waitFor(() -> !overlayShown() && !DeviceRefreshAction.getInstance().getDisabled());

		((EmuConnectMgr) ConnectServerFactory.getAutoDetect()).disconnectEmulatedDevice();
		// Once the device is gone, the table must also drop it as its current device.
		ExplorerFixture.waitFor(() -> overlayShown() && DeviceExplorerFactory.getContentTable().getCurrentDevice() == null);
	}
}

package com.ti.et.smartview.license.dialog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.FxTestSupport;
import com.ti.et.elg.commonUISupport.customComponents.TISelectableLabel;
import com.ti.et.smartview.license.LicenseWindows;
import com.ti.et.smartview.license.model.EntitlementInformation;

import java.lang.reflect.Proxy;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;

import org.junit.jupiter.api.Test;

/**
 * The dialogs that only a granted licence reaches: the test hands them the licence itself.
 */
class LicenseInfoDialogTest {

	private static void press(Scene scene, KeyCode key, boolean control, boolean alt) {
		Event.fireEvent(scene, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", key, false, control, alt, false));
	}

	@Test
	void infoDialogShowsTheLicenceAndTheDetailsOnCtrlAltH() throws Exception {
		// Each getter returns its own name, so each label shows which getter filled it. The
		// account is long enough to be cut.
		EntitlementInformation licence = (EntitlementInformation) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { EntitlementInformation.class },
				(p, m, a) -> m.getName().equals("getAccount") ? "a.rather.long.account.name@school.example" : m.getName());
		// Only the toolkit starts here, without the main window.
		FxTestSupport.start();
		Platform.runLater(() -> new LicenseInfoDialog(licence).show());

		Label account = (Label) LicenseWindows.await("#valueAccount");
		Scene scene = account.getScene();
		Node details = scene.lookup("#additionalInfo");
		FxTestSupport.onFx(() -> {
			// The account keeps its first 25 characters, followed by "...".
			assertEquals("a.rather.long.account.nam...", account.getText());
			assertEquals("getSubscriptionExpirationDate", ((Label) scene.lookup("#valueSubscriptionExp")).getText());
			assertEquals("getHardwareID", ((TISelectableLabel) scene.lookup("#valueHWID")).getText());
			assertFalse(details.isVisible());
			// Ctrl+Alt+H toggles the details: the first press shows them and the second hides
			// them.
			press(scene, KeyCode.H, true, true);
			assertTrue(details.isVisible());
			press(scene, KeyCode.H, true, true);
			assertFalse(details.isVisible());
			// Escape closes the dialog, so its nodes are no longer found.
			press(scene, KeyCode.ESCAPE, false, false);
			return null;
		});
		assertNull(LicenseWindows.find("#valueAccount"));
	}

	@Test
	void expiryBannerHidesItself() throws Exception {
		FxTestSupport.onFx(() -> {
			BorderPane root = new BorderPane();
			Node banner = SubscriptionExpiryNotification.getInstance().getRootNode();
			root.setBottom(banner);
			assertSame(banner, root.getBottom());
			((Button) banner.lookup("#btnSubscriptionExpires")).fire();
			assertNull(root.getBottom());
			return null;
		});
	}
}

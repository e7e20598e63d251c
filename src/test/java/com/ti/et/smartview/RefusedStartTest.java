package com.ti.et.smartview;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.FxTestSupport;
import com.ti.et.elg.commonUISupport.eula.EULAManager;
import com.ti.et.smartview.config.ProductConstants;
import com.ti.et.smartview.license.LicenseWindows;
import com.ti.et.smartview.license.config.TILicenseResourceBundle;
import com.ti.et.utils.environment.AppEnvironment;

import java.nio.file.Files;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ButtonBase;
import javafx.scene.layout.Pane;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

/**
 * The program started as users start it, on a first start: splash, EULA, then the licence sign-in, which the stand-in
 * service refuses with the no-licence message; the program ends without showing the main window.
 */
class RefusedStartTest {

	/** Starts the program as the JavaFX launcher does, with the EULA not yet accepted; returns its main stage. */
	static Stage startAsUsersDo() throws Exception {
		AppEnvironment.setAppInfo(ProductConstants.appName, ProductConstants.version);
		// Both EULA files are removed, so the start is a first start and shows the EULA.
		Files.deleteIfExists(EULAManager.fileInSharedFolder());
		Files.deleteIfExists(EULAManager.fileInAppPrefFolder());
		Stage mainStage = FxTestSupport.onFx(() -> {
			// With implicit exit, closing the last window ends the toolkit, which programEnds
			// detects.
			Platform.setImplicitExit(true);
			return new Stage();
		});
		// Not waited for: start goes on showing windows, which the test drives with press.
		Platform.runLater(() -> {
			try {
				new TISmartviewApp().start(mainStage);
			} catch (Exception e) {
				// A Runnable cannot throw the checked exception, so it is wrapped.
				throw new IllegalStateException(e);
			}
		});
		return mainStage;
	}

	/** Presses the button with this id as soon as a window shows it enabled; false when none does within 30 s. */
	static boolean press(String id) throws Exception {
		// 300 tries × 100 ms = 30 s.
		for (int i = 0; i < 300; i++) {
			boolean pressed = FxTestSupport.onFx(() -> {
				for (Window window : Window.getWindows()) {
					// Windows without a scene are skipped.
					Node button = window.getScene() == null ? null : window.getScene().lookup("#" + id);
					if (window.isShowing() && button instanceof ButtonBase && !button.isDisabled()) {
						((ButtonBase) button).fire();
						return true;
					}
				}
				return false;
			});
			if (pressed) {
				return true;
			}
			Thread.sleep(100);
		}
		return false;
	}

	/** True when the JavaFX toolkit has ended (the program's windows are gone and it has exited) within 20 s. */
	static boolean programEnds() throws InterruptedException {
		// Found by name. If no FX thread exists, the program counts as ended.
		Thread fxThread = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.getName().equals("JavaFX Application Thread")).findFirst().orElse(null);
		if (fxThread != null) {
			// Waits up to 20000 ms = 20 s.
			fxThread.join(20000);
		}
		return fxThread == null || !fxThread.isAlive();
	}

	@Test
	void signInRefusedEndsTheProgram() throws Exception {
		Stage mainStage = startAsUsersDo();
		assertTrue(press("btnAccept"), "EULA");
		assertTrue(press("btnSignIn"), "sign-in");
		Node ok = LicenseWindows.await("#butnOk");
		// The message is the first child of msgContainer, a Text.
		String shown = FxTestSupport.onFx(() -> ((Text) ((Pane) ok.getScene().lookup("#msgContainer")).getChildren().get(0)).getText());
		// The shown message only has to begin with the bundle text.
		assertTrue(shown.startsWith(TILicenseResourceBundle.BUNDLE.getString("err.entitlement.noLicense")), shown);
		assertTrue(press("butnOk"), "refusal");
		assertTrue(programEnds());
		// A main stage without a scene was never given the main window.
		assertNull(mainStage.getScene(), "the main window is never built");
	}
}

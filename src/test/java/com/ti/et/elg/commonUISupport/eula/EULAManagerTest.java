package com.ti.et.elg.commonUISupport.eula;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.FxTestSupport;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

class EULAManagerTest {
	private static final String VERSION = "6.0.4.DEV";

	/** Runs the EULA check on the FX thread; when {@code button} is given, clicks it in the dialog. */
	private static boolean licenseAgreement(String button) throws Exception {
		// Returns the result of the check, waiting up to 10 s.
		FxTestSupport.start();
		CompletableFuture<Boolean> result = new CompletableFuture<>();
		// The check does not return while its dialog shows, so it is only queued here and its
		// result is awaited below.
		Platform.runLater(() -> result.complete(EULAManager.licenseAgreement(null, CommonConstants.ProductMode.SV, VERSION)));
		if (button != null) {
			Parent dialog = null;
			// Polls up to 100 × 50 ms = 5 s for a showing window whose root has the id dlgEULA.
			for (int i = 0; i < 100 && dialog == null; i++) {
				Thread.sleep(50);
				dialog = FxTestSupport.onFx(() -> Window.getWindows().stream().filter(Window::isShowing).map(w -> w.getScene().getRoot())
						.filter(r -> "dlgEULA".equals(r.getId())).findFirst().orElse(null));
			}
			Parent shown = dialog;
			FxTestSupport.onFx(() -> {
				((Button) shown.lookup("#" + button)).fire();
				return null;
			});
		}
		// With no button given, the result must arrive without any dialog being answered.
		return result.get(10, TimeUnit.SECONDS);
	}

	@Test
	void acceptanceIsAskedOnceAndSaved() throws Exception {
		Path file = EULAManager.fileInAppPrefFolder();
		// Starts with no saved acceptance so that the dialog shows.
		Files.deleteIfExists(file);

		assertFalse(licenseAgreement("btnDecline"), "declined");
		assertFalse(Files.exists(file), "nothing saved when declined");

		assertTrue(licenseAgreement("btnAccept"), "accepted");
		Properties saved = new Properties();
		saved.load(Files.newBufferedReader(file));
		assertEquals("Yes", saved.getProperty("EULA.Accept"));
		assertEquals(VERSION, saved.getProperty("EULA.Agreed.Version"));

		assertTrue(licenseAgreement(null), "the saved acceptance is used without showing the dialog");
	}

	@Test
	void keysMissingFromTheFileAreStored() throws Exception {
		EULAProperties properties = new EULAProperties();
		// Comment lines survive loading, and a key not yet in the file is appended after them.
		properties.load(new ByteArrayInputStream("# comment kept\n".getBytes(StandardCharsets.UTF_8)));
		properties.setProperty("EULA.Accept", "Yes");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		properties.store(out, null);
		assertEquals("# comment kept\nEULA.Accept=Yes\n", out.toString(StandardCharsets.UTF_8));
	}
}

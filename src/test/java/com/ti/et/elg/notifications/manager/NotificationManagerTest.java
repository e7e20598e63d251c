package com.ti.et.elg.notifications.manager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.ti.et.FxTestSupport;
import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.preferences.PreferenceReader;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

class NotificationManagerTest {

	/**
	 * Polls up to 100 times, 100 ms apart, so about 10 s; returns null if the notification never
	 * shows.
	 */
	private static Window findNotification() throws Exception {
		for (int i = 0; i < 100; i++) {
			Window shown = FxTestSupport.onFx(() -> Window.getWindows().stream()
					.filter(w -> w.getScene().getRoot().getId() != null && w.getScene().getRoot().getId().equals("dlgUpgradeAvailable"))
					.findFirst().orElse(null));
			if (shown != null) {
				return shown;
			}
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	void aNewerVersionOnTheUpdateServiceIsNotified() throws Exception {
		BlockingQueue<String> asked = new LinkedBlockingQueue<>();
		// Port 0 lets the system pick a free port; the actual port is read back below.
		HttpServer service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		service.createContext("/newest", exchange -> {
			// The raw query is recorded so the test can check what name the manager sent.
			asked.add(exchange.getRequestURI().getRawQuery());
			// Key=value lines; the length in the headers must match the bytes written.
			byte[] answer = "version=6.1.0.12\nurl=https://download.example/smartview\n".getBytes(StandardCharsets.ISO_8859_1);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		service.start();
		try {
			// The URL must be set before the manager starts, or it asks another service.
			System.setProperty(NotificationManager.URL_PROPERTY, "http://127.0.0.1:" + service.getAddress().getPort() + "/newest");
			AppEnvironment.setAppInfo("TI-SmartView CE", "6.0.4.DEV");
			AppEnvironment.setWebKeyName("smartview ce win");
			PreferenceReader.setPreference("autoUpgradeEnabled", "1");
			FxTestSupport.start();

			NotificationManager.getInstance().setAutoUpgrade(true);
			NotificationManager.getInstance().start();

			// The spaces of the web key name are sent as '+'; poll gives null if nothing asks
			// within 10 s.
			assertEquals("name=smartview+ce+win", asked.poll(10, TimeUnit.SECONDS));
			Window notification = findNotification();
			assertNotNull(notification);
			String message = FxTestSupport.onFx(() -> ((Text) ((TextFlow) notification.getScene().lookup("#txtPromptMessage"))
					.getChildren().get(0)).getText());
			assertEquals("TI-SmartView CE 6.1.0.12 is available. You are using version 6.0.4.DEV.", message);
			assertNotNull(notification.getScene().lookup("#butnDownload"));

			// the check box turns the check at start off, then the user closes the notification
			FxTestSupport.onFx(() -> {
				((CheckBox) notification.getScene().lookup("#chkAutoUpgrade")).fire();
				((Button) notification.getScene().lookup("#butnLater")).fire();
				return null;
			});
			// Unchecking the box turns the preference to "0".
			assertEquals("0", PreferenceReader.getPreference("autoUpgradeEnabled"));
			assertFalse(FxTestSupport.onFx(notification::isShowing));
		} finally {
			// Stopped in finally so the server is released even when an assertion fails.
			service.stop(0);
		}
	}

	@Test
	void onlyAHigherDottedVersionIsNewer() {
		// 6.1 beats 6.0 at the second place, so the DEV part is never compared.
		assertTrue(NotificationManager.isNewer("6.1.0.12", "6.0.4.DEV"));
		// Parts are compared as numbers: 10 is newer than 9.
		assertTrue(NotificationManager.isNewer("6.0.10", "6.0.9.900"));
		// A trailing zero part does not make a version newer.
		assertFalse(NotificationManager.isNewer("6.0.4", "6.0.4.0"));
		// 5 is below 6 at the first place, whatever follows.
		assertFalse(NotificationManager.isNewer("5.9.9.999", "6.0.4.DEV"));
	}
}

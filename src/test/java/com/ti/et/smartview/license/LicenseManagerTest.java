package com.ti.et.smartview.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.FxTestSupport;
import com.ti.et.smartview.license.config.TILicenseResourceBundle;
import com.ti.et.smartview.license.model.ProxyData;
import com.ti.et.utils.environment.AppEnvironment;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextField;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class LicenseManagerTest {

	private static CompletableFuture<ProxyData> proxyLogIn() {
		CompletableFuture<ProxyData> result = new CompletableFuture<>();
		// getProxyData runs on the FX thread; the future lets this thread answer its dialogs
		// meanwhile.
		Platform.runLater(() -> result.complete(LicenseManager.getProxyData()));
		return result;
	}

	private static Button enter(Node previousOk, String username, String password) throws Exception {
		// Waits up to 10 s (100 × 100 ms) for the previous dialog's OK button to go. With null, it
		// goes straight to the await.
		for (int i = 0; i < 100 && LicenseWindows.find("#btnOk") == previousOk; i++) {
			Thread.sleep(100);
		}
		Button ok = (Button) LicenseWindows.await("#btnOk");
		assertNotSame(previousOk, ok);
		FxTestSupport.onFx(() -> {
			// The first text field is the user name and the second is the password.
			List<Node> fields = List.copyOf(ok.getScene().getRoot().lookupAll(".text-field"));
			((TextField) fields.get(0)).setText(username);
			((TextField) fields.get(1)).setText(password);
			ok.fire();
			return null;
		});
		return ok;
	}

	@Test
	void proxyLogInAsksAgainUntilTheProxyAcceptsAndCancelGivesUp() throws Exception {
		AppEnvironment.initLogging();
		// These are the only credentials the proxy accepts.
		String accepted = "Basic " + Base64.getEncoder().encodeToString("teacher:right".getBytes());
		// Port 0 picks a free port on the loopback address.
		HttpServer proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		proxy.createContext("/", exchange -> {
			boolean ok = accepted.equals(exchange.getRequestHeaders().getFirst("Proxy-Authorization"));
			if (!ok) {
				exchange.getResponseHeaders().add("Proxy-Authenticate", "Basic realm=\"school\"");
			}
			// A 407 with Proxy-Authenticate asks for credentials again; -1 means no response body.
			exchange.sendResponseHeaders(ok ? 200 : 407, -1);
			exchange.close();
		});
		proxy.start();
		// These properties send HTTP through the local proxy. They are cleared in finally so later
		// tests go direct.
		System.setProperty("http.proxyHost", proxy.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
		try {
			FxTestSupport.onFx(() -> {
				LicenseManager.initialize("TI-SmartView CE", new Stage(), () -> null, () -> true, () -> null, () -> false);
				return null;
			});

			CompletableFuture<ProxyData> result = proxyLogIn();
			Button refused = enter(null, "teacher", "wrong");
			Button retried = enter(refused, "teacher", "right");
			// The second dialog shows the error for the refused credentials.
			assertTrue(FxTestSupport.onFx(() -> retried.getScene().getRoot().lookupAll(".label").stream().anyMatch(label ->
					((Labeled) label).getText().equals(TILicenseResourceBundle.BUNDLE.getString("proxy.auth.error.message")))));
			ProxyData data = result.get(10, TimeUnit.SECONDS);
			assertEquals("teacher", data.getUsername());
			assertFalse(data.isInvalid());
			// No dialog remains after the accepted login.
			assertNull(LicenseWindows.find("#btnOk"));

			CompletableFuture<ProxyData> cancelled = proxyLogIn();
			Button cancel = (Button) LicenseWindows.await("#btnCancel");
			FxTestSupport.onFx(() -> {
				cancel.fire();
				return null;
			});
			// Cancel gives up, and the result is null.
			assertNull(cancelled.get(10, TimeUnit.SECONDS));
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			proxy.stop(0);
		}
	}
}

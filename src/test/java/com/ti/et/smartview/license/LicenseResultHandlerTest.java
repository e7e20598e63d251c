package com.ti.et.smartview.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.FxTestSupport;
import com.ti.et.smartview.license.errors.EntitlementErrorCode;
import com.ti.et.smartview.license.errors.LicenseErrorAction;
import com.ti.et.smartview.license.errors.TILicenseError;
import com.ti.et.smartview.license.model.EntitlementInformation;
import com.ti.et.smartview.license.model.LicenseStoreData;
import com.ti.et.utils.environment.AppEnvironment;

import java.lang.reflect.Proxy;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The release errors of Sign Out, behind the licence check: the test hands the errors in itself.
 */
class LicenseResultHandlerTest {

	/**
	 * This counts calls to the shutdown callback. A test that expects a call resets the count with
	 * getAndSet(0), so the others can expect 0 in any order.
	 */
	private static final AtomicInteger shutdowns = new AtomicInteger();
	private static LicenseResultHandler handler;

	@BeforeAll
	static void initialize() throws Exception {
		AppEnvironment.initLogging();
		handler = FxTestSupport.onFx(() -> {
			Stage stage = new Stage();
			LicenseManager.initialize("TI-SmartView CE", stage, () -> {
				shutdowns.incrementAndGet();
				return null;
			}, () -> true, () -> null, () -> false);
			return new LicenseResultHandler(stage);
		});
	}

	@BeforeEach
	void signedIn() {
		// Stored entitlement information means signed in. The proxy answers every call with the
		// method name.
		LicenseStoreData.getInstance().setEntitlementInformation((EntitlementInformation) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { EntitlementInformation.class }, (p, m, a) -> m.getName()));
	}

	private static CompletableFuture<Boolean> release(LicenseErrorAction action) {
		CompletableFuture<Boolean> result = new CompletableFuture<>();
		// A null action stands for a release without error.
		Platform.runLater(() -> result.complete(handler.handleReleaseError(action == null ? null
				: new TILicenseError(new EntitlementErrorCode(403), action))));
		return result;
	}

	private static void pressOk() throws Exception {
		Button ok = (Button) LicenseWindows.await("#butnOk");
		FxTestSupport.onFx(() -> {
			ok.fire();
			return null;
		});
	}

	@Test
	void releasedWithoutError() throws Exception {
		assertTrue(release(null).get(10, TimeUnit.SECONDS));
		assertNotNull(LicenseStoreData.getInstance().getEntitlementInformation());
		assertEquals(0, shutdowns.get());
	}

	@Test
	void signOutErrorSignsOutAndShutsDown() throws Exception {
		CompletableFuture<Boolean> result = release(LicenseErrorAction.SIGNOUT_ACTION);
		pressOk();
		// Any release error makes the result false.
		assertFalse(result.get(10, TimeUnit.SECONDS));
		assertNull(LicenseStoreData.getInstance().getEntitlementInformation());
		assertEquals(1, shutdowns.getAndSet(0));
	}

	@Test
	void otherErrorKeepsTheApplicationSignedIn() throws Exception {
		CompletableFuture<Boolean> result = release(LicenseErrorAction.CLOSE_ACTION);
		pressOk();
		assertFalse(result.get(10, TimeUnit.SECONDS));
		assertNotNull(LicenseStoreData.getInstance().getEntitlementInformation());
		assertEquals(0, shutdowns.get());
	}

	@Test
	void forcedSignOutOnlyWithTheShortcut() throws Exception {
		// Pressing OK alone closes the message without signing out.
		CompletableFuture<Boolean> closed = release(LicenseErrorAction.FORCE_SIGNOUT_ACTION);
		pressOk();
		assertFalse(closed.get(10, TimeUnit.SECONDS));
		assertNotNull(LicenseStoreData.getInstance().getEntitlementInformation());

		CompletableFuture<Boolean> forced = release(LicenseErrorAction.FORCE_SIGNOUT_ACTION);
		Node ok = LicenseWindows.await("#butnOk");
		boolean windows = AppEnvironment.isWindows();
		FxTestSupport.onFx(() -> {
			// Shift+Ctrl+F on Windows or Shift+Meta+F elsewhere forces the sign-out, which returns
			// true without a shutdown.
			Event.fireEvent(ok.getScene(), new KeyEvent(KeyEvent.KEY_PRESSED, "", "", KeyCode.F, true, windows, false, !windows));
			return null;
		});
		assertTrue(forced.get(10, TimeUnit.SECONDS));
		assertNull(LicenseStoreData.getInstance().getEntitlementInformation());
		assertEquals(0, shutdowns.get());
	}
}

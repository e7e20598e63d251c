package com.ti.et.elg.commonUISupport;

import com.ti.et.elg.commonUISupport.errorTranslator.ErrorTranslator;
import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.utils.resourceManager.TIResourceBundle;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

/**
 * Developer test showing the application's prompts and error messages one after the other, so that their texts and
 * layouts can be checked. The common ones come first (when enabled), then the product's own.
 */
public abstract class ShowErrorsPromptsBuiltInTest {
	private static final String TEST_TITLE = "Errors and prompts built-in test";

	/** Codes of the file errors shown among the common messages. */
	private static final int[] FILE_ERROR_CODES = { -8, -9, -1, 116 };

	private final TIResourceBundle productBundle;
	private boolean showCommonPrompts;

	protected ShowErrorsPromptsBuiltInTest(TIResourceBundle productBundle) {
		this.productBundle = productBundle;
	}

	/** @param showCommonPrompts whether {@link #runTest()} shows the common error messages first */
	protected void init(boolean showCommonPrompts) {
		// Until this is called with true, the field keeps its default false and runTest skips the
		// common file errors.
		this.showCommonPrompts = showCommonPrompts;
	}

	/** Shows the product's own prompts. */
	protected abstract void showSpecificMessageDialogs();

	/** Shows the prompts one after the other. Runs on the JavaFX application thread. */
	public void runTest() {
		if (showCommonPrompts) {
			testNotification("First we will show the common file error messages.");
			for (int code : FILE_ERROR_CODES) {
				// Every code is translated as a failure while saving screen captures, with the
				// dummy file name filling the message.
				String[] msg = ErrorTranslator.errorCodeToMessage(TransactionType.SAVING_SCREEN_CAPTURES, new TIStatus(code), null,
						getDummyFileName());
				PromptDialog.showUserError(msg[0], msg[1]);
			}
		}
		// The product's prompts are shown whether or not the common ones were.
		showSpecificMessageDialogs();
		testNotification("The test has finished.");
	}

	/** @return the product's resource bundle. */
	protected TIResourceBundle getResourceBundle() {
		return productBundle;
	}

	/** @return the bundle of the common strings. */
	protected TIResourceBundle getCommonUIResourceBundle() {
		return CommonUISupportResourceBundle.BUNDLE;
	}

	/** Announces the next group of prompts. */
	protected void testNotification(String message) {
		PromptDialog.showUserNotification(TEST_TITLE, message);
	}

	/** @return a file name used in the messages. */
	protected String getDummyFileName() {
		return "TestFile.8xp";
	}

	/** @return a device that only answers its name; other calls give empty values. */
	protected TIDevice getMockedDevice() {
		return (TIDevice) Proxy.newProxyInstance(TIDevice.class.getClassLoader(), new Class<?>[] { TIDevice.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
						case "getDeviceName":
						case "toString":
							return "TI-84 Plus CE";
						case "hashCode":
							// Identity hash and identity equality agree, so a proxy equals only
							// itself and can serve as a map key.
							return System.identityHashCode(proxy);
						case "equals":
							return proxy == args[0];
						default:
							Class<?> type = method.getReturnType();
							// the default value of the type: false, 0 or null
							return (type.isPrimitive() && type != void.class) ? Array.get(Array.newInstance(type, 1), 0) : null;
					}
				});
	}
}

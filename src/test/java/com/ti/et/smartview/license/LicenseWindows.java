package com.ti.et.smartview.license;

import com.ti.et.FxTestSupport;

import javafx.scene.Node;
import javafx.stage.Window;

/**
 * Finds the nodes of the licence windows that are showing.
 */
public final class LicenseWindows {

	/** The node with this selector in a showing window, or null. */
	public static Node find(String selector) throws Exception {
		// Runs on the FX thread and returns the first match over all windows.
		return FxTestSupport.onFx(() -> Window.getWindows().stream()
				.filter(window -> window.isShowing() && window.getScene() != null)
				.map(window -> window.getScene().lookup(selector))
				.filter(node -> node != null)
				.findFirst().orElse(null));
	}

	/** Waits up to 10 s for the node with this selector to show. */
	public static Node await(String selector) throws Exception {
		// 100 tries 100 ms apart make about 10 s.
		for (int i = 0; i < 100; i++) {
			Node node = find(selector);
			if (node != null) {
				return node;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("Not shown: " + selector);
	}
}

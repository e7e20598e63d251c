package com.ti.et.elg.screenCapture.controller;

import com.ti.et.elg.commonUISupport.overlayPanes.OverlayBaseInterface;
import com.ti.et.elg.deviceExplorer.DeviceList;
import com.ti.et.elg.screenCapture.ScreenBorderController;
import com.ti.et.elg.screenCapture.ScreenCaptureBase;
import com.ti.et.elg.screenCapture.ScreenCaptureHostBase;
import com.ti.et.elg.screenCapture.ScreenCaptureInitializer;
import com.ti.et.elg.screenCapture.ScreenCaptureSettings;

/**
 * Registry of the screen capture components the product created, so that every part reaches the same ones,
 * and the host that initializes them.
 */
public final class ScreenCaptureController {

	private static final ScreenCaptureHostBase instance = new ScreenCaptureInitializer();

	private static ScreenCaptureBase screenContents;
	private static DeviceList deviceList;
	private static ScreenBorderController borderController;
	private static ScreenCaptureSettings toolbar;
	private static OverlayBaseInterface emptyOverlay;
	private static OverlayBaseInterface captureOverlay;

	private ScreenCaptureController() {
	}

	/**
	 * Registers the screen capture components of the product.
	 * @param contents the list of captured screens
	 * @param devices the list of connected devices, null when the product captures no device screens
	 * @param border the holder of the border setting
	 * @param settings the toolbar with the size of the captured screens
	 * @param empty the pane shown over an empty list when no device is connected
	 * @param capture the pane shown over an empty list otherwise
	 */
	public static void register(ScreenCaptureBase contents, DeviceList devices, ScreenBorderController border,
			ScreenCaptureSettings settings, OverlayBaseInterface empty, OverlayBaseInterface capture) {
		screenContents = contents;
		deviceList = devices;
		borderController = border;
		toolbar = settings;
		emptyOverlay = empty;
		captureOverlay = capture;
	}

	public static ScreenCaptureHostBase getInstance() {
		return instance;
	}

	public static ScreenCaptureBase getScreenContents() {
		return screenContents;
	}

	public static ScreenCaptureBase getScreenCaptureList() {
		return getScreenContents();
	}

	public static ScreenCaptureBase getItemsController() {
		return getScreenContents();
	}

	public static ScreenCaptureSettings getToolbar() {
		return toolbar;
	}

	public static ScreenCaptureSettings getScalingController() {
		return getToolbar();
	}

	public static ScreenBorderController getBorderController() {
		return borderController;
	}

	public static DeviceList getDeviceList() {
		return deviceList;
	}

	public static OverlayBaseInterface getEmptyOverlay() {
		return emptyOverlay;
	}

	public static OverlayBaseInterface getCaptureOverlay() {
		return captureOverlay;
	}
}

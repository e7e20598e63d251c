package com.ti.et.elg.commonUISupport.commonConstants;

import java.util.Locale;

import javafx.application.HostServices;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.input.DataFormat;
import javafx.stage.Stage;

/**
 * Values shared by the whole UI: the main, splash and screen capture stages, the style sheets, the product mode,
 * name and version, the window icon and the services used to open web pages.
 * Products extend this class with their own constants.
 */
public class CommonConstants {
	/** The product using this UI layer. */
	public enum ProductMode {
		SV,
		TIC
	}

	/** Kinds of content this application puts on the clipboard under {@link #CUSTOM_DATAFORMAT}. */
	public enum TIDataFormat {
		KPH_AS_FONT,
		KEY_PRESS_HISTORY
	}

	/** Clipboard format of the application's own content. */
	public static final DataFormat CUSTOM_DATAFORMAT = new DataFormat("application/x-ti-et-elg-data");

	/** "Always in front" setting of the application windows. */
	public static final BooleanProperty AIFenabled = new SimpleBooleanProperty(false);

	/** Services of the running application, used to open web pages in the browser. */
	public static HostServices hostServices;

	private static Stage mainStage;
	private static Stage splashStage;
	private static Stage screenCaptureStage;
	private static String mainStyleSheet;
	private static String specificStyleSheet;
	private static String windowIcon;
	private static ProductMode productMode;
	private static String productNameWithTrademark;
	private static String productVersion;

	protected CommonConstants() {
	}

	public static Stage getMainStage() {
		return mainStage;
	}

	public static void setMainStage(Stage stage) {
		mainStage = stage;
	}

	public static Stage getSplashStage() {
		return splashStage;
	}

	public static void setSplashStage(Stage stage) {
		splashStage = stage;
	}

	public static Stage getScreenCaptureStage() {
		return screenCaptureStage;
	}

	public static void setScreenCaptureStage(Stage stage) {
		screenCaptureStage = stage;
	}

	public static String getMainStyleSheet() {
		return mainStyleSheet;
	}

	public static void setMainStyleSheet(String url) {
		mainStyleSheet = url;
	}

	public static String getSpecificStyleSheet() {
		return specificStyleSheet;
	}

	public static void setSpecificStyleSheet(String url) {
		specificStyleSheet = url;
	}

	/** @return resource path of the window icon. */
	public static String getWindowIcon() {
		return windowIcon;
	}

	public static void setWindowIcon(String resourcePath) {
		windowIcon = resourcePath;
	}

	public static ProductMode getProductMode() {
		return productMode;
	}

	public static void setProductMode(ProductMode mode) {
		productMode = mode;
	}

	public static String getProductNameWithTrademark() {
		return productNameWithTrademark;
	}

	public static void setProductNameWithTrademark(String name) {
		productNameWithTrademark = name;
	}

	public static String getProductVersion() {
		return productVersion;
	}

	public static void setProductVersion(String version) {
		productVersion = version;
	}

	/** @return the product version without its last (build number) field, e.g. "6.0.4" for "6.0.4.DEV". */
	public static String getProductVersionNoBuildNum() {
		return productVersion.substring(0, productVersion.lastIndexOf('.'));
	}

	/** @return the upper-case language code of the default locale, e.g. "EN". */
	public static String getLocaleSuffix() {
		return Locale.getDefault().getLanguage().toUpperCase(Locale.ROOT);
	}
}

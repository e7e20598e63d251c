package com.ti.et.elg.commonUISupport.errorTranslator;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.TransactionType;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.utils.resourceManager.TIResourceBundle;

/** Translates a status code into the title and message shown to the user. */
public abstract class ErrorTranslator {
	/** Bundle of the messages. */
	protected static final TIResourceBundle BUNDLE = CommonUISupportResourceBundle.BUNDLE;

	/**
	 * Translates a status reported by the given kind of work.
	 *
	 * @param transactionType the kind of work
	 * @param status the status to translate
	 * @param device the device concerned, or {@code null}
	 * @param fileName the file or bundle concerned
	 * @return {title, message}
	 */
	public static String[] errorCodeToMessage(TransactionType transactionType, TIStatus status, TIDevice device, String fileName) {
		String deviceName = (device != null) ? device.getDeviceName() : null;
		if (transactionType == TransactionType.BUNDLE_PROCESSING) {
			return new StatusCodeErrorTranslator().errorCodeToMessage(status, deviceName, fileName);
		}
		return new DeviceErrorTranslator().errorCodeToMessage(status, fileName, deviceName);
	}

	/**
	 * Translates a status.
	 *
	 * @return {title, message}
	 */
	public abstract String[] errorCodeToMessage(TIStatus status, String first, String second);
}

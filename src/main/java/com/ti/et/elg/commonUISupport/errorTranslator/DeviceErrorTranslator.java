/*
 * Maps device status code 116 to an internal-error title and a file-too-big message naming the
 * file, and hands every other code to the base translator.
 */
package com.ti.et.elg.commonUISupport.errorTranslator;

import com.ti.et.elg.connectServer.exports.TIStatus;

import java.text.MessageFormat;

/** Translates device error codes. */
final class DeviceErrorTranslator extends BaseErrorTranslator {
	/** {@inheritDoc} */
	@Override
	public final String[] errorCodeToMessage(TIStatus status, String fileName, String deviceName) {
		// Index 0 holds the dialog title and index 1 the message body.
		String[] message = new String[2];

		switch (status.getStatusCode()) {
			case 116: // File too big for the device.
				message[0] = BUNDLE.getString("TITLE_INTERNAL_ERROR");
				message[1] = BUNDLE.getString("ERROR_FILE_TOO_BIG_FOR_DEVICE");
				// MessageFormat fills fileName into the first placeholder of the bundle pattern.
				message[1] = MessageFormat.format(message[1], fileName);
				break;
			default:
				message = super.errorCodeToMessage(status, fileName, deviceName);
				break;
		}
		return message;
	}
}

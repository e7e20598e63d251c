package com.ti.et.elg.commonUISupport.errorTranslator;

import com.ti.et.elg.connectServer.exports.TIStatus;

import java.text.MessageFormat;

/** Translates the file errors common to every kind of work; any other code is an internal error. */
class BaseErrorTranslator extends ErrorTranslator {
	/**
	 * @param fileName the file concerned
	 * @param deviceName the device concerned, or {@code null}
	 */
	@Override
	public String[] errorCodeToMessage(TIStatus status, String fileName, String deviceName) {
		String[] message = new String[2];
		message[0] = BUNDLE.getString("TITLE_INTERNAL_ERROR");
		switch (status.getStatusCode()) {
			case -8: // The file already exists.
				message[1] = BUNDLE.getString("ERROR_FILE_ALREADY_EXISTS");
				break;
			case -9: // No permission to write the file.
				message[1] = BUNDLE.getString("ERROR_FILE_PERMISSION_DENIED");
				break;
			default:
				message[1] = BUNDLE.getString("ERROR_INTERNAL_ERROR");
				break;
		}
		message[1] = MessageFormat.format(message[1], fileName);
		return message;
	}
}

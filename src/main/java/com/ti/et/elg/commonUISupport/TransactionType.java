package com.ti.et.elg.commonUISupport;

/** The kind of work that reported an error; it selects how the error is translated into a message. */
public enum TransactionType {
	BUNDLE_PROCESSING,
	/**
	 * The built-in test uses this type to translate the common file errors.
	 */
	SAVING_SCREEN_CAPTURES,
	IMPORTING_DATA_FROM_FILE
}

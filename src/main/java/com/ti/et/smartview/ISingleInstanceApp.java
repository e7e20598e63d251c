/*
 * Declares two operations, starting and closing the app, each reporting success as a boolean.
 */
package com.ti.et.smartview;

public interface ISingleInstanceApp {
	boolean startApp();
	boolean closeApp();
}

/*
 * Anything that can report itself as a screen string.
 */
package com.ti.et.elg.AnalyticsManager;

public interface IScreenHit {
	String screen();
}

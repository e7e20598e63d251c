/*
 * Adds a variable string to the category required by its parent.
 */
package com.ti.et.elg.AnalyticsManager;

public interface ITimingHit extends ITimingHitNeedsVarAndLabel {
	String variable();
}

/*
 * Root timing-hit contract: implementers supply only a category string.
 */
package com.ti.et.elg.AnalyticsManager;

public interface ITimingHitNeedsVarAndLabel {
	String category();
}

/*
 * Root event-hit contract: implementers supply only a category string.
 */
package com.ti.et.elg.AnalyticsManager;

public interface IEventHitNeedsAction {
	String category();
}

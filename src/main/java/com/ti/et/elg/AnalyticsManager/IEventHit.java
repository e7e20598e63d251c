/*
 * Adds an action string to an event hit's category.
 */
package com.ti.et.elg.AnalyticsManager;

public interface IEventHit extends IEventHitNeedsAction {
	String action();
}

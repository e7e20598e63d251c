/*
 * Subtype of IEventHitNeedsAction that declares no members beyond category().
 */
package com.ti.et.elg.AnalyticsManager;

public interface IEventHitNeedsActionAndLabel extends IEventHitNeedsAction {
}

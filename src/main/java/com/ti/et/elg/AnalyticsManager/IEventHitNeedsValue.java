/*
 * Declares no members; implementers supply category and action from IEventHit.
 */
package com.ti.et.elg.AnalyticsManager;

public interface IEventHitNeedsValue extends IEventHit {

}

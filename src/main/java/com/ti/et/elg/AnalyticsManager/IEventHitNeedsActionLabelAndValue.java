/*
 * Declares nothing new; it only narrows IEventHitNeedsActionAndLabel as a distinct type.
 */
package com.ti.et.elg.AnalyticsManager;

public interface IEventHitNeedsActionLabelAndValue extends IEventHitNeedsActionAndLabel {

}

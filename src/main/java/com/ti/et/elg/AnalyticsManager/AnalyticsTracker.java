package com.ti.et.elg.AnalyticsManager;

/**
 * Logs an event through the {@link AnalyticsReporter}, with the event's own code and value.
 */
public final class AnalyticsTracker {

	private AnalyticsTracker() {
	}

	public static void logEvent(AnalyticsEvent event) {
		AnalyticsReporter.postEvent(event, event.getCode(), event.getValue());
	}
}

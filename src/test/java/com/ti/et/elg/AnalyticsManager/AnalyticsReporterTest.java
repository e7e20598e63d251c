package com.ti.et.elg.AnalyticsManager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.ti.et.utils.preferences.PreferenceReader;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * Checks the hits the reporter posts to a local HTTP collector.
 */
class AnalyticsReporterTest {

	@Test
	void hitsArePostedToTheCollectorOnlyWhileTheUserOptsIn() throws Exception {
		BlockingQueue<String> received = new LinkedBlockingQueue<>();
		// Port 0 picks a free port. The collector records the method and the URL-decoded body of
		// each hit.
		HttpServer collector = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		collector.createContext("/collect", exchange -> {
			received.add(exchange.getRequestMethod() + " "
					+ URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), StandardCharsets.UTF_8));
			// A length of -1 sends the 204 with no body.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		collector.start();
		try {
			// The reporter must point at the local collector before it starts.
			System.setProperty(AnalyticsReporter.URL_PROPERTY, "http://127.0.0.1:" + collector.getAddress().getPort() + "/collect");
			PreferenceReader.setPreference("Analytics.enabled", true);
			AnalyticsReporter.start("TI-SmartView CE", "6.0.4.DEV");

			AnalyticsTracker.logEvent(AnalyticsEvent.HELP);
			assertEquals("POST t=event&ec=Help&ea=Open&el=Help&an=TI-SmartView CE&av=6.0.4.DEV", received.poll(10, TimeUnit.SECONDS));

			WorkspaceLayoutEvent layout = new WorkspaceLayoutEvent();
			layout.setLayoutDetails(AnalyticsScreen.SV_EMULATOR_EXPLORER, "TI84PCE", "Blue",
					WorkspaceLayoutEvent.LargeScreenState.LARGESCREEN_ON, WorkspaceLayoutEvent.View3State.VIEW3_OFF,
					WorkspaceLayoutEvent.EmulatorSide.LAYOUT_RIGHT, WorkspaceLayoutEvent.KphState.KPH_ON,
					WorkspaceLayoutEvent.ToolbarPosition.TOOLBAR_BOTTOM);
			AnalyticsReporter.report(layout);
			// The layout fields are joined with colons inside angle brackets as the screen name.
			assertEquals("POST t=screenview&cd=<SVEmulatorExplorer:TI84PCE:Blue:LgEMUOn:V3Off:LayoutRight:KPOn:ToolBottom>"
					+ "&an=TI-SmartView CE&av=6.0.4.DEV", received.poll(10, TimeUnit.SECONDS));

			// After opting out, no hit may reach the collector within a second, not even once
			// shutdown has been called.
			PreferenceReader.setPreference("Analytics.enabled", false);
			AnalyticsReporter.postEvent(AnalyticsEvent.CPU_INFO, AnalyticsEvent.CPU_INFO.getCode(), "Test CPU");
			AnalyticsReporter.shutdown();
			assertNull(received.poll(1, TimeUnit.SECONDS));
		} finally {
			collector.stop(0);
		}
	}
}

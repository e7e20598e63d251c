package com.ti.et.elg.AnalyticsManager;

import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.preferences.PreferenceReader;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Sends the usage hits (events and screens) while the user has agreed to it (preference {@value #ENABLED_KEY}).
 * Each hit is a form-encoded HTTP POST to the collector whose URL is the system property {@value #URL_PROPERTY};
 * when that is not set the hit is only written to the log.
 */
public final class AnalyticsReporter {
	private static final String logTag = AnalyticsReporter.class.getSimpleName();

	static final String ENABLED_KEY = "Analytics.enabled";
	static final String URL_PROPERTY = "ELG_ANALYTICS_URL";

	private static final HttpClient client = HttpClient.newHttpClient();
	private static final Set<CompletableFuture<?>> pending = ConcurrentHashMap.newKeySet();
	private static String productName;
	private static String version;

	private AnalyticsReporter() {
	}

	/** Starts the session: the following hits carry this product name and version. */
	public static void start(String productName, String version) {
		AnalyticsReporter.productName = productName;
		AnalyticsReporter.version = version;
		Logger2.info(logTag, "Analytics started for " + productName + " " + version);
	}

	public static void postEvent(AnalyticsEvent event, String code, String value) {
		Map<String, String> hit = new LinkedHashMap<>();
		hit.put("t", "event");
		hit.put("ec", event.category());
		hit.put("ea", code);
		hit.put("el", value);
		send(hit);
	}

	public static void report(WorkspaceLayoutEvent layout) {
		Map<String, String> hit = new LinkedHashMap<>();
		hit.put("t", "screenview");
		hit.put("cd", layout.screen());
		send(hit);
	}

	/** Waits up to 5 seconds for the hits still being sent. */
	public static void shutdown() {
		try {
			CompletableFuture.allOf(pending.toArray(new CompletableFuture<?>[0])).get(5, TimeUnit.SECONDS);
		} catch (Exception e) {
			Logger2.warn(logTag, "Analytics hits not sent before shutdown: " + e);
		}
		Logger2.info(logTag, "Analytics shut down");
	}

	private static void send(Map<String, String> hit) {
		if (!PreferenceReader.getPreference(ENABLED_KEY, false)) {
			return;
		}
		hit.put("an", productName);
		hit.put("av", version);
		String body = hit.entrySet().stream().filter(e -> e.getValue() != null)
				.map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
				.collect(Collectors.joining("&"));

		String url = System.getProperty(URL_PROPERTY);
		if (url == null || url.isEmpty()) {
			Logger2.info(logTag, "Analytics hit: " + body);
			return;
		}
		HttpRequest request = HttpRequest.newBuilder(URI.create(url))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body)).build();
		CompletableFuture<HttpResponse<Void>> sending = client.sendAsync(request, HttpResponse.BodyHandlers.discarding());
		pending.add(sending);
		sending.whenComplete((response, error) -> {
			pending.remove(sending);
			if (error != null) {
				Logger2.error(logTag, "Analytics hit not sent: " + error);
			} else if (response.statusCode() / 100 != 2) {
				Logger2.error(logTag, "Analytics collector answered " + response.statusCode());
			}
		});
	}
}

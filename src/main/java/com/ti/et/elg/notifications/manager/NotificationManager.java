package com.ti.et.elg.notifications.manager;

import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.elg.notifications.NotificationResources;
import com.ti.et.elg.notifications.autoupgrade.AutoUpgradeAction;
import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.preferences.PreferenceReader;
import com.ti.et.utils.thread.ThreadUtil;

import java.io.StringReader;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Properties;

import javafx.application.Platform;
import javafx.scene.control.CheckBox;
import javafx.scene.text.Text;

/**
 * Tells the user when a newer version of the application can be downloaded. It asks the update service, whose URL
 * is the system property {@value #URL_PROPERTY}, for the newest version of the product named by the web key name
 * (GET {@code <url>?name=<web key name>}, answered with the properties {@code version} and {@code url}, the download
 * page). With no URL set it only logs.
 */
public class NotificationManager {
	private static final String logTag = NotificationManager.class.getSimpleName();
	static final String URL_PROPERTY = "ELG_NOTIFICATION_URL";

	/**
	 * A single instance; the automatic check stays off until setAutoUpgrade(true).
	 */
	private static final NotificationManager instance = new NotificationManager();

	private boolean autoUpgrade;

	private NotificationManager() {
	}

	public static NotificationManager getInstance() {
		return instance;
	}

	/** @param autoUpgrade true to check for a newer version at start */
	public void setAutoUpgrade(boolean autoUpgrade) {
		this.autoUpgrade = autoUpgrade;
	}

	/** Called at every start: checks for a newer version when the automatic check is on. */
	public void start() {
		if (!autoUpgrade) {
			Logger2.info(logTag, "Automatic upgrade check is off");
			return;
		}
		checkForUpgrade(false);
	}

	/**
	 * Asks the update service in the background and shows the notification when a newer version exists.
	 *
	 * @param userRequest true when the user asked, who is then also told that the version is up to date
	 */
	public void checkForUpgrade(boolean userRequest) {
		String url = System.getProperty(URL_PROPERTY);
		String webKeyName = AppEnvironment.getWebKeyName();
		// With no service URL or no web key name only a log line is written, even when the user
		// asked.
		if (url == null || url.isEmpty() || webKeyName == null) {
			Logger2.info(logTag, "No upgrade check: update service " + url + ", web key name " + webKeyName);
			return;
		}
		// The request runs off the calling thread; every dialog goes back through
		// Platform.runLater.
		ThreadUtil.execute(() -> askUpdateService(url, webKeyName, userRequest));
	}

	private void askUpdateService(String url, String webKeyName, boolean userRequest) {
		try {
			// Appends with "&" when the URL already has a query: "svc?lang=en" becomes
			// "svc?lang=en&name=<encoded name>", with spaces encoded as "+".
			URI uri = URI.create(url + (url.contains("?") ? "&" : "?") + "name=" + URLEncoder.encode(webKeyName, StandardCharsets.UTF_8));
			HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(uri).GET().build(),
					HttpResponse.BodyHandlers.ofString());
			// newHttpClient follows no redirects, so a 3xx answer is logged here too.
			if (response.statusCode() != 200) {
				Logger2.error(logTag, "Update service answered " + response.statusCode());
				return;
			}
			Properties newest = new Properties();
			// The body is read in properties format, one key=value per line.
			newest.load(new StringReader(response.body()));
			String newestVersion = newest.getProperty("version");
			String runningVersion = AppEnvironment.getVersion();
			Logger2.info(logTag, "Newest version " + newestVersion + ", running " + runningVersion);
			// A body without "version" makes isNewer throw, which ends in the catch below.
			if (isNewer(newestVersion, runningVersion)) {
				Platform.runLater(() -> showNotification(newestVersion, newest.getProperty("url")));
			} else if (userRequest) {
				Platform.runLater(() -> PromptDialog.showUserNotification(
						NotificationResources.bundle.getString("notification.upToDate.title"),
						MessageFormat.format(NotificationResources.bundle.getString("notification.upToDate.message"),
								AppEnvironment.getProductName(), runningVersion)));
			}
		} catch (Exception e) {
			// Failures are only logged; a user who asked is not told.
			Logger2.error(logTag, "Upgrade check failed", e);
		}
	}

	/** @return true when the dotted version is above the other one; parts that are not numbers count as 0 */
	static boolean isNewer(String version, String other) {
		// "5.10" against "5.9" gives [5,10] against [5,9], so true; "6" against "6.0.0" is false
		// because missing parts count as 0.
		int[] parts = Arrays.stream(version.split("\\.")).mapToInt(NotificationManager::number).toArray();
		int[] otherParts = Arrays.stream(other.split("\\.")).mapToInt(NotificationManager::number).toArray();
		for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
			int part = i < parts.length ? parts[i] : 0;
			int otherPart = i < otherParts.length ? otherParts[i] : 0;
			if (part != otherPart) {
				return part > otherPart;
			}
		}
		return false;
	}

	private static int number(String part) {
		try {
			return Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			// Text such as "1b" and numbers too large for an int both count as 0.
			return 0;
		}
	}

	private void showNotification(String newestVersion, String downloadPage) {
		Text message = new Text(MessageFormat.format(NotificationResources.bundle.getString("notification.newVersion.message"),
				AppEnvironment.getProductName(), newestVersion, AppEnvironment.getVersion()));
		message.setWrappingWidth(315.0D);

		CheckBox autoUpgradeCheck = new CheckBox(NotificationResources.bundle.getString("notification.autoUpgrade"));
		autoUpgradeCheck.setId("chkAutoUpgrade");
		// Only the stored value "1" shows the box ticked; a missing preference leaves it unticked.
		autoUpgradeCheck.setSelected("1".equals(PreferenceReader.getPreference("autoUpgradeEnabled")));
		autoUpgradeCheck.setOnAction(AutoUpgradeAction.getInstance().getEventHandler());

		// Pairs of button label and button id; Download is choice 0.
		String[] buttons = {
				NotificationResources.bundle.getString("notification.download"), "butnDownload",
				NotificationResources.bundle.getString("notification.later"), "butnLater" };
		int choice = PromptDialog.showMutipleChoiceDialog(NotificationResources.bundle.getString("notification.title"),
				Arrays.asList(message, new Text("\n\n"), autoUpgradeCheck), "dlgUpgradeAvailable", buttons, null);
		// Any other choice does nothing.
		if (choice == 0) {
			Logger2.info(logTag, "Opening download page " + downloadPage);
			CommonConstants.hostServices.showDocument(downloadPage);
		}
	}
}

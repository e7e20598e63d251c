package com.ti.et.smartview.license.utils;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

/**
 * Opens web pages in the system browser. It works before the main window exists, when the application's
 * host services are not yet known.
 */
public final class TIBrowserLauncher {

    private TIBrowserLauncher() {
    }

    /**
     * @param url the page to open
     * @throws IOException when there is no browser or it cannot be started
     */
    public static void executeURLInBrowser(String url) throws IOException {
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            throw new IOException("No browser to open " + url);
        }
        Desktop.getDesktop().browse(URI.create(url));
    }
}

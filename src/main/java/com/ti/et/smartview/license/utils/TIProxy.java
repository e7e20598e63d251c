package com.ti.et.smartview.license.utils;

import com.ti.et.smartview.license.model.ProxyData;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.proxy.ProxyConfigurator;

import java.io.IOException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URI;

/**
 * The proxy server between this computer and the licence service: the one the operating system names
 * (set up by {@link ProxyConfigurator}), and the user name and password it asks for.
 */
public final class TIProxy {

    private static final String TAG = TIProxy.class.getSimpleName();

    // the licence portal, the address the proxy set-up is looked up for
    private static final String PORTAL_URL = "http://portal.example/";
    private static final int TIMEOUT_MILLIS = 5000;

    private TIProxy() {
    }

    /**
     * @return true when the operating system names a proxy server for the licence portal
     */
    public static boolean isProxyUsed() {
        ProxyConfigurator.setupProxy();
        return System.getProperty("http.proxyHost") != null || System.getProperty("https.proxyHost") != null;
    }

    /**
     * Asks the proxy server for the licence portal.
     *
     * @return true when the proxy answers that it needs a user name and password (HTTP 407)
     */
    public static boolean isProxyAuthRequired() {
        try {
            HttpURLConnection connection = (HttpURLConnection) URI.create(PORTAL_URL).toURL().openConnection();
            connection.setRequestMethod("HEAD");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            int response = connection.getResponseCode();
            connection.disconnect();
            return response == HttpURLConnection.HTTP_PROXY_AUTH;
        } catch (IOException e) {
            Logger2.error(TAG, "Proxy check failed", e);
            return false;
        }
    }

    /**
     * Gives the proxy server this user name and password from now on.
     */
    public static void setCredentials(ProxyData proxyData) {
        Authenticator.setDefault(new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                if (getRequestorType() == RequestorType.PROXY) {
                    return new PasswordAuthentication(proxyData.getUsername(), proxyData.getPassword().toCharArray());
                }
                return null;
            }
        });
    }
}

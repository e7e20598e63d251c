package com.ti.et.utils.proxy;

import com.ti.et.utils.log.Logger2;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.util.List;
import java.util.Properties;

public class ProxyConfigurator {
	
	private static final String logTag = ProxyConfigurator.class.getSimpleName();
	private static boolean proxyConfigured = false;
	private static Object lock = new Object();
	
	/**
	 *  Auto detect proxy settings from OS & set proxy for the JAVA VM.
	 * 
	 */
	public static void setupProxy() {
		
		// The lock makes the check and set of proxyConfigured atomic across threads.
		synchronized (lock) {
			
			if (proxyConfigured) return;
			
			Logger2.info2(logTag, "[Proxy Setup]: Attempting to set Application Proxy...");
			// Both schemes are scanned because each fills its own property pair, http.* or https*.
			scanProxiesForUri("http://portal.example/");
			scanProxiesForUri("https://portal.example/");
			// Set even when a scan failed and was only logged, so detection runs at most once per
			// JVM.
			proxyConfigured = true;			
		}
	}
	
	/**
	 *  Test Proxy lookups & set configuration for the JVM, if need be.
	 * 
	 * @param url - The URL to test proxy for connectivity.
	 */
	private static void scanProxiesForUri(String url) {
		
		Logger2.info2(logTag, "[Proxy Setup]: Scanning proxies for URI:\"" + url + "\"");
		
		try {
			
			/* Call search for proxy */
			URI u = new URI(url);
			// The default ProxySelector consults OS proxy settings only when this property is
			// true, so it is set before select().
			System.setProperty("java.net.useSystemProxies", "true");
			List<Proxy> list = ProxySelector.getDefault().select(u);
			
	        for (Proxy proxy : list) {
	        	
        		if (proxy.type() != Proxy.Type.DIRECT){
            		InetSocketAddress addr = (InetSocketAddress)proxy.address();
                	if (addr == null) {
                	  Logger2.info2(logTag, "[Proxy Setup]:  Proxy auto-detect found no default proxy on this system");
                	  continue;
                	}
                	Logger2.info2(logTag, "[Proxy Setup]:  Proxy auto-detect found proxy type : " + proxy.type());
                	Logger2.info2(logTag, "[Proxy Setup]:  with proxy hostname '" + addr.getHostName() +"' with port '"+addr.getPort()+"'");
                	String scheme = u.getScheme();
                	// Only HTTP and HTTPS proxies are configured
                	if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                		continue;
                	}
                	// Each non-DIRECT entry overwrites the same properties, so the last usable
                	// proxy in the list wins.
                	setProxyProperties(addr.getHostName(), String.valueOf(addr.getPort()), scheme);
        		}
            	else {
            		Logger2.info2(logTag, "[Proxy Setup]:  DIRECT connection detected, no default proxy on this system");
            	}	        	
			}
	    }
		
	    catch (Exception e) {
	    	Logger2.warn(logTag, e.getMessage(),  e);
	    }
		
		return;
	}

	/**
	 * Set System properties for the JVM on proxy.  
	 * 
	 * @param proxyServer - Host name of the proxy server
	 * @param proxyPort   - Port number 
	 * @param protocol    - HTTP/HTTPs protocol
	 */
	private static void setProxyProperties(String proxyServer, String proxyPort, String protocol) {
		
		// A blank host or port leaves existing proxy properties untouched.
		if (proxyServer == null || proxyPort == null || proxyServer.trim().equals("") || proxyPort.trim().equals("") || protocol == null) 
			return;
		
		Logger2.info2(logTag, "[Proxy Setup]:  Setting proxy for protocol:'" + protocol + "' with proxyHost:'"+proxyServer+"' and proxyPort:'"+proxyPort+"'");
		Properties systemProperties = System.getProperties();
		systemProperties.put("proxySet", "true");
		// Any scheme other than https, here only http, goes to the http.* keys.
		if ("https".equalsIgnoreCase(protocol)) {
			systemProperties.put("https.proxyHost",  proxyServer);	    	 	//$NON-NLS-1$
		    systemProperties.put("https.proxyPort",  proxyPort);		//$NON-NLS-1$	 		
		} else {
	 		systemProperties.put("http.proxyHost",  proxyServer);			//$NON-NLS-1$
    		systemProperties.put("http.proxyPort",  proxyPort);			//$NON-NLS-1$	 		
	 	} 
	}
	
}

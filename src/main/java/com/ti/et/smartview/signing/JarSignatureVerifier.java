/*
 * Checks that every class in a fixed list of jars beside the application's code location is signed
 * by a certificate whose signature verifies against a public key from a local keystore. verifyJars
 * builds file URLs for those jars, loads each .class entry through a child URLClassLoader, and
 * verifies the first signer certificate with a key that loadPublicKey reads once per run. A
 * failing class, and any load, I/O or keystore error caught in verifyJars, logs an error and calls
 * Platform.exit.
 */
package com.ti.et.smartview.signing;

import com.ti.et.utils.log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.ti.et.utils.environment.AppEnvironment;

import javafx.application.Platform;

public class JarSignatureVerifier {

    /**
     * Relative keystore location, appended in verifyJars to a directory taken from
     * java.library.path.
     */
    private static final String keystorePath = "ks" + File.separator + "sda-dist.store";
    /**
     * Jar names with a leading slash, joined to the parent folder of the code location; the static
     * block registers the single entry.
     */
    private static ArrayList<String> jarNames = new ArrayList<String>();
    /**
     * Holds the key only during a verifyJars run: filled on the first class checked and reset to
     * null after the loop, so the next run reads the keystore again.
     */
    private static PublicKey cachedPublicKey;
    private static final String logTag = JarSignatureVerifier.class.getSimpleName();

    static {

        jarNames.add("/acct.jar");
    }

    /**
     * Resolves this class's code source location to a file path and joins each jar name to its
     * parent folder, e.g. /opt/app/lib/main.jar gives /opt/app/lib/acct.jar. A URI error happens
     * before the loop, so it logs and returns an empty list.
     */
    private static List<String> listJarPaths() {
        List<String> jarsPaths = new ArrayList<String>();
        try {
            String appPath = JarSignatureVerifier.class.
                    getProtectionDomain().getCodeSource()
                    .getLocation().toURI().getPath();
            Logger2.debug(logTag, "APP PAHT: " + appPath);
            for (String jarName : jarNames) {
                jarsPaths.add(new File(appPath).getParent().concat(jarName));
            }
        } catch (URISyntaxException ex) {
            Logger2.error(logTag, "Malformed URI", ex);
        }
        return jarsPaths;
    }

    /**
     * Turns each jar path into a file URL; paths that fail conversion are logged and skipped, so
     * the array may be shorter than the path list.
     */
    private static URL[] buildClassPathUrls() {
        final List<URL> result = new ArrayList<URL>();
        final List<String> jarsPaths = listJarPaths();
        File file;
        URL url;
		for (String jarPath : jarsPaths) {
			file = new File(jarPath);
			try {
				url = file.toURI().toURL();				
				result.add(url);
				Logger2.debug(logTag, "adding classpath entry for:" + url.toString());
			} catch (MalformedURLException ex) {
				Logger2.error(logTag, "Unable to create URI/URL for " + jarPath);
			}
		}
        return result.toArray(new URL[result.size()]);
    }

    public static void verifyJars() {
        URLClassLoader urlClassloader = null;
        try {
            URL[] urls = buildClassPathUrls();
            // The loader's parent is this class's own loader; it is closed in the finally block.
            urlClassloader = new URLClassLoader(urls, JarSignatureVerifier.class.getClassLoader());
            for (URL url : urls) {
                // Try-with-resources closes each jar; a URL that cannot be turned back into a URI
                // is logged, and the loop moves on to the next jar.
                try (JarFile jar = new JarFile(new File(url.toURI()))) { // auto closable
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        JarEntry entry = entries.nextElement();
                        if (!entry.isDirectory()
                                && entry.getName().toLowerCase().endsWith(".class")) {
                            Class clazz = null;
                            try {
                                // The entry name becomes a binary class name, e.g.
                                // com/ti/Foo.class gives com.ti.Foo. A SecurityException leaves
                                // clazz null, which later counts as a failed class.
                                clazz = urlClassloader.loadClass(
                                        entry.getName()
                                                .replace('/', '.')
                                                .replaceAll("\\.class$", ""));
                            } catch (SecurityException ex) {
                                clazz = null;
                            }
                            Logger2.debug(logTag, "loading ... " +
                                    entry.getName().replace('/', '.').
                                            replaceAll("\\.class$", ""));
                            // The keystore directory comes from java.library.path and is
                            // recomputed for every class entry.
                            String keyStorePath = System.getProperty("java.library.path");
                            if (AppEnvironment.isMac()) {
                                // use the library path entry that lies inside the application bundle
                                String bundlePath = null;
                                // On macOS, with several colon-separated entries, the last one
                                // containing .app or .App wins, e.g.
                                // /usr/lib:/Apps/X.app/Contents/Java yields the second entry; a
                                // single entry is used as is.
                                if (keyStorePath.contains(":")) {
                                    StringTokenizer tokens = new StringTokenizer(keyStorePath, ":");
                                    while (tokens.hasMoreTokens()) {
                                        String token = tokens.nextToken();
                                        if (token.contains(".app") || token.contains(".App")) {
                                            bundlePath = token;
                                        }
                                    }
                                } else {
                                    bundlePath = keyStorePath;
                                }
                                keyStorePath = bundlePath;
                            }
                            // A separator is added only when the directory lacks a trailing slash.
                            if (keyStorePath.endsWith("/")) {
                                keyStorePath += keystorePath;
                            } else {
                                keyStorePath += File.separator + keystorePath;
                            }

                            String alias = "ca";

                            String certPath = keyStorePath;

                            // The keystore is read only once per run. loadPublicKey throws instead
                            // of returning null, so its failures jump to the outer catch and
                            // trigger exit.
                            if (cachedPublicKey == null) {
                                cachedPublicKey = loadPublicKey(certPath, alias);
                            }

                            boolean success = false;

                            PublicKey key = cachedPublicKey;
                            if (key != null) {
                                // getSigners returns Object[], which is cast to Certificate[].
                                // Only the first signer is checked, and a null class or no signers
                                // leaves success false.
                                Certificate[] cs = clazz == null ? null : (Certificate[]) clazz.getSigners();
                                if (cs != null && cs.length > 0) {
                                    Certificate cert = cs[0];
                                    // Every verification exception is swallowed, leaving success
                                    // false so the class is reported below.
                                    try {
                                        cert.verify(key);
                                        success = true;
                                    } catch (SignatureException ignore) {
                                    } catch (NoSuchProviderException ignore) {
                                    } catch (InvalidKeyException ignore) {
                                    } catch (CertificateException ignore) {
                                    } catch (NoSuchAlgorithmException ignore) {
                                    }
                                }
                            }
                            // A failed class logs and requests Platform.exit, then the loop goes
                            // on, so the remaining entries are still checked and logged.
                            if (!success) {
                                Logger2.error(logTag, "Error verifying class " + (clazz == null ? entry.getName() : clazz.getName()));
                                Platform.exit();
                                continue;
                            } else {
                                Logger2.debug(logTag, "Class: "+ clazz.getName() +" succesfully verified.");
                            }
                        }
                    }
                } catch (URISyntaxException ex) {
                    Logger2.error(logTag, "Wrong uri format", ex);
                }
            }
        } catch (ClassNotFoundException | SecurityException | IllegalArgumentException | IOException | CertificateException ex) {
            Logger2.error(logTag, "Wrong uri format", ex);
            Platform.exit();
        } finally {
            try {
                if (urlClassloader != null) {
                    urlClassloader.close();
                }
            } catch (IOException ex) {
                Logger2.error(logTag, "Failed to close resource", ex);
            }
        }
        cachedPublicKey = null;
    }

    /**
     * Loads a keystore of the platform default type with a null password and returns the public
     * key of the alias's certificate. An empty alias, an unreadable store, or a missing
     * certificate or key each throws, so callers never get null.
     */
    private static PublicKey loadPublicKey(String certificate, String alias)
            throws CertificateException,
            IOException {
        PublicKey publicKey = null;

        Logger2.debug(logTag, "Loading from path: " + certificate);
        Logger2.debug(logTag, "Get public key for alias: " + alias);

        if (alias == null || alias.length() == 0) {
            throw new IllegalArgumentException("alias must be specified");
        }

        KeyStore keyStore;
        FileInputStream certIs = null;
        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            certIs = new FileInputStream(certificate);
            // Any failure while reading is rethrown as CertificateException; finally closes the
            // stream, and an IOException from that close propagates to the caller.
            keyStore.load(certIs, null);
        } catch (Exception ex) {
            Logger2.error(logTag, ex.getMessage(), ex);
            throw new CertificateException("Invalid keystore");
        } finally {
            if (certIs != null) {
                certIs.close();
            }
        }

        try {
            Certificate cert = keyStore.getCertificate(alias);
            if (cert != null) {
                final PublicKey pk = cert.getPublicKey();
                if (pk != null) {
                    publicKey = pk;
                    Logger2.debug(logTag, "Public key for alias: " + publicKey);
                }
            }
        } catch (KeyStoreException ex) {
            Logger2.error(logTag, ex.getMessage(), ex);
            throw new CertificateException("Invalid keystore");
        }

        if (publicKey == null) {
            throw new CertificateException("Certificate not found for alias");
        }

        return publicKey;
    }
}

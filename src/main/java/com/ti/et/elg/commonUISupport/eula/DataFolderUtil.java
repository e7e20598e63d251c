package com.ti.et.elg.commonUISupport.eula;

import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.log.Logger2;

import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;

/** Utility class used to return the shared data folder paths. */
public class DataFolderUtil {
    /** Class Name. */
    private static final String LOG_TAG = DataFolderUtil.class.getSimpleName();

    /**
     * returns the shared data folder path including the product specific sub folder.
     * 
     * @return Path to the product's shared data folder.
     */
    public static Path sharedDataFolderFullPath() {
        Path sharedDataPath = null;
        Path productFolder = null;
        String product;

        // With no recognised product name, the bare shared folder is returned without a product
        // subfolder.
        if ((sharedDataPath = sharedDataFolderPath()) != null) {
            if (((product = AppEnvironment.getProductName()) != null) && !product.isEmpty()) {
                // The tests use contains() and run in this order, so a name holding both "83" and
                // "84" maps to the CE 83 folder.
                if (product.contains("83")) {
                    productFolder = Path.of("EV-SmartView CE 83");
                } else if (product.contains("84")) {
                    productFolder = Path.of("EV-SmartView CE 84");
                } else if (product.contains("CE-T")) {
                    productFolder = Path.of("EV-SmartView CE-T");
                } else if (product.contains("MathPrint")) {
                    productFolder = Path.of("EV-SmartView MathPrint");
                } else if (product.contains("Connect")) {
                    productFolder = Path.of("EV Connect CE");
                }
            }
            if (productFolder != null) {
                sharedDataPath = sharedDataPath.resolve(productFolder);
            }
        }
        Logger2.debug(LOG_TAG, "Shared data full path: " + sharedDataPath.toString());
        return sharedDataPath;
    }

    /**
     * returns shared data folder path based on user's platform.
     * <ul>
     * <li>Windows: the vendor folder under %PUBLIC%, else under Users\Public of the current drive, else under
     * C:\Users\Public</li>
     * <li>Other platforms: the vendor folder under /opt</li>
     * </ul>
     * 
     * @return Path to the shared data folder.
     */
    public static Path sharedDataFolderPath() {
        // Candidates are tried in order, and the first existing one wins: %PUBLIC%, then
        // Users\Public on the drive of the working directory, then a fixed default.
        if (AppEnvironment.isWindows()) {
            Path returnPath = null;

            // Try %PUBLIC% first
            Path pathResolvedViaPublicEnvVar = null;
            String publicPath = null;
            Path pathName = null;
            // %PUBLIC% counts only if the variable is set and names an existing folder.
            if (((publicPath = System.getenv("PUBLIC")) != null)
                            && Files.exists((pathName = Path.of(publicPath)))) {
                pathResolvedViaPublicEnvVar = pathName.resolve(Path.of("Example Vendor"));
            }

            // NOFOLLOW_LINKS makes a symbolic link count as present even if its target is missing.
            if ((pathResolvedViaPublicEnvVar != null)
                            && Files.exists(pathResolvedViaPublicEnvVar, LinkOption.NOFOLLOW_LINKS)) {
                returnPath = pathResolvedViaPublicEnvVar;
                Logger2.debug(LOG_TAG, "All users profile: " + returnPath.toString());
            }

            // Try the Users\Public folder under the root of the current drive.

            Path pathResolvedViaPublicUserDir = null;
            Path baseDriveLetter = null;
            String userDir;
            Path userWindowsDataHome = null;

            userDir = System.getProperty("user.dir");
            // This takes the root of the working directory, e.g. "D:\" for a working directory of
            // D:\apps\x.
            baseDriveLetter = Path.of(userDir).getRoot();
            userWindowsDataHome = Path.of("Users").resolve(Path.of("Public").resolve(Path.of("Example Vendor")));
            if (userWindowsDataHome != null) {
                pathResolvedViaPublicUserDir = baseDriveLetter.resolve(userWindowsDataHome);
            }

            // This is used only when %PUBLIC% gave no existing vendor folder.
            if ((returnPath == null) && (pathResolvedViaPublicUserDir != null)
                            && Files.exists(pathResolvedViaPublicUserDir, LinkOption.NOFOLLOW_LINKS)) {
                returnPath = pathResolvedViaPublicUserDir;
                Logger2.debug(LOG_TAG, "User dir: " + returnPath.toString());
            }

            if (returnPath == null) {
                // This default is returned even if the folder does not exist.
                returnPath = Path.of("C:\\Users\\Public\\Example Vendor");
                Logger2.debug(LOG_TAG, "default: " + returnPath.toString());
            }
            return returnPath;
        }
        // Non-windows platforms.
        Path returnPath = null;
        String userDir = System.getProperty("user.dir");
        // On Unix-like systems the root is "/", so this resolves to /opt followed by the vendor
        // folder.
        Path baseDriveLetter = Path.of(userDir).getRoot();
        Path userWindowsDataHome = Path.of("opt").resolve(Path.of("Example Vendor"));
        if (userWindowsDataHome != null) {
            returnPath = baseDriveLetter.resolve(userWindowsDataHome);
        }

        // If the folder is missing, the same /opt path is still returned, so callers must not
        // assume it exists.
        if (returnPath == null || !Files.exists(returnPath)) {
            returnPath = Path.of("/opt/Example Vendor");
        }
        Logger2.debug(LOG_TAG, "Shared data path: " + returnPath.toString());
        return returnPath;
    }
}

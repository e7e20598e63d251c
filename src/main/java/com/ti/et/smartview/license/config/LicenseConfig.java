package com.ti.et.smartview.license.config;

import com.ti.et.utils.log.Logger2;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * What the licence service is asked for: the product, this computer's hardware ID and the folder of the account.
 */
public final class LicenseConfig {

    private static final String TAG = LicenseConfig.class.getSimpleName();
    private static final LicenseConfig INSTANCE = new LicenseConfig();

    private LicenseFeatureName product;
    private String hardwareID;
    private String acctPath;

    private LicenseConfig() {
    }

    public static LicenseConfig getInstance() {
        return INSTANCE;
    }

    public void setProduct(LicenseFeatureName product) {
        this.product = product;
    }

    public LicenseFeatureName getProduct() {
        return product;
    }

    /**
     * Sets the hardware ID of this computer: a UUID made from the host name, the operating system and the user.
     */
    public void setHardwareID() {
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            Logger2.error(TAG, "Host name unknown", e);
            host = "localhost";
        }
        String machine = host + "|" + System.getProperty("os.name") + "|" + System.getProperty("user.name");
        hardwareID = UUID.nameUUIDFromBytes(machine.getBytes(StandardCharsets.UTF_8)).toString();
    }

    public String getHardwareID() {
        return hardwareID;
    }

    public void setAcctPath(String acctPath) {
        this.acctPath = acctPath;
    }

    public String getAcctPath() {
        return acctPath;
    }
}

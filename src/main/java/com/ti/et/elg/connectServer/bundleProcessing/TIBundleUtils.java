package com.ti.et.elg.connectServer.bundleProcessing;

import com.ti.et.elg.connectServer.exports.ITIBundle;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.utils.log.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Small utility class for TIBundle utilities
 */
public class TIBundleUtils {

    private static final String logTag = TIBundleUtils.class.getSimpleName();

    /** Utility function to determine if a bundle file it's
     *  a TI Bundle
     * @param file
     * @return
     */
    public static boolean isFileATIBundle(File file) {
        boolean result = false;
        ZipFile zipFile = null;
        BufferedReader bufferedReader = null;
        try {
            // Returns false rather than throwing on I/O errors, on a non-zip file, or when
            // METADATA is absent.
            if(isZipArchive(file)) {
                zipFile = new ZipFile(file);

                ZipEntry entry;
                // METADATA must sit at the archive root under exactly this name.
                if(( entry = zipFile.getEntry("METADATA")) != null) {
                    bufferedReader = new BufferedReader(new InputStreamReader(zipFile.getInputStream(entry)));
                    String content;
                    if((content = bufferedReader.readLine() ) != null) {
                        /*
                            Format is key:value
                         */
                        String[] pair = content.split(":");
                        if(pair.length == 2) {
                            result = pair[1].equals("TI Bundle");
                        }
                    }
                }
            }
        } catch (IOException e) {
            Logger2.error(logTag,e.getMessage(), e);
        } finally {
            if(zipFile != null) {
                try {
                    // The reader can only exist when the zip was opened, so it is closed only in
                    // that case.
                    if(bufferedReader != null) bufferedReader.close();
                    zipFile.close();
                } catch (IOException e) {
                    Logger2.error(logTag,e.getMessage(), e);
                }
            }
        }

        return result;
    }

    /**
     * Method to determinte if a passed file it's a zip archive
     * @param file
     * @return
     * @throws IOException
     */
    private static boolean isZipArchive(File file) throws IOException {
        boolean result = false;
        ZipInputStream zipStream = null;
        if(file != null) {
            try {
                zipStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(file)));
                // An archive with no entries also counts as not a zip.
                result = zipStream.getNextEntry() != null;
            } finally {
                if(zipStream != null) zipStream.close();
            }
        }
        return result;
    }

    /**
     * Method to determine if a bundle's type it's compatible with
     * the TI device we are using for deploying contents of the bundle.
     * @param bundle
     * @param connectedDevice
     * @return Boolean value (true) if file can be applied with type (false) otherwise.
     */
    public static boolean validateBundleForDevice(ITIBundle bundle, TIDevice connectedDevice) {
        // Expects the bundle's metadata to be present with a target device set.
        if(bundle != null && connectedDevice != null) {
            // Only product ID 19 devices pass, and the target device code and device name must
            // match as a pair.
            if(connectedDevice.getProductID() == 19) {
                /*
                    Our bundle is correctly targeted to the connected device.
                 */
                return ( bundle.getMetadataBundle().getTargetDevice().equals("84CE") && connectedDevice.getDeviceName().equals("TI-84 Plus CE") )
                        ||
                        ( bundle.getMetadataBundle().getTargetDevice().equals("83CE") && connectedDevice.getDeviceName().equals("TI-83 Premium CE") );

            }
        }
        return false;
    }

    /**
     * Determine if file can be targeted at TI-84/TI-83 CE or it's not supported
     * @param connectedDevice
     * @return
     */
    public static ITIBundle.BundleTargetDevice getBundleTargetDeviceType(TIDevice connectedDevice) {
        ITIBundle.BundleTargetDevice whatTypeOfBundle = ITIBundle.BundleTargetDevice.NOT_SUPPORTED;
        // connectedDevice must not be null. Any product-19 device not named "TI-83 Premium CE" is
        // treated as TI84CE.
        if(connectedDevice.getProductID() == 19 /* CE product ID */) {
            /*
                Determine what type of CE device we are using
             */
            whatTypeOfBundle = (connectedDevice.getDeviceName().equals("TI-83 Premium CE")) ? ITIBundle.BundleTargetDevice.TI83CE:
                    ITIBundle.BundleTargetDevice.TI84CE;
        }
        return whatTypeOfBundle;
    }
}

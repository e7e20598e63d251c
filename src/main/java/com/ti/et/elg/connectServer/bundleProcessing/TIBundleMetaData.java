/*
 * Parses a METADATA file of key:value lines into bundle fields, or takes the same fields directly
 * as strings. The parser reports each problem it finds as InvalidParameterException: an unknown
 * key, a version with no value or a non-integer value, or a missing identifier, target device or
 * type. Comments is optional, and a file without a version line leaves version at 0.
 */
package com.ti.et.elg.connectServer.bundleProcessing;

import com.ti.et.utils.log.Logger2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.InvalidParameterException;

/**
 * Metadata abstraction for bundles
 */
public class TIBundleMetaData {

    /*
        Key-value pairs extracted from METADATA
        file under TI Bundle
     */
    private String identifier;
    private int version;
    private String targetDevice;
    private String type;
    private String comments;

    public TIBundleMetaData(File metadata) throws InvalidParameterException {
        if(metadata != null) {
            try(BufferedReader reader = new BufferedReader(new InputStreamReader
                    (new FileInputStream(metadata)))) {
                String line;
                while( (line = reader.readLine()) != null) {
                    // The limit of 2 splits at the first colon only, so "bundle_comments:a:b"
                    // gives the value "a:b"; a line with no colon gets a null value, and an empty
                    // line has the key "" and falls to the default case.
                    String[] pair = line.split(":", 2);
                    String key = pair[0];
                    String value = (pair.length > 1) ? pair[1] : null;
                    switch (key) {
                        case "bundle_identifier": identifier = value; break;
                        case "bundle_format_version": setVersion(value); break;
                        case "bundle_target_device" : targetDevice = value; break;
                        case "bundle_target_type" : type = value; break;
                        case "bundle_comments" : comments = value; break;
                        default: throw new InvalidParameterException("Attribute in METADATA file not recognized!!");
                    }
                }
            } catch (IOException e) {
                // A read error is only logged; the required-field check below still runs on
                // whatever was read.
                Logger2.error(TIBundleMetaData.class.getSimpleName(),e.getMessage(), e);
            }
            if(this.identifier == null || this.targetDevice == null || this.type == null) {
                throw new InvalidParameterException("Corrupted METADATA file!!");
            }
        } else {
            throw new InvalidParameterException("No METADATA passed to construct this abstraction object!!");
        }
    }

    public TIBundleMetaData(String identifier, String version, String targetDevice, String type,
                            String comments) throws InvalidParameterException {
        this.identifier = identifier;

        // Only the version is checked here; the other arguments are stored as given, null
        // included.
        setVersion(version);

        this.targetDevice = targetDevice;

        this.type = type;

        this.comments = comments;
    }

    /**
     * Throws for a null value, and wraps the NumberFormatException from a value such as "" or
     * "1.0" as its cause.
     */
    private void setVersion(String version) {
        if(version != null) {
            try {
                this.version = Integer.parseInt(version);
            } catch (NumberFormatException e) {
                Logger2.error(TIBundleMetaData.class.getSimpleName(),e.getMessage(), e);
                throw (InvalidParameterException) new InvalidParameterException("Metadata version validation failed!!").initCause(e);
            }
        } else {
            throw new InvalidParameterException("No version to validate!!");
        }
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getTargetDevice() {
        return targetDevice;
    }

    public String getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public String getComments() {
        return comments;
    }
}

package com.ti.et.smartview.license.config;

/**
 * The licence feature asked for by each edition of the product.
 */
public enum LicenseFeatureName {
    SV_CE_84, SV_CE_83, SV_CE_MP, SV_CE_T
}

/*
 * Filename filter that accepts only names ending in ".properties", in any letter case.
 */
package com.ti.et.smartview;

import java.io.File;
import java.io.FilenameFilter;

final class PluginDescriptorFilter implements FilenameFilter {

	@Override
	public final boolean accept(File dir, String name) {
        return name.toLowerCase().endsWith(".properties");
    } 
		
}

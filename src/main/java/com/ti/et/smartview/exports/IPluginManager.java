/*
 * Declares how emulator factories are loaded: several at once from a plugin file, or a single one
 * from a name, work directory, class path, factory class name and capability flags.
 */
package com.ti.et.smartview.exports;

import java.io.File;

public interface IPluginManager {

	/**
	 * These constant keys follow loadPlugin's parameters, except useLocalCopy.
	 */
	public static final String WORKDIR_KEY = "workdir";
	public static final String CLASSPATH_KEY = "classpath";
	public static final String FACTORY_CLASSNAME_KEY = "factoryClassname";
	public static final String VIEW_CUBE_SUPPORT = "view3support";
	public static final String COMMUNICATIONS_SUPPORT = "commsupport";
	public static final String NAME_KEY = "name";
	public static final String FULL_NAME_KEY = "fullName";
	
	public IEmulatorFactory[] loadPlugins(File pluginFile, boolean useLocalCopies);
	public IEmulatorFactory loadPlugin(String name, String fullName, File workDir, String classPath, String classname, boolean hasViewCube, boolean hasComm, boolean useLocalCopy);
	
}

/*
 * Stand-in for the maker's calculator emulator: the plug-in factory that PluginManager loads from a descriptor
 * (emulators/TI84PCE.properties, emulators/TI84.properties) and asks for a new emulator at every selection.
 */
package com.ti.et.standin.emulator;

import com.ti.et.smartview.exports.IEmulatorFactory;
import com.ti.et.smartview.exports.ITIEmulator;
import com.ti.et.utils.log.Logger2;

public class StandInEmulatorFactory implements IEmulatorFactory {
	private static final String logTag = StandInEmulatorFactory.class.getSimpleName();

	private String name;
	private String fullName;
	private boolean hasComm;
	private boolean supportsViewCube;
	private ITIEmulator emulator;

	@Override
	public void init( String name, String fullName, boolean hasComm, boolean supportsViewCube ) {
		this.name = name;
		this.fullName = fullName;
		this.hasComm = hasComm;
		this.supportsViewCube = supportsViewCube;
		Logger2.info( logTag, "Stand-in emulator plug-in " + name + " (" + fullName + ") loaded" );
	}

	@Override
	public ITIEmulator createEmulator() {
		emulator = new StandInEmulator();
		emulator.setCalculatorModelName( name );
		emulator.setCalculatorFullName( fullName );
		emulator.setSupportsCommunication( hasComm );
		emulator.setSupportsViewCube( supportsViewCube );
		return emulator;
	}

	@Override
	public String getCalculatorFullName() {
		return fullName;
	}

	@Override
	public void killEmulator() {
		if ( emulator != null ) {
			emulator.shutdown();
			emulator = null;
		}
	}

	@Override
	public ITIEmulator getEmulator() {
		return emulator;
	}
}

/*
 * Declares a factory that is set up with a calculator's names and capability flags, then creates,
 * returns or kills an emulator.
 */
package com.ti.et.smartview.exports;

public interface IEmulatorFactory {

	public void init(String name, String fullName, boolean hasComm, boolean supportsViewCube);
	
    public ITIEmulator createEmulator();

    public String getCalculatorFullName();

    public void killEmulator();

	public ITIEmulator getEmulator();
}

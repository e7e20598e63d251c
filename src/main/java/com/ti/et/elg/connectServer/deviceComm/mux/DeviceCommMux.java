/*
 * Routes every device operation from the connect server to one of three backends: a default
 * handler, a DBUS family 84 handler, or a mock. Per-device calls pick the backend from the node
 * type of the device's node on every call, then pass all arguments through and return that
 * backend's status unchanged. Calls without a device argument go to all three backends instead.
 * The backends and the init flag are static, so every instance of the mux shares them.
 */
package com.ti.et.elg.connectServer.deviceComm.mux;

import com.ti.et.elg.connectServer.deviceComm.DeviceComm;
import com.ti.et.elg.connectServer.deviceComm.dbusfam84.DeviceCommDBUSFam84;
import com.ti.et.elg.connectServer.deviceComm.mock.DeviceCommMock;
import com.ti.et.elg.connectServer.exports.DeviceCommInterface;
import com.ti.et.elg.connectServer.exports.QueryResultInterface;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIDirectory;
import com.ti.et.elg.connectServer.exports.TIImage;
import com.ti.et.elg.connectServer.exports.TINode;
import com.ti.et.elg.connectServer.exports.TIProgressListener;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.exports.TIVar;

import java.util.List;

/**
 * Mux between physical and mock device handles
 * 
 */
public class DeviceCommMux implements DeviceCommInterface
{
	/**
	 * Created once when the class loads and shared by all mux instances, so state kept inside a
	 * backend is visible through any instance.
	 */
	private static DeviceCommDBUSFam84 dbusFam84Comm = new DeviceCommDBUSFam84();
	private static DeviceComm defaultComm = new DeviceComm();
	private static DeviceCommMock mockComm = new DeviceCommMock();
	/**
	 * Tracks only the default backend; the DBUS and mock backends are never passed to init here.
	 */
	private static boolean initialized = false;

	// node type 1 goes to the default handler, 2 to the DBUS family 84 handler, anything else to the mock
	private static DeviceCommInterface selectComm(TIDevice loc)
	{
		DeviceCommInterface deviceLoc = null;
		// The node of loc must be non-null, or reading its node type throws a NullPointerException
		// before any backend is chosen.
		if (loc.getNode().getNodeType() == TINode.NODE_TYPE_CARS)
			deviceLoc = defaultComm;
		else if (loc.getNode().getNodeType() == TINode.NODE_TYPE_DBUS)
			deviceLoc = dbusFam84Comm;
		else
			deviceLoc = mockComm;
		return deviceLoc;
	}

	@Override
	public void shutDown()
	{
		dbusFam84Comm.shutDown();
		// Only the default backend is shut down conditionally, because it is the only one init
		// sets up; the DBUS and mock backends are shut down on every call.
		if (initialized)
		    defaultComm.shutDown();
		mockComm.shutDown();
	}

	@Override
	public void init(boolean virtualPowerCut, boolean allowSSNum, boolean allowFastCmdWrites)
	{
		// Only the first call initializes the default backend; later calls return at once, and the
		// flags they pass are ignored.
		if (!initialized)
		{
			defaultComm.init(virtualPowerCut, allowSSNum, allowFastCmdWrites);
			initialized = true;
		}
	}

    @Override
    public TIStatus deleteMultiAppTIVars(TIDevice loc, List<TIVar> vars, TIProgressListener progr)
    {
        // For example, a device whose node type equals NODE_TYPE_DBUS sends this whole list to the
        // DBUS family 84 backend, and an unmatched node type sends it to the mock.
        return(selectComm(loc).deleteMultiAppTIVars(loc, vars, progr));
    } // deleteMultiAppTIVars()

	@Override
	public TIStatus sendVar(TIDevice loc, TIVar var, boolean overwriteWarn, TIProgressListener progr)
	{
		return selectComm(loc).sendVar(loc, var, overwriteWarn, progr);
	}

	@Override
	public TIStatus sendOSUpdate(TIDevice loc, TIVar var, TIProgressListener progr)
	{
		return selectComm(loc).sendOSUpdate(loc, var, progr);
	}

	@Override
	public TIStatus executeVar(TIDevice loc, TIVar var, TIProgressListener progr)
	{
		return selectComm(loc).executeVar(loc, var, progr);
	}

	@Override
	public TIStatus getVar(TIDevice loc, TIVar var, TIProgressListener progr)
	{
		return selectComm(loc).getVar(loc, var, progr);
	}

	@Override
	public TIStatus getANSVariable(TIDevice loc, TIVar var, TIProgressListener progr)
	{
		return selectComm(loc).getANSVariable(loc, var, progr);
	}

	@Override
	public TIStatus getAppMemBlock(TIDevice loc, byte[] destBuf, TIProgressListener progr)
	{
		return selectComm(loc).getAppMemBlock(loc, destBuf, progr);
	}

	@Override
	public TIStatus getScreen(TIDevice loc, TIImage image, TIProgressListener progr)
	{
		return selectComm(loc).getScreen(loc, image, progr);
	}

	@Override
	public TIStatus getDirectory(TIDevice loc, TIDirectory dir, TIProgressListener progr)
	{
		return selectComm(loc).getDirectory(loc, dir, progr);
	}

	@Override
	public TIStatus deleteVar(TIDevice loc, TIVar var, TIProgressListener progr)
	{
		return selectComm(loc).deleteVar(loc, var, progr);
	}

	@Override
	public TIStatus getStaticDeviceInfo(TIDevice loc)
	{
		return selectComm(loc).getStaticDeviceInfo(loc);
	}

	@Override
	public TIStatus getDynamicDeviceInfo(TIDevice loc)
	{
		return selectComm(loc).getDynamicDeviceInfo(loc);
	}

	@Override
	public TIStatus sendKey(TIDevice tid, int key, TIProgressListener tpl)
	{
		return selectComm(tid).sendKey(tid, key, tpl);
	}

	@Override
	public TIStatus sendScanCode(TIDevice tid, byte scanCode, TIProgressListener tpl)
	{
		return selectComm(tid).sendScanCode(tid, scanCode, tpl);
	}
	
	@Override
	public TIStatus singleQuery(TIDevice tid, int query, QueryResultInterface queryList)
	{
		return selectComm(tid).singleQuery(tid, query, queryList);
	}

	@Override
	public TIStatus setOverwriteTimeout(TIDevice loc, int timeout)
	{
		return selectComm(loc).setOverwriteTimeout(loc, timeout);
	}

	@Override
	public TIStatus setIDListValue(TIDevice loc, byte[] value)
	{
		return selectComm(loc).setIDListValue(loc, value);
	}

	@Override
	public TIStatus getIDDeviceInfo(TIDevice loc)
	{
		// Returns a status built from 0 for any device without asking a backend, so no backend's
		// getIDDeviceInfo is ever reached through the mux.
		return new TIStatus(0); // do nothing for this method
	}

	@Override
	public void stopTransactions()
	{
		// Has no device argument to route on, so all three backends are paused;
		// continueTransactions resumes them.
		defaultComm.stopTransactions();
		mockComm.stopTransactions();
		dbusFam84Comm.stopTransactions();
	}

	@Override
	public void continueTransactions()
	{
		defaultComm.continueTransactions();
		mockComm.continueTransactions();
		dbusFam84Comm.continueTransactions();
	}

	@Override
	public boolean isAlive()
	{
		// True if any backend reports alive; the || short-circuits, so backends after the first
		// live one are not queried.
		return defaultComm.isAlive() || mockComm.isAlive() || dbusFam84Comm.isAlive();
	}

	@Override
	public TIStatus singleSet(TIDevice tid, int value, byte[] data)
	{
		// Routed by node type like the other per-device calls, so data is passed unchanged to a
		// single backend.
		return selectComm(tid).singleSet(tid, value, data);
	}

}

package com.ti.et.elg.connectServer.commManager;

/**
 * Holds the last error reported by a device, stored as the query result.
 *
 */
public class DeviceErrorHolder
    extends QueryResultHolder {

    public DeviceErrorHolder() {
        super();
    }

    /**
     * Returns the last error code reported by the device.
     *
     * @return The last error code.
     */
    public int getDeviceLastError() {
        return (int) getQueryResult();
    }

    public void setDeviceLastError(int lastError) {
        setQueryResult(lastError);
    }
}

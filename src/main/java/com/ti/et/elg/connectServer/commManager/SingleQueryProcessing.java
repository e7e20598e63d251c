/*
 * Runs one query, chosen by queryId, on a device; the value comes back through the supplied result
 * holder, and the status is returned unchanged.
 */
package com.ti.et.elg.connectServer.commManager;

import com.ti.et.elg.connectServer.exports.QueryResultInterface;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;

public class SingleQueryProcessing
{
	public TIStatus singleQuery(TIDevice device, int queryId, QueryResultInterface queryResult)
	{
		return ConnectServerFactory.getDeviceComm().singleQuery(device, queryId, queryResult);
	}
}

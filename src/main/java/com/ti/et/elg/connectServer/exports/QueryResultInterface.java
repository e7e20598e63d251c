package com.ti.et.elg.connectServer.exports;

/**
 * One long value is set and read through this pair, whichever node set it.
 */
public interface QueryResultInterface{
	/** Query results can be set by the node connected to the device to get 
	* very specific info about the device.  The query 
	* result provided this way is currently independent of which node is 
	* communicating with the device. 
	* @param queryValue the value of the query result
	* @see #getQueryResult
	*/
	public void setQueryResult(long queryValue);
	/** Query results can be set by the node connected to the device to get 
	* very specific info about the device.  The query 
	* result provided this way is currently independent of which node is 
	* communicating with the device.
	* @return the value of the query result
	* @see #setQueryResult(long queryValue)
	*/
	public long getQueryResult();
}

/*
 * Holds one long result, starting at 0, that a query fills in through setQueryResult and the
 * caller reads back.
 */
package com.ti.et.elg.connectServer.commManager;

import com.ti.et.elg.connectServer.exports.QueryResultInterface;

public class QueryResultHolder implements QueryResultInterface
{
	private long queryResult = 0;
	
	@Override
	public long getQueryResult() {
		return queryResult;
	}
	@Override
	public void setQueryResult(long queryResult) {
		this.queryResult = queryResult;
	}
}

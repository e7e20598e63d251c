package com.ti.et.elg.commonUISupport.sendToHandheldDialog;

import com.ti.et.elg.connectServer.exports.TIVar;

/** Holds a variable whose name may change (see {@link VarNameChangedListener}). */
public class TIVarHolder {
	private final TIVar tiVar;

	public TIVarHolder(TIVar tiVar) {
		this.tiVar = tiVar;
	}

	public TIVar getTIVar() {
		return tiVar;
	}
}

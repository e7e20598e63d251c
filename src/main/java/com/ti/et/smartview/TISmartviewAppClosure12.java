package com.ti.et.smartview;

final class TISmartviewAppClosure12 implements Runnable {
	TISmartviewAppClosure12() {
	}

	@Override
	public final void run() {
		PluginManager.getInstance().triggerCommStartWhenExplorerVisited();
	}
}

package com.ti.et.smartview;

import javafx.application.Platform;

final class TISmartviewAppClosure18x1 extends Thread {
	final TISmartviewAppClosure18 owner;

	TISmartviewAppClosure18x1(TISmartviewAppClosure18 owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			sleep(2000L);
		}
		catch (InterruptedException interruptedexception) {
		}

		Platform.runLater(new Runnable() {
			@Override
			public final void run() {
				TISmartviewAppClosure18x1.this.owner.dialog.getWindow().close();
			}
		});
	}
}

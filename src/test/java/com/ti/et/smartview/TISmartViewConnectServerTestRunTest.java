package com.ti.et.smartview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import com.ti.et.elg.connectServer.commManager.TestAutomationAPI;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The second program, started as the README starts it: it loads the stand-in emulator plug-in from the build's
 * emulators folder, links to the TI84PCE emulator, runs the send / directory / get-back / delete round on the
 * shipped test data and closes.
 */
class TISmartViewConnectServerTestRunTest {

	/**
	 * Starts the program through its own main method, with the same two arguments the README gives
	 * it.
	 */
	@Test
	void theTestProgramPassesAgainstTheCEEmulator() {
		// If the round runs past 90 seconds it is aborted rather than waited out.
		assertTimeoutPreemptively(Duration.ofSeconds(90), () -> TISmartViewConnectServerTest
				.main(new String[] { "TI84PCE", "src/test/resources/connectServerTestData" }));

		TestAutomationAPI results = ConnectServerFactory.getTestAutomationAPI();
		// An empty list shows that no step failed.
		assertEquals(List.of(), results.getFailures());
		// Expects 13 passes, written as 1 + 3 * 4. Changing the shipped test data or the round
		// changes this count.
		assertEquals(1 + 3 * 4, results.getPassedCount());
	}
}

package com.ti.et.smartview;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Declining the EULA on the first start ends the program before the licence check. */
class EulaDeclinedTest {

	@Test
	void declinedEulaEndsTheProgram() throws Exception {
		RefusedStartTest.startAsUsersDo();
		// With the EULA declined, no sign-in window is waited for.
		assertTrue(RefusedStartTest.press("btnDecline"));
		assertTrue(RefusedStartTest.programEnds());
	}
}

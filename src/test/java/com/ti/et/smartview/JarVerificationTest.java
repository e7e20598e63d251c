package com.ti.et.smartview;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.FxTestSupport;
import com.ti.et.smartview.signing.JarSignatureVerifier;

import org.junit.jupiter.api.Test;

/** The start-up jar verification: a jar it cannot read (no acct.jar beside the build's classes) ends the program. */
class JarVerificationTest {

	@Test
	void unreadableJarEndsTheProgram() throws Exception {
		// Starts the FX thread first. With none running, programEnds would return true at once.
		FxTestSupport.start();
		JarSignatureVerifier.verifyJars();
		assertTrue(RefusedStartTest.programEnds());
	}
}

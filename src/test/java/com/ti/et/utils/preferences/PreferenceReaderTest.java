package com.ti.et.utils.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.utils.environment.AppEnvironment;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.junit.jupiter.api.Test;

class PreferenceReaderTest {

	@Test
	void valuesAreReadBackTypedAndSavedAtOnce() throws Exception {
		PreferenceReader.putString("Test.count", Integer.toString(3));
		PreferenceReader.setPreference("Test.flag", true);
		PreferenceReader.putDouble("Test.width", 12.5);
		// "abc" is not a number, so getInt falls back to its default 7.
		PreferenceReader.setValue("Test.broken", "abc");

		assertEquals(3, PreferenceReader.getInt("Test.count", 0));
		assertTrue(PreferenceReader.getBoolean("Test.flag", false));
		// A boolean is stored as the text "true".
		assertEquals("true", PreferenceReader.getPreference("Test.flag"));
		assertEquals(12.5, PreferenceReader.getDouble("Test.width", -1));
		assertEquals(7, PreferenceReader.getInt("Test.broken", 7));
		assertEquals(-1.0, PreferenceReader.getDouble("Test.missing", -1));
		assertNull(PreferenceReader.getPreference("Test.missing", null));
		assertFalse(PreferenceReader.getPreference("Test.missing", false));

		// The file is read right after the puts with no save call, so each put must already have
		// written it.
		Properties saved = new Properties();
		try (InputStream in = new FileInputStream(AppEnvironment.getPreferencesFolder() + "preferences.properties")) {
			saved.load(in);
		}
		assertEquals("3", saved.getProperty("Test.count"));
		assertEquals("12.5", saved.getProperty("Test.width"));
	}
}

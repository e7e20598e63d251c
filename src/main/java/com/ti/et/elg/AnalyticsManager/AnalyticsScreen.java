package com.ti.et.elg.AnalyticsManager;

/**
 * The main screens of the application, the first part of a {@link ScreenPath}.
 */
public enum AnalyticsScreen implements IScreenHit {
	// ------------------------- Values --------------------------
	SV_EMULATOR_CALCULATOR	("SVEmulatorCalculator"),
	SV_EMULATOR_EXPLORER	("SVEmulatorExplorer");

	// ------------------------- Constructor ---------------------
	private AnalyticsScreen(final String label)	{m_label = label;}

	// ------------------------- Access --------------------------
	@Override
	public final String screen()			{return m_label;}

	// ------------------------- Data/Locals ---------------------
	private final String m_label;
}

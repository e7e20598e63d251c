package com.ti.et.elg.AnalyticsManager;

/**
 * The events the application reports: a category, an action (the code) and a label (the value).
 */
public enum AnalyticsEvent implements IEventHit {
	// ------------------------- Values --------------------------
	CPU_INFO	("System",	"CPU",	null),
	WIN_OS_X64	("System",	"OS",	"Windows x64"),
	WIN_OS_X86	("System",	"OS",	"Windows x86"),
	HELP		("Help",	"Open",	"Help");

	// ------------------------- Constructor ---------------------
	private AnalyticsEvent(final String category, final String code, final String value) {
		m_category = category;
		m_code = code;
		m_value = value;
	}

	// ------------------------- Access --------------------------
	@Override
	public final String category()	{return m_category;}

	@Override
	public final String action()	{return m_code;}

	public final String getCode()	{return m_code;}

	public final String getValue()	{return m_value;}

	// ------------------------- Data/Locals ---------------------
	private final String m_category;
	private final String m_code;
	private final String m_value;
}

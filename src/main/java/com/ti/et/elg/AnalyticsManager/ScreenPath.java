/*
 * Builds one screen string from a parent screen's name, two free-text strings and the labels of
 * five two-valued enums, and reports it through IScreenHit. buildPath must run before screen(),
 * since m_path starts unset and screen() returns null until then. Each call to buildPath replaces
 * the stored path, so the object keeps only the latest combination. Each nested enum maps a
 * constant to a fixed label that becomes one colon-separated field of the path.
 */
package com.ti.et.elg.AnalyticsManager;

public final class ScreenPath implements IScreenHit {

	//
	// Local Definitions
	//
	
	private String m_path;

	//
	// Public Methods
	//
	
	public final void buildPath(AnalyticsScreen parent, final String subsection, final String area,
		 						LargeScreenEmuHit largeScreenEmu, View3Hit view3,
		 						LayoutHit layoutHit, KeypressHit keypressHit, ToolbarHit toolbarHit) {
		// Fields stay in this fixed order inside angle brackets; for example, a parent whose
		// screen() is "Main", subsection "A", area "B" and the first constant of each enum give
		// <Main:A:B:LgEMUOn:V3On:LayoutLeft:KPOn:ToolTop>. A null subsection or area shows up as
		// the text null, while a null parent or enum argument throws NullPointerException.
		m_path = "<" + parent.screen() + ":" + subsection + ":" + area + ":" + largeScreenEmu.screen() + ":" + view3.screen() + ":" + layoutHit.screen() + ":" + keypressHit.screen() + ":" + toolbarHit.screen() + ">";
	}
	
	@Override
	public final String screen() {return m_path;}
	
	
	//
	// Static Definition
	//
	public enum LayoutHit implements IScreenHit {
		// ------------------------- Values --------------------------
		LAYOUT_LEFT		("LayoutLeft"),
		/**
		 * Each constant's label, not its enum name, is the text that buildPath writes into the
		 * path.
		 */
		LAYOUT_RIGHT	("LayoutRight");
		
		// ------------------------- Constructor ---------------------
		private LayoutHit(final String label) 	{m_label = label;}
		
		// ------------------------- Access --------------------------
		@Override
		public final String screen() 			{return m_label;}
		
		// ------------------------- Data/Locals ---------------------
		private final String m_label;
		
	};

	//
	// Static Definition
	//
	public enum ToolbarHit implements IScreenHit {
		// ------------------------- Values --------------------------
		TOOLBAR_TOP		("ToolTop"),
		TOOLBAR_BOTTOM	("ToolBottom");
		
		// ------------------------- Constructor ---------------------
		private ToolbarHit(final String label) 	{m_label = label;}
		
		// ------------------------- Access --------------------------
		@Override
		public final String screen() 			{return m_label;}
		
		// ------------------------- Data/Locals ---------------------
		private final String m_label;
	};

	//
	// Static Definition
	//
	public enum KeypressHit implements IScreenHit {
		// ------------------------- Values --------------------------
		KPH_ON		("KPOn"),
		KPH_OFF	("KPOff");
		
		// ------------------------- Constructor ---------------------
		private KeypressHit(final String label) 	{m_label = label;}
		
		// ------------------------- Access --------------------------
		@Override
		public final String screen() 			{return m_label;}
		
		// ------------------------- Data/Locals ---------------------
		private final String m_label;
	};

	//
	// Static Definition
	//
	public enum LargeScreenEmuHit implements IScreenHit {
		// ------------------------- Values --------------------------
		LARGESCREEN_ON		("LgEMUOn"),
		/**
		 * These labels fill the fourth field of the path, right after the area.
		 */
		LARGESCREEN_OFF	("LgEMUOff");
		
		// ------------------------- Constructor ---------------------
		private LargeScreenEmuHit(final String label) 	{m_label = label;}
		
		// ------------------------- Access --------------------------
		@Override
		public final String screen() 			{return m_label;}
		
		// ------------------------- Data/Locals ---------------------
		private final String m_label;
		
	};

	//
	// Static Definition
	//
	public enum View3Hit implements IScreenHit {
		// ------------------------- Values --------------------------
		VIEW3_ON		("V3On"),
		/**
		 * These labels fill the fifth field, between the LargeScreenEmuHit and LayoutHit labels.
		 */
		VIEW3_OFF	("V3Off");
		
		// ------------------------- Constructor ---------------------
		private View3Hit(final String label) 	{m_label = label;}
		
		// ------------------------- Access --------------------------
		@Override
		public final String screen() 			{return m_label;}
		
		// ------------------------- Data/Locals ---------------------
		private final String m_label;
	};
}

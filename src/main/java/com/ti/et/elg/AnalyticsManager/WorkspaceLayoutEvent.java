package com.ti.et.elg.AnalyticsManager;

/**
 * The layout of the workspace (screen, model, faceplate and the place of each pane), reported as a screen hit
 * whose path is built by {@link ScreenPath}.
 */
public final class WorkspaceLayoutEvent implements IScreenHit {

	public enum LargeScreenState	{LARGESCREEN_ON, LARGESCREEN_OFF}
	public enum View3State			{VIEW3_ON, VIEW3_OFF}
	public enum EmulatorSide		{LAYOUT_LEFT, LAYOUT_RIGHT}
	public enum KphState			{KPH_ON, KPH_OFF}
	public enum ToolbarPosition		{TOOLBAR_TOP, TOOLBAR_BOTTOM}

	private final ScreenPath m_path = new ScreenPath();

	public final void setLayoutDetails(AnalyticsScreen screen, String modelName, String faceplate,
									LargeScreenState largeScreen, View3State view3, EmulatorSide side,
									KphState kph, ToolbarPosition toolbar) {
		m_path.buildPath(screen, modelName, faceplate,
						ScreenPath.LargeScreenEmuHit.valueOf(largeScreen.name()),
						ScreenPath.View3Hit.valueOf(view3.name()),
						ScreenPath.LayoutHit.valueOf(side.name()),
						ScreenPath.KeypressHit.valueOf(kph.name()),
						ScreenPath.ToolbarHit.valueOf(toolbar.name()));
	}

	@Override
	public final String screen() {return m_path.screen();}
}

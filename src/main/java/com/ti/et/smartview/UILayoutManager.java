/*
 * Lays out a JavaFX workspace built from an emulator pane, a contents pane and a view3 pane, all
 * held in one horizontal main splitter. The contents pane centers a vertical splitter with two
 * handheld panes. Everything is static shared state, so the three toggle methods lock on the
 * class. The toggle methods flip a visibility flag, then rebuild the splitter items, divider
 * positions, pane minimum widths and the stage width. The code expects loadLayoutPreferences to
 * run before initialize, and the toggle-button setters and initToolbar to run before any toggle.
 * saveLayoutPreferences writes the flags, sizes and divider positions back for the next start.
 */
package com.ti.et.smartview;

import com.ti.et.elg.AnalyticsManager.AnalyticsReporter;
import com.ti.et.elg.AnalyticsManager.AnalyticsScreen;
import com.ti.et.elg.AnalyticsManager.WorkspaceLayoutEvent;
import com.ti.et.elg.commonUISupport.action.TIButton;
import com.ti.et.smartview.actions.MoveToolBarAction;
import com.ti.et.smartview.actions.MoveWorkspaceTabAction;
import com.ti.et.smartview.config.ProductConstants;
import com.ti.et.smartview.license.dialog.SubscriptionExpiryNotification;
import com.ti.et.smartview.license.model.LicenseStoreData;
import com.ti.et.smartview.multiview.View3MultiviewManager;
import com.ti.et.smartview.multiview.ViewCubeController;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.preferences.PreferenceReader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ListChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;
import javafx.scene.control.SplitPane;
import javafx.scene.control.TabPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.stage.Screen;
import javafx.stage.Stage;

public class UILayoutManager {

	/**
	 * Selected index 0 of this tab pane is read as the calculator tab; swapEmulatorSide also asks
	 * it for a layout pass.
	 */
	private static TabPane tabPane;
	private static BorderPane emulatorPane;
	private static BorderPane contentsPane;
	private static Pane kphPane;
	private static Pane largeScreenPane;
	private static TIButton kphToggleButton;
	private static TIButton largeScreenToggleButton;
	private static TIButton view3ToggleButton;
	/**
	 * Restored by loadLayoutPreferences, flipped by the toggle methods and written back by
	 * saveLayoutPreferences; every width rule below branches on these three flags.
	 */
	private static boolean largeScreenVisible = true;
	private static boolean kphVisible = true;
	private static boolean view3Visible = false;
	/**
	 * Vertical splitter built in initialize and set as the center of contentsPane; it holds zero,
	 * one or two items depending on the two handheld flags.
	 */
	private static SplitPane kphLsSplitter;
	/**
	 * Horizontal splitter holding the emulator, contents and view3 panes; emulatorOnLeft decides
	 * whether the emulator is the first or the last item.
	 */
	private static SplitPane mainSplitter;
	private static Stage stage;
	private static StackPane view3Pane;

	private static BorderPane rootPane;
	private static TIButton toolbarPositionButton;
	private static TIButton layoutSwapButton;
	private static BorderPane toolbarPane;

	// track emulator Pane Width
	private static double savedEmulatorWidth;

	
	/**
	 * Filled by loadLayoutPreferences, either from stored values or computed defaults, and only
	 * handed out through the getters.
	 */
	private static double windowLastWidth;
	private static double windowLastHeight;

	/**
	 * Registered by initToolbar so that moveToolBars flips toolbarOnTop and re-places the toolbar.
	 */
	private static MovableToolbarListener toolbarListener;

	/**
	 * interface for EVENT when toolbar is to be moved.
	 *
	 */
	public interface MovableToolbarListener {
		public void moveToolBar();
	}

	
	

	/**
	 * Refresh the emulator Pane Width.
	 * 
	 * The minimum width of the emulator view is temporarily set to its width + 1,
	 * then a Platform.runLater restores the previous minimum width after the
	 * resize of the GUI has been processed.
	 * 
	 */
	public static void refreshEmulatorWidth() {
		// Width and old minimum are read into effectively final locals, so the deferred runnable
		// restores the minimum that was in force before the temporary one.
		Pane calPane = PluginManager.getInstance().getCurrentEmulatorView();
		double emulatorPaneWidth = calPane.getWidth();
		double emulatorMinWidth = calPane.getMinWidth();
		calPane.setMinWidth(emulatorPaneWidth + 1);
		Platform.runLater(new Runnable() {

			@Override
			public void run() {
				calPane.setMinWidth(emulatorMinWidth);
			}
		});
	}

	/**
	 * Calls every registered listener in registration order. A listener must not add or clear
	 * listeners while it runs, because the list iterator would then throw
	 * ConcurrentModificationException.
	 */
	public static void moveToolBars() {
		Iterator<MovableToolbarListener> it = movableToolbarListeners.iterator();
		while (it.hasNext()) {
			MovableToolbarListener mtl = it.next();
			mtl.moveToolBar();
		}
	}

	/**
	 * Kept in insertion order; addMovableToolbarListener skips entries that are already present,
	 * and clearMovableToolbarListeners empties it.
	 */
	private static final ArrayList<MovableToolbarListener> movableToolbarListeners = new ArrayList<>();

	public static void addMovableToolbarListener(MovableToolbarListener listener) {
		// contains uses equals, so re-adding the same instance is a no-op rather than a second
		// callback.
		if (movableToolbarListeners.contains(listener) == false) {
			movableToolbarListeners.add(listener);
		}
	}

	public static void clearMovableToolbarListeners() {
		movableToolbarListeners.clear();
	}

	/**
	 * 
	 * Set the Emulator Pane in disabled state or enable it again.
	 * 
	 * @param value
	 */
	public static void setEmulatorDisabled(final boolean value) {
		// Requires initialize to have set emulatorPane first; a disabled pane also disables all of
		// its children for input.
		emulatorPane.setDisable(value);
	}

	/**
	 * Toggle the large screen panel and update the layout of the panes and the
	 * window accordingly.
	 * 
	 */
	public static void toggleLargeScreen() {
		// All three toggle methods lock on the class, so one toggle's flag flip and relayout
		// sequence cannot interleave with another's.
		synchronized (UILayoutManager.class) {
			// Does nothing until initialize has stored all three panes.
			if (contentsPane != null && kphPane != null && largeScreenPane != null) {

				// The divider is captured before the pane is hidden, because once an item is
				// removed the splitter has no divider to read and the position would be lost.
				if (largeScreenVisible) {
					if (kphLsSplitter.getDividerPositions().length > 0)
						kphDividerPosition = kphLsSplitter.getDividerPositions()[0];
				}

				largeScreenVisible = !largeScreenVisible;
				// The max-width update is posted with runLater, so it runs after the synchronous
				// steps below and sees the splitter width they produced.
				updateEmulatorMaxWidth();

				// The order matters. The contents items are fixed first, then the main splitter
				// adds or drops the contents pane, and only then are the stage and pane widths
				// recomputed from the new arrangement.
				applyPaneVisibility();
				updateSplitterLayout();
				updateWidths();
			}
		}
	}

	/**
	 * Toggle the KPH panel
	 */
	public static void toggleKph() {
		synchronized (UILayoutManager.class) {
			// Unlike toggleLargeScreen, only contentsPane is checked here; the kph and
			// large-screen panes are assumed set by initialize.
			if (contentsPane != null) {

				if (kphVisible) {
					if (kphLsSplitter.getDividerPositions().length > 0)
						kphDividerPosition = kphLsSplitter.getDividerPositions()[0];
				}

				kphVisible = !kphVisible;
				updateEmulatorMaxWidth();

				applyPaneVisibility();
				updateSplitterLayout();
				updateWidths();
			}
		}
	}

	/**
	 * called from toggle KPH and toggle Large Screen.
	 * 
	 * apply visibility of the panes within the contents pane (KPH and LS Panes)
	 */
	private static void applyPaneVisibility() {

		// Both buttons get exactly one state class again below, so the old on/off classes are
		// cleared first. Both toggle-button setters must have run before this is called.
		kphToggleButton.getStyleClass().clear();
		largeScreenToggleButton.getStyleClass().clear();
		// With both handheld flags off the splitter is detached entirely and contentsPane gets an
		// empty center.
		boolean removeAll = (largeScreenVisible == false && kphVisible == false);
		if (removeAll) {
			contentsPane.setCenter(null);
			largeScreenToggleButton.getStyleClass().add("large_toggle_off");
			kphToggleButton.getStyleClass().add("kph_toggle_off");
		} else {
			// Re-attaches the splitter only if it is not already a child, so setCenter is not
			// repeated on every call.
			if(!contentsPane.getChildren().contains(kphLsSplitter))  {
				contentsPane.setCenter(kphLsSplitter);
				
			}
			if (largeScreenVisible) {
				if (!kphLsSplitter.getItems().contains(kphPane)) {
					// Inserted at index 0 so this pane stays above the other one in the vertical
					// splitter.
					kphLsSplitter.getItems().add(0, kphPane);
				}
				largeScreenToggleButton.getStyleClass().add("large_toggle");
			} else {
				kphLsSplitter.getItems().remove(kphPane);
				largeScreenToggleButton.getStyleClass().add("large_toggle_off");
			}
			if (kphVisible) {
				// Each pane is added only when missing, so repeated calls never duplicate an item.
				// The index 1 or 0 choice keeps the pair in a fixed top-to-bottom order.
				if (!kphLsSplitter.getItems().contains(largeScreenPane)) {
					// ensure that this pane is placed after the kph pane
					kphLsSplitter.getItems().add(kphLsSplitter.getItems().isEmpty() ? 0 : 1, largeScreenPane);
				}
				kphToggleButton.getStyleClass().add("kph_toggle");
			} else {
				kphLsSplitter.getItems().remove(largeScreenPane);
				kphToggleButton.getStyleClass().add("kph_toggle_off");
			}
			// Re-applies the position saved before a pane was hidden (or loaded from preferences).
			// With a single item the splitter has no divider and the value has no visible effect.
			kphLsSplitter.setDividerPositions(new double[] { kphDividerPosition });
		}
	}


	/**
	 * 
	 * Toggle the View3 Panel On or Off and resize the window to fit it.
	 * 
	 */
	public static void toggleView3() {
		synchronized (UILayoutManager.class) {
			if (view3Pane != null) {

				// The flag is flipped first, because updateEmulatorMaxWidth and
				// updateSplitterLayout both read it to decide what to reserve or insert.
				view3Visible = !view3Visible;
				updateEmulatorMaxWidth();

				if (view3Visible) {

					// The pane is sized from the current splitter height (see computeView3Width)
					// before it joins the splitter, so the divider position derived from its
					// preferred width is ready.
					double calculatedWidth = computeView3Width();
					view3Pane.setPrefWidth(calculatedWidth);

					double dontShrinkWindow = stage.getWidth();
					double mainWindowWidth = dontShrinkWindow;
					// Default stage minimum when view3 is shown beside the handheld panes: the
					// base minimum plus 165 for the smallest view3 width and 8 for its divider.
					double miniWindow = baseMinWidth + 165 + 8;

					boolean noLsOrKph = largeScreenVisible == false && kphVisible == false;

					//if neither the large screen or KPH are visible...
					if (noLsOrKph) {
						// Emulator plus view3 only. The window becomes emulator + view3 + 40 +
						// both side borders + 8 for the divider. For example, 300 + 360 + 40 + 16
						// + 8 = 724 with 8-pixel borders.
						mainSplitter.setMinWidth(373);
						mainWindowWidth = emulatorPane.getWidth() 
								+ Math.round( calculatedWidth)
								+ 40  
							 	+ 2*windowSideBorder + 8;
						miniWindow = 405 +  2*windowSideBorder + 8;
						
						
						view3Pane.setMinWidth(calculatedWidth);
					} else if (mainSplitter.getWidth() - emulatorPane.getWidth() + 4 < Math
							.round(view3Pane.getPrefWidth() + 200 + 12)) 
					{
						// Taken when the space right of the emulator cannot hold view3's preferred
						// width plus 200 for contents plus 12. The window then grows by exactly
						// the view3 width and a divider, and the contents pane is pinned so the
						// new space goes to view3.
						mainWindowWidth = dontShrinkWindow + calculatedWidth + 8; //8 is the extra space of the divider
						contentsPane.setMinWidth(contentsPane.getWidth()); //lock in the current size of the contents panel
						view3Pane.setMinWidth(calculatedWidth);
					}
					
					stage.setMinWidth(miniWindow);
					
					// A window already filling the screen cannot grow. The flag tells applyLayout
					// to move the first divider instead, making room for view3 inside the existing
					// width.
					if (isWindowAtScreenSize()) {
						restoreView3Width = true;   //defer changes until the layout is applied
					} else {
						emulatorPane.setMinWidth(emulatorPane.getWidth());
						stage.setWidth(mainWindowWidth);
					} 
				} else {
					// Hiding view3: the stage shrinks by the view3 width plus its divider, unless
					// the window fills the screen.
					boolean noLsOrKph = largeScreenVisible == false && kphVisible == false;
					if (noLsOrKph) {
						// If neither Contents Pane is to be shown, then establish the EMU at Lowest Width
						SplitPane.setResizableWithParent(emulatorPane, Boolean.TRUE);

						// The emulator is kept at 283 or more when it is left alone in the
						// splitter.
						savedEmulatorWidth = (emulatorPane.getWidth() < EMULATOR_WITH_NO_HAND_HELD_PANES_MIN_WIDTH)
								? EMULATOR_WITH_NO_HAND_HELD_PANES_MIN_WIDTH
								: emulatorPane.getWidth();

						//width to set Window to
						double ww = stage.getWidth() - view3Pane.getWidth() - 8;
						// Smallest width that still fits a lone emulator: both borders, 40 and
						// 283. Below it the window is recomputed from the emulator width, or from
						// 283 if that is larger.
						double minReduction = 2*windowSideBorder + EMULATOR_WITH_NO_HAND_HELD_PANES_MIN_WIDTH + 40;
						double minWindow = 323 + 2*windowSideBorder;
						if (ww < minReduction ) {
							ww = 2*windowSideBorder +  40 
									+ (Double.compare(emulatorPane.getWidth(), EMULATOR_WITH_NO_HAND_HELD_PANES_MIN_WIDTH) > 0 ? emulatorPane
									.getWidth() : EMULATOR_WITH_NO_HAND_HELD_PANES_MIN_WIDTH);
						}

						// The minimums are lowered before setWidth so the stage is allowed to
						// shrink to ww.
						stage.setMinWidth(minWindow);
						if (!isWindowAtScreenSize())
						{
							emulatorPane.setMinWidth(savedEmulatorWidth);
							stage.setWidth(ww);
						}
						// Root and splitter minimums are held at the lone-emulator minimum of 283
						// so the emulator cannot be squeezed below it.
						rootPane.setMinWidth(EMULATOR_WITH_NO_HAND_HELD_PANES_MIN_WIDTH);
						mainSplitter.setMinWidth(EMULATOR_WITH_NO_HAND_HELD_PANES_MIN_WIDTH);
					} else {
						// With handheld panes still shown, the stage minimum drops back to the
						// value used without view3.
						stage.setMinWidth(440 + 2*windowSideBorder + 8);
					}
				}
				// The splitter items are updated after the stage width changes, so the divider
				// positions are computed against the new width.
				updateSplitterLayout();
				// The button style is only switched when the current emulator plugin reports view
				// cube support.
				if (PluginManager.getInstance().supportsViewCube()) {
					view3ToggleButton.getStyleClass().clear();
					if (view3Visible) {
						view3ToggleButton.getStyleClass().add("view3_toggle");
					} else {
						view3ToggleButton.getStyleClass().add("view3_toggle_off");
					}
				}
			}
		}
	}

	/**
	 * update widths...
	 */
	private static void updateWidths() {
		// Recomputes the stage width and the minimum widths after a handheld toggle. extraCheck
		// ends up as the minimum applied to the root pane and the main splitter.
		double extraCheck = 0;
		if (largeScreenVisible == false && kphVisible == false) {
			SplitPane.setResizableWithParent(emulatorPane, Boolean.TRUE);
			extraCheck = stage.getWidth();

			// Placeholder only; both branches below overwrite savedEmulatorWidth.
			savedEmulatorWidth = emulatorPane.getWidth();
			double ww;

			// Emulator and view3 are pinned at their current widths, so the window shrink below
			// removes only the contents area.
			if (view3Visible) {
				emulatorPane.setMinWidth(emulatorPane.getWidth());
				view3Pane.setPrefWidth(view3Pane.getWidth());
				view3Pane.setMinWidth(view3Pane.getWidth());
				savedEmulatorWidth = emulatorPane.getWidth() +view3Pane.getWidth() + 8;
				extraCheck = 373;
				ww = 40  + emulatorPane.getWidth() + view3Pane.getWidth()+ 2*windowSideBorder  + 8;
				stage.setMinWidth(405 + 2*windowSideBorder  + 8);
			} else {
				// Lone emulator: window = 40 + max(emulator, 283) + both borders. For example, an
				// emulator of 250 with 8-pixel borders gives 40 + 283 + 16 = 339.
				ww = 40 + ( Double.compare(emulatorPane.getWidth(), EMULATOR_WITH_NO_HAND_HELD_PANES_MIN_WIDTH) > 0 ?
						emulatorPane.getWidth() : EMULATOR_WITH_NO_HAND_HELD_PANES_MIN_WIDTH)
						+ 2*windowSideBorder ;

				stage.setMinWidth(323 + 2*windowSideBorder);
				savedEmulatorWidth = EMULATOR_WITH_NO_HAND_HELD_PANES_MIN_WIDTH;
				extraCheck = EMULATOR_WITH_NO_HAND_HELD_PANES_MIN_WIDTH;
			}
			// A maximized or full-screen window keeps its size; only the minimums change.
			if (!isWindowAtScreenSize() && !stage.isFullScreen()){
				stage.setWidth(ww);
			}
			rootPane.setMinWidth(extraCheck);
			mainSplitter.setMinWidth(extraCheck);
		} else {
			// contentsPane may have been hidden at startup (initialize sets visible from the
			// flags), so it is made visible whenever a handheld pane is shown.
			contentsPane.setVisible(true);
			// A contents pane that has not been laid out yet reports width 0, so the default
			// contents width stands in.
			double cW = contentsPane.getWidth() == 0 ? contentsPaneWidth : contentsPane.getWidth();
			double w;
			if (view3Visible) {
				w = cW + 40 + emulatorPane.getWidth() + view3Pane.getWidth() + 2*windowSideBorder + 16;
				stage.setMinWidth(600 + 5 + 2*windowSideBorder + 16);
			} else {
				w = cW + 40 + emulatorPane.getWidth() + 2*windowSideBorder + 8;
				stage.setMinWidth(440 + 2*windowSideBorder + 8);
			}

			// At screen size the window cannot widen, so the emulator minimum is lowered to leave
			// room for the contents pane instead.
			if (isWindowAtScreenSize()) {
				double emulatorWidth;
				if (view3Visible) {
					emulatorWidth = emulatorPane.getWidth();
					
					if (cW > view3Pane.getWidth()) {
						emulatorWidth -= ( cW - (view3Pane.getWidth() - 8 - 165));
					}
				} else {
					// For example, an emulator of 900 and contents of 550 give 900 - 550 - 8 = 342
					// as the emulator's new minimum.
					emulatorWidth = emulatorPane.getWidth() - cW - 8;
				}

				// The emulator never goes below 200. The contents width is then capped to what
				// remains of the root width after 200 and a divider, and after 165 + 8 more when
				// view3 is shown.
				if (emulatorWidth < 200) {
					emulatorWidth = 200;
					double mx = rootPane.getWidth() - 200 - 8;
					if (view3Visible) mx -= 165+8;
					
					if (cW > mx) {
						cW = mx;
					}
				}

				emulatorPane.setMinWidth(emulatorWidth);
				contentsPane.setMinWidth(cW);
			} else {
				// In a normal window every pane is pinned at its current width and the stage is
				// widened to w, so the new contents area is added rather than taken from the
				// emulator. scheduleMinWidthReset later relaxes these pins.
				emulatorPane.setMinWidth(emulatorPane.getWidth());
				view3Pane.setMinWidth(view3Pane.getWidth());
				contentsPane.setMinWidth(cW);
				stage.setWidth(w);
			}
		}
	}

	/**
	 * Set by toggleView3 when the window is already at screen size; applyLayout reads it once and
	 * clears it.
	 */
	private static boolean restoreView3Width = false;
	/**
	 * Make a determination of the current width of the View3 from the available
	 * height of the main splitter, with 40 added on top; never less than 165.
	 * 
	 * @return double Width
	 */
	private static final double viewCubeHeightDivisor = 3.0;
	/**
	 * Filled by loadLayoutPreferences; initialize uses it as view3's preferred width. Left at -1,
	 * JavaFX treats the preferred width as computed size.
	 */
	private static double view3Width = -1;

	/**
	 * Without a splitter, or with 196 or less of height, the result is 252. For example, a height
	 * of 838 gives (838 - 196) / 3 = 214 per unit, a scale of 1.0, 320, then 360. Because this
	 * runs in loadLayoutPreferences before initialize, the stored default there is 252.
	 */
	private static double computeView3Width() {
		double retVal = 252;
		if (mainSplitter != null) {
			double mainSplitterHeight = mainSplitter.getHeight() > 0 ? mainSplitter.getHeight() : mainSplitter
					.getPrefHeight();
			double usableHeightPerUnit = (mainSplitterHeight - 196) / viewCubeHeightDivisor;

			if (usableHeightPerUnit > 0) {
				double scr = usableHeightPerUnit / 214.0;
				double dw = scr * 320;
				
				retVal = dw + 40;
				Logger2.debug(logTag, "View3 Calculated Width " + retVal);
				retVal = retVal < 165 ? 165 : retVal;
			}
		}
		return retVal;
	}

	/**
	 * Returns view3's preferred width as a fraction of the splitter width left after one 8-pixel
	 * allowance per item. For example, 360 / (1216 - 3 × 8) ≈ 0.302. A splitter with no width
	 * falls back to its preferred width, and a null splitter falls back to the fixed fraction.
	 */
	private static double computeView3DividerPosition() {
		synchronized (UILayoutManager.class) {
			double retVal = 0.7407035175879397;
			if (mainSplitter != null) {
				if (mainSplitter.getWidth() > 0) {
					retVal = view3Pane.getPrefWidth()
							/ (mainSplitter.getWidth() -
									((mainSplitter.getDividers().size() + 1) * 8));
				} else if (mainSplitter.getPrefWidth() > 0) {
					retVal = view3Pane.getPrefWidth() / mainSplitter.getPrefWidth();
				}
			}
			return retVal;
		}
	}
	
	/**
	 * Determine if the window is at full screen size
	 * @return true if the window matches the width or the height of the Primary Screen
	 */
	private static boolean isWindowAtScreenSize() {
		// Visual bounds exclude the taskbar or menu bar, which is why the border allowances are
		// added back before comparing.
		Rectangle2D screenSize = Screen.getPrimary().getVisualBounds();
		
		// platform dependent height allowance
		int extraHeight = 0;
		 if (AppEnvironment.needsExtraWindowMargins()) extraHeight += 8;
		
		 // Matches on either dimension, comparing whole pixels. For example, a 1920-wide screen
		 // with 8-pixel side borders matches a stage exactly 1936 wide.
		 if((((int)screenSize.getWidth() + ((int)windowSideBorder << 1)) == (int)stage.getWidth() ||
			((int)screenSize.getHeight() + (extraHeight << 1)) == (int)stage.getHeight()))
		 {
			 return true;
		 }else{
			 return false;
		 }
	}

	public static void updateResizable() {
		// Contents wider than 200: the emulator and view3 keep their widths and the contents pane
		// absorbs window resizes. Else, with view3 shown and an emulator under 200, the emulator
		// grows. Otherwise view3 absorbs the change.
		if ((kphVisible || largeScreenVisible) && contentsPane.getWidth() > 200) {
			SplitPane.setResizableWithParent(emulatorPane, Boolean.FALSE);
			SplitPane.setResizableWithParent(view3Pane, false);
		} else if (view3Visible && !(emulatorPane.getWidth() >= 200)) {
			SplitPane.setResizableWithParent(emulatorPane, Boolean.TRUE);
			SplitPane.setResizableWithParent(view3Pane, false);
		} else {
			SplitPane.setResizableWithParent(emulatorPane, false);
			SplitPane.setResizableWithParent(view3Pane, Boolean.TRUE);
		}

		updateEmulatorMaxWidth();
	}

	/**
	 * Deferred so it reads the splitter width after the current layout pass.
	 */
	private static void updateEmulatorMaxWidth() {
		Platform.runLater(new Runnable() {

			@Override
			public void run() {
				// Each shown neighbour reserves its own minimum from the splitter width. For
				// example, 1000 with handheld panes and view3 gives 1000 - 200 - 165 = 635 as the
				// emulator maximum.
				maxContentsWidth = mainSplitter.getWidth();

				if (kphVisible || largeScreenVisible) {
					maxContentsWidth -= 200; // set max width for splitter
					emulatorPane.setMaxWidth(maxContentsWidth);
				}

				if (view3Visible) {
					maxContentsWidth -= 165; // set max width for view3 pane
					emulatorPane.setMaxWidth(maxContentsWidth);
				}

				//no other pane visible: allow width to be unlimited
				if (!kphVisible && !largeScreenVisible && !view3Visible) {
					maxContentsWidth = -1;
					emulatorPane.setMaxWidth(maxContentsWidth);
				}
			}
		});

	}

	public static void updateLargeScreenResizable() {
		// Once the kph pane reaches its minimum height, the large-screen pane alone takes height
		// changes; until then it stops resizing with the parent.
		if (largeScreenVisible && kphPane.getHeight() >= kphMinHeight) {
			SplitPane.setResizableWithParent(largeScreenPane, Boolean.FALSE);
		} else {
			SplitPane.setResizableWithParent(largeScreenPane, Boolean.TRUE);
		}
	}

	public static void initialize(
		BorderPane cPane, 
		BorderPane kphPane1,
		BorderPane largeScreenPane1,
		BorderPane emulatorPane1, 
		SplitPane view3KPHLSSplitter, 
		Stage stage,
		StackPane view3Pane,
		BorderPane rootPane,  
		TabPane tabPane
		) {
		// Stores the panes, builds the inner vertical splitter and sets sizes, minimums and
		// listeners. kphPrefWidth, the preferred heights and the flags must already be loaded, or
		// the sizes set here default to 0.
		UILayoutManager.tabPane = tabPane;
		contentsPane = cPane;
		kphPane = kphPane1;
		largeScreenPane = largeScreenPane1;
		emulatorPane = emulatorPane1;
		mainSplitter = view3KPHLSSplitter;
		UILayoutManager.view3Pane = view3Pane;
		 UILayoutManager.rootPane = rootPane;

		emulatorPane.getStyleClass().add("paneEmulator");

		// Rebuilt on every call, so a second initialize replaces the splitter that
		// applyPaneVisibility manages.
		kphLsSplitter = new SplitPane();
		kphLsSplitter.setOrientation(Orientation.VERTICAL);
		kphLsSplitter.setStyle("-fx-background-color:#e9e9e9;-fx-padding:0px");
		// Watches the divider list, which changes whenever the split gains or loses items.
		kphLsSplitter.getDividers().addListener(new ListChangeListener<SplitPane.Divider>() {
			private boolean firstTime = true;

			public void onChanged(ListChangeListener.Change<? extends SplitPane.Divider> c) {
				try {
					if (c.getList().size() > 0) {
						if (firstTime) {
							Logger2.debug(logTag, "First Time divider was added in KPH LS Splitter");
							firstTime = false;
							// Only the very first divider gets the loaded position; later ones are
							// positioned by applyPaneVisibility.
							c.getList().get(0).setPosition(kphDividerPosition);
						}
						// Removing before adding keeps exactly one listener on each divider, even
						// though this runs again for dividers that already had one. The listener's
						// last value is what saveLayoutPreferences stores.
						for (SplitPane.Divider divider : c.getList()) {
							divider.positionProperty().removeListener(kphSplitterListener);
							divider.positionProperty().addListener(kphSplitterListener);
						}

					}
				} catch (Exception ex) {
					Logger2.error(logTag, "EXCEPTION Adding dividers to KPH and LS split pane", ex);
				}
			}
		});
		
		
		UILayoutManager.stage = stage;

		// Both handheld panes start from the stored contents width. Their preferred heights come
		// from splitting the stored contents height at the loaded divider.
		kphPane.setPrefWidth(kphPrefWidth);
		kphPane.setPrefHeight(kphPrefHeight);
		kphPane.setMinWidth(200);
		kphPane.setMinHeight(kphMinHeight);
		kphPane.paddingProperty().set(kphPanePadding);
		largeScreenPane.setPrefWidth(kphPrefWidth);
		largeScreenPane.setPrefHeight(largeScreenPrefHeight);
		largeScreenPane.setMinWidth(200);
		largeScreenPane.setMinHeight(100);

		// The two logging listeners remember the last width and height, which
		// saveLayoutPreferences reads back.
		contentsPane.widthProperty().addListener(contentsWidthListener);
		contentsPane.heightProperty().addListener(contentsHeightListener);
		contentsPane.setPrefWidth(kphPrefWidth);
		contentsPane.setPrefHeight(contentsPrefHeight);
		contentsPane.setMinWidth(200);
		contentsPane.setMinHeight(0);
		contentsPane.setVisible(largeScreenVisible || kphVisible);

		// View3 starts at the width loaded or computed in loadLayoutPreferences and never goes
		// below 165.
		view3Pane.setPrefWidth(view3Width);
		view3Pane.setMinWidth(165);

		kphLsSplitter.setDividerPositions(new double[] { kphDividerPosition });

		// baseMinHeight plus 30 is the starting minimum; measureWindowBorders later replaces it
		// with a value derived from the real borders.
		UILayoutManager.stage.setMinHeight(baseMinHeight + 30);

		// The starting minimum width follows the same four cases used by the toggle methods,
		// though windowSideBorder is still 0 unless measureWindowBorders has already run.
		if ((largeScreenVisible || kphVisible) == false) {
			if (view3Visible) {
				UILayoutManager.stage.setMinWidth(405+ 2*windowSideBorder + 8);
			} else {
				UILayoutManager.stage.setMinWidth(323+ 2*windowSideBorder);
			}
		} else {
			if (view3Visible) {
				UILayoutManager.stage.setMinWidth(baseMinWidth + 165 + 8);
			} else {
				UILayoutManager.stage.setMinWidth(baseMinWidth);
			}
		}

		// Any width change of the main splitter re-decides which pane absorbs resizing.
		view3KPHLSSplitter.widthProperty().addListener(new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> observableValue, Number oldValue, Number newValue) {
				updateResizable();
			}
		});

		// View3 is capped at the splitter height so it cannot push the window taller.
		view3KPHLSSplitter.heightProperty().addListener(new ChangeListener<Number>() {
			@Override
			public void changed(ObservableValue<? extends Number> observableValue, Number oldValue, Number newValue) {
				updateLargeScreenResizable();
				UILayoutManager.view3Pane.setMaxHeight(newValue.doubleValue());
			}
		});

		//
		// Enforce the minimum width of the stage while it is being resized.
		//
		 if (AppEnvironment.needsMinWidthGuard())
		 {
		 // Setting the width inside the listener fires it again. resizingGuard stops that nested
		 // call from acting, so the clamp runs once per user resize.
		 UILayoutManager.stage.widthProperty().addListener(
		 new ChangeListener<Number>() {
		
		 @Override
		 public void changed(ObservableValue<? extends Number> observable,
		 Number oldValue, Number newValue) {
		 if (resizingGuard == false) {
		 if (UILayoutManager.stage.getWidth() < UILayoutManager.stage.getMinWidth()) {
		 resizingGuard = true;
		 UILayoutManager.stage.setWidth(UILayoutManager.stage.getMinWidth());
		 }
		 resizingGuard = false;
		 }
		 }
		 });
		 }

		// The expiry banner goes in the root pane's bottom slot, and measureWindowBorders adds 25
		// to the minimum height for it.
		if (isSubscriptionExpiring()) {
			UILayoutManager.rootPane.setBottom(SubscriptionExpiryNotification.getInstance()
					.getRootNode());
		}
	}

	/**
	 *  isSubscriptionExpiring
	 *    Examines the expiration date from the LicenseStoreData, if found
	 *    determines the number of days between today's date and the expiration date
	 *    if the difference in days is less than 30 days, then returns true
	 *    otherwise, returns false.
	 *    
	 * @return  true, if expiring
	 */
	private static boolean isSubscriptionExpiring() {
		// Stays false when the entitlement is not valid, or when the date cannot be read or
		// parsed; failures are logged, not thrown.
		boolean isExpiring = false;
		if (LicenseController.getInstance().isEntitlementValid()) {

			try {
				Date today = new Date();
				long todayInMillis = today.getTime();
				String subExpirationDate = LicenseStoreData.getInstance()
						.getEntitlementInformation().getSubscriptionExpirationDate();
				Logger2.debug(UILayoutManager.class.getSimpleName(),
							"Obtained ExpirationDate: " + subExpirationDate);
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				java.util.Date parsedDate = sdf.parse(subExpirationDate);
				Logger2.debug(UILayoutManager.class.getSimpleName(),
							"Parsed ExpirationDate: " + (parsedDate != null ? "date not null"
								: "date is null"));

				long subExpirationDateInMillis = parsedDate.getTime();
				// The gap is taken as an absolute value, so dates on either side of today within
				// the window count. TimeUnit.convert truncates, so 29 days and 23 hours counts as
				// 29.
				long diffMillis = Math.abs(subExpirationDateInMillis - todayInMillis);
				Logger2.debug(UILayoutManager.class.getSimpleName(),
							"Difference in Millies: " + Long.toString(diffMillis));
				long diffDays = TimeUnit.DAYS.convert(diffMillis, TimeUnit.MILLISECONDS);
				Logger2.debug(UILayoutManager.class.getSimpleName(),
							"Difference in Days: " + Long.toString(diffDays));
				if (diffDays < 30) {
					Logger2.debug(UILayoutManager.class.getSimpleName(),
							"Difference in Days is less than 30 days");
					isExpiring = true;
				} else {
					Logger2.debug(UILayoutManager.class.getSimpleName(),
							"Difference in Days IS NOT less than 30 days");
				}

			} catch (ParseException ex) {
				// A ParseException is logged as an error; any other exception, such as a missing
				// entitlement record, is only logged at debug level.
				Logger2.error(UILayoutManager.class.getSimpleName(),
							"Unable to retrieve/parse date.", ex);
			} catch (Exception ex) {
				Logger2.debug(UILayoutManager.class.getSimpleName(), "Unexpected error: " + ex);
			}
		}

		return isExpiring;
	}

	
	
	/**
	 * initialize the toolbar with the swapping layout...
	 */
	public static void initToolbar(
		StackPane centerPane, BorderPane pane) 
	{
		

		// The toolbar pane's parent must be a BorderPane, because updateToolbarPosition casts it
		// when moving the pane between top and bottom.
		toolbarPane = pane;

		HBox layoutPane = new HBox();
		layoutPane.getStyleClass().add("hbox");
		layoutPane.getStyleClass().add("layoutHBox");

		layoutPane.setFillHeight(true);

		HBox outerIconBox = new HBox();
		outerIconBox.getStyleClass().add("hboxblue");
		outerIconBox.setFillHeight(true);
		
		// Both buttons delegate to shared action singletons, so setLayoutButtonsDisabled can
		// disable them through those actions.
		toolbarPositionButton = new TIButton();
		toolbarPositionButton.setAction(MoveToolBarAction.getInstance());
		layoutSwapButton = new TIButton();
		layoutSwapButton.setAction(MoveWorkspaceTabAction.getInstance());

		//add some defaults...
		toolbarPositionButton.getStyleClass().add("toggleButton");
		toolbarPositionButton.getStyleClass().add("layoutToggleButton");
		toolbarPositionButton.setId("butnLayoutTopBottom");

		layoutSwapButton.getStyleClass().add("toggleButton");
		layoutSwapButton.getStyleClass().add("layoutToggleButton");
		layoutSwapButton.setId("butnLayoutHorizontal");

		// Fixed 37×40 size, since the box is unmanaged and its width drives the right-alignment
		// binding.
		toolbarPositionButton.setMinSize(37, 40);
		toolbarPositionButton.setMaxSize(37, 40);
		layoutSwapButton.setMinSize(37, 40);
		layoutSwapButton.setMaxSize(37, 40);
		
		toolbarPositionButton.setTooltip(new Tooltip(Resources.STRINGS
				.getString("workspace.moveToolBarButtonBottom.tooltip")));
		layoutSwapButton.setTooltip(new Tooltip(Resources.STRINGS
				.getString("workspace.moveTabPaneButton.tooltip")));

		

		layoutPane.getChildren().add(toolbarPositionButton);
		layoutPane.getChildren().add(layoutSwapButton);

		
		outerIconBox.getChildren().add(layoutPane);
		centerPane.getChildren().add(outerIconBox);
		// the tab header lays out only its own parts: keep the layout buttons at its right end
		outerIconBox.setManaged(false);
		outerIconBox.layoutXProperty().bind(centerPane.widthProperty().subtract(outerIconBox.widthProperty()));
		outerIconBox.autosize();
	
		// updateLayoutSwapButton indexes the splitter's first and last items, so applyLayout or
		// the toggles must have filled mainSplitter before this runs.
		updateSplitterLayout();
		updateLayoutSwapButton();

		updateToolbarPosition();

		// Flips the saved position and re-places the toolbar each time moveToolBars fires.
		toolbarListener = new MovableToolbarListener() {
			@Override
			public void moveToolBar() {

				toolbarOnTop = !toolbarOnTop;
				updateToolbarPosition();
			}
		};
		addMovableToolbarListener(toolbarListener);
		
	}

	/**
	 * Disables through the shared actions rather than the buttons, so every control bound to these
	 * actions follows.
	 */
	public static void setLayoutButtonsDisabled(boolean disable) {
		MoveWorkspaceTabAction.getInstance().setDisabled(disable);
		MoveToolBarAction.getInstance().setDisabled(disable);
				
	}

	public static boolean isCalculatorTabSelected() {
		// False before initialize or with no selection model, as well as for any tab other than
		// the first.
		if (tabPane == null
				|| tabPane.getSelectionModel() == null
				|| tabPane.getSelectionModel().getSelectedIndex() != 0) {
			return false;
		}
		return true;
	}

	/**
	 * Product-dependent base sizes, chosen by comparing ProductConstants.productKey with the
	 * MathPrint key.
	 */
	private static final double kphMinHeight = ProductConstants.productKey == "MathPrint" ? 230 : 240;

	private static final double kphPaneWidth = ProductConstants.productKey == "MathPrint" ? 230 : 352;
	private static final double contentsPaneWidth = ProductConstants.productKey == "MathPrint" ? 542: 550;
	private static final double largeScreenPaneHeight = ProductConstants.productKey == "MathPrint" ? 272: 150;

	/**
	 * Preferred emulator width: either the stored last width or a default scaled from a reference
	 * width. applyLayout applies it.
	 */
	private static double emulatorWidth;

	// maximum width of the emulator pane; -1 when it is unlimited
	private static double maxContentsWidth = 0;

	private static final ValueChangeLogger contentsWidthListener = new ValueChangeLogger("ContentsPaneWidthListener");
	private static final ValueChangeLogger contentsHeightListener = new ValueChangeLogger("ContentsPaneHeightListener");
	private static final ValueChangeLogger kphSplitterListener = new ValueChangeLogger("KPHSplitterListener");

	/**
	 * The divider fraction that puts the kph pane's width plus 4 at the top of a 510-high split.
	 * With 352 this gives 356 / 510 ≈ 0.698.
	 */
	private static final double defaultDividerPosition = ((kphPaneWidth + 4) / 510.0);

	/**
	 * Shared by the two handheld toggles, the first-divider setup in initialize and the preference
	 * load; it holds the last known split of the vertical splitter.
	 */
	private static double kphDividerPosition = defaultDividerPosition;
	/**
	 * 448 on most platforms, or 464 when extra window margins are needed.
	 */
	private static final double baseMinWidth = 440
			+ (AppEnvironment.needsExtraWindowMargins() ? 16 : 0)
			+ 8;
	private static final double baseMinHeight = 482 + (AppEnvironment.needsExtraWindowMargins() ? 46 : 0);
	private static final double defaultWindowHeight = 560 + (AppEnvironment.needsExtraWindowMargins() ? 30 : 0);
	private static double kphPrefWidth;
	private static double contentsPrefHeight;
	private static double kphPrefHeight;
	private static double largeScreenPrefHeight;

	/**
	 * Index 0 is the emulator divider and index 1 the view3 divider as loaded. Later code replaces
	 * the array with whatever the splitter currently reports, which may have one or two entries.
	 */
	private static double[] dividerPositions = new double[2];

	private static final String logTag = UILayoutManager.class.getSimpleName();
	private static final Insets kphPanePadding = new Insets(20, 20, 20, 20);

	// Toolbar: Top or Bottom
	private static boolean toolbarOnTop = true;
	// Emulator: Left or Right
	private static boolean emulatorOnLeft = true;

	/**
	 * Re-entrancy flag for the stage width listener set up in initialize.
	 */
	private static boolean resizingGuard = false;

	/**
	 * One stored index per view3 slot, with defaults 0, 2 and 1. It is read through
	 * getScreenSelection, which does no bounds check beyond the array's own.
	 */
	private static Integer[] screenSelections = new Integer[3];

	/**
	 * Zero until measureWindowBorders runs; the width formulas add it twice for the left and right
	 * frame.
	 */
	private static double windowSideBorder;
	private static double windowBottomBorder;

	private static final double emulatorReferenceWidth = ProductConstants.productKey.equals("MathPrint") ? 598.69 : 580;
	private static final double emulatorDefaultWidth = ProductConstants.productKey.equals("MathPrint") ? 214 : 250;
	/**
	 * Smallest width a lone emulator may take when no other pane shares the splitter.
	 */
	private static final double EMULATOR_WITH_NO_HAND_HELD_PANES_MIN_WIDTH = 283;

	/*
	 * Load the preferences
	 * 
	 */
	public static void loadLayoutPreferences() {
		String value;
		// Only the exact strings true or false are accepted; anything else keeps the field's
		// current value.
		if ((value = PreferenceReader.getString("Workspace.largeScreenVisible")) != null && (value.equals("true") || value.equals("false"))) {
			largeScreenVisible = Boolean.parseBoolean(value);
		}
		if ((value = PreferenceReader.getString("Workspace.kphVisible")) != null && (value.equals("true") || value.equals("false"))) {
			kphVisible = Boolean.parseBoolean(value);
		}

		// With 352 and 150, the default contents height is 150 + 352 + 8 = 510. A missing divider
		// then becomes 356 / 510 ≈ 0.698, and the pane heights become 510 × 0.698 - 4 ≈ 352 and
		// 510 × 0.302 - 4 ≈ 150.
		kphPrefWidth = PreferenceReader.getDouble("Workspace.largeScreen.KPH.width", contentsPaneWidth);
		contentsPrefHeight = PreferenceReader.getDouble("Workspace.largeScreen.KPH.height", largeScreenPaneHeight + kphPaneWidth
				+ 8);
		kphDividerPosition = PreferenceReader.getDouble("Workspace.largeScreen.KPH.dividerPosition", -1.0);
		if (kphDividerPosition < 0) {
			kphDividerPosition = ((kphPaneWidth + 4) / contentsPrefHeight);
		}
		kphPrefHeight = (contentsPrefHeight * kphDividerPosition) - 4;
		largeScreenPrefHeight = (contentsPrefHeight * (1 - kphDividerPosition)) - 4;

		// Without a stored width, the initial emulator width is scaled by 470 over the reference
		// width. For example, 272 × 470 / 580 ≈ 220.4, plus 30, rounds to 250.
		emulatorWidth = PreferenceReader.getDouble("Workspace.emulator.lastWidth", -1.0);
		if (emulatorWidth < 0) {
			// emulatorReferenceWidth is the reference width of the emulator
 			double emulatorInitialWidth = largeScreenVisible ? 272 : emulatorDefaultWidth;
			double scale =  470/emulatorReferenceWidth; 
			emulatorWidth = scale * emulatorInitialWidth ;
			
			emulatorWidth = Math.round(emulatorWidth + 30 /* margin */);
			Logger2.debug(logTag, "Emulator Pane Calculated Width " + emulatorWidth);
		}

		// Continuing that example, 250 + 550 + 8 = 808, so the default emulator divider is 254 /
		// 808 ≈ 0.314 and the default window width is 848.
		double calculatedEmulatorWidth = emulatorWidth + contentsPaneWidth + 8;
		dividerPositions[0] = PreferenceReader.getDouble("Workspace.emulator.dividerPosition", -1.0);
		if (dividerPositions[0] < 0) {
			dividerPositions[0] = ((emulatorWidth + 4) / calculatedEmulatorWidth);
		}

		windowLastWidth = PreferenceReader.getDouble("Window.lastWidth.value", calculatedEmulatorWidth + 40);
		windowLastHeight = PreferenceReader.getDouble("Window.lastHeight.value", defaultWindowHeight);

		view3Visible = PreferenceReader.getBoolean("Workspace.view3.visible", view3Visible);
		// mainSplitter is still null before initialize, so these defaults come from the fallback
		// paths in computeView3Width and computeView3DividerPosition.
		view3Width = PreferenceReader.getDouble("Workspace.view3.width", computeView3Width());
		dividerPositions[1] = PreferenceReader.getDouble("Workspace.view3.dividerPosition", computeView3DividerPosition());

		screenSelections[0] = PreferenceReader.getInt("Workspace.view3.ComboBox.screen.1", 0);
		screenSelections[1] = PreferenceReader.getInt("Workspace.view3.ComboBox.screen.2", 2);
		screenSelections[2] = PreferenceReader.getInt("Workspace.view3.ComboBox.screen.3", 1);

		String position;
		if ((position = PreferenceReader.getString("Workspace.toolbar.up")) != null && (position.equals("true") || position.equals("false"))) {
			toolbarOnTop = Boolean.parseBoolean(position);
		}
		if ((position = PreferenceReader.getString("Workspace.emulator.left")) != null
				&& (position.equals("true") || position.equals("false"))) {
			emulatorOnLeft = Boolean.parseBoolean(position);
		}
	}

	/**
	 * Also tags the button with the state class for the loaded flag, so loadLayoutPreferences
	 * should run first.
	 */
	public static void setKphToggleButton(TIButton kphToggleButton) {
		UILayoutManager.kphToggleButton = kphToggleButton;
		if (kphVisible) {
			UILayoutManager.kphToggleButton.getStyleClass().add("kph_toggle");
		} else {
			UILayoutManager.kphToggleButton.getStyleClass().add("kph_toggle_off");
		}
	}

	public static void setLargeScreenToggleButton(TIButton largeScreenToggleButton) {
		UILayoutManager.largeScreenToggleButton = largeScreenToggleButton;
		if (largeScreenVisible) {
			UILayoutManager.largeScreenToggleButton.getStyleClass().add("large_toggle");
		} else {
			UILayoutManager.largeScreenToggleButton.getStyleClass().add("large_toggle_off");
		}
	}

	/**
	 * Set up the view3 toggle button state based on whether or not it is visible.
	 * @param value
	 */
	public static void setView3ToggleButton(TIButton value) {
		view3ToggleButton = value;
		if (view3Visible) 
		{
			view3ToggleButton.getStyleClass().add("view3_toggle");
		} else {
			view3ToggleButton.getStyleClass().add("view3_toggle_off");
		}		
	}

	public static SplitPane getKphLsSplitter() {
		// The splitter is returned at once, and its items are filled on the FX thread later. That
		// lets the caller place the splitter in the scene first.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				applyPaneVisibility();
			}
		});
		return kphLsSplitter;
	}

	public static boolean isLargeScreenVisible() {
		return largeScreenVisible;
	}

	public static boolean isKphVisible() {
		return kphVisible;
	}

	public static boolean isView3Visible() {
		return view3Visible;
	}

	public static boolean isToolbarOnTop() {
		return toolbarOnTop;
	}

	public static boolean isEmulatorOnLeft() {
		return emulatorOnLeft;
	}

	
	/**
	 * when exiting the javaFX side, this saves the panel sizes to the preference
	 * file to be available on the next restart.
	 */
	public static void saveLayoutPreferences() {
		// Requires a stage with a scene and initialized panes. The scene size, without window
		// borders, is stored as the window size.
		PreferenceReader.putString("Window.lastWidth.value", Double.toString(stage.getScene().getWidth()));
		PreferenceReader.putString("Window.lastHeight.value", Double.toString(stage.getScene().getHeight()));
		PreferenceReader.putString("Workspace.emulator.lastWidth", Double.toString(emulatorPane.getWidth()));
		PreferenceReader.putString("Workspace.emulator.lastHeight", Double.toString(emulatorPane.getHeight()));

		PreferenceReader.putString("Workspace.largeScreenVisible", Boolean.toString(largeScreenVisible));
		PreferenceReader.putString("Workspace.kphVisible", Boolean.toString(kphVisible));

		// With both handheld panes hidden the stored contents width is 0, which
		// loadLayoutPreferences reads back as the preferred width.
		if ((largeScreenVisible == false && kphVisible == false)) {
			PreferenceReader.putDouble("Workspace.largeScreen.KPH.width", 0.0);
			if (contentsHeightListener != null && null != contentsHeightListener.getValue()) {
				PreferenceReader.putDouble("Workspace.largeScreen.KPH.height", contentsHeightListener.getValue().doubleValue());
			}
		} else {
			if (contentsWidthListener != null && null != contentsWidthListener.getValue()) {
				PreferenceReader.putDouble("Workspace.largeScreen.KPH.width", contentsWidthListener.getValue().doubleValue());
			}

			if (contentsHeightListener != null && null != contentsHeightListener.getValue()) {
				PreferenceReader.putDouble("Workspace.largeScreen.KPH.height", contentsHeightListener.getValue().doubleValue());
			}
		}

		// No divider movement seen since start: the default split is stored instead.
		if (null == kphSplitterListener.getValue()) {
			PreferenceReader.putDouble("Workspace.largeScreen.KPH.dividerPosition", defaultDividerPosition);
		} else {
			PreferenceReader.putDouble("Workspace.largeScreen.KPH.dividerPosition", kphSplitterListener.getValue().doubleValue());
		}

		// The first divider is stored as the emulator divider, or a fixed fraction when the
		// splitter has no divider.
		if (null != mainSplitter.getDividers() && mainSplitter.getDividers().size() > 0) {
			PreferenceReader.putDouble("Workspace.emulator.dividerPosition", mainSplitter.getDividers().get(0).getPosition());
		} else {
			PreferenceReader.putDouble("Workspace.emulator.dividerPosition", 0.33172496984318456);
		}

		PreferenceReader.putString("Workspace.view3.visible", Boolean.toString(view3Visible));
		if (view3Visible) 
		{
			PreferenceReader.putDouble("Workspace.view3.width", view3Pane.getWidth());
			
			// With contents shown, view3's divider is taken as the second divider; with only the
			// emulator, it is the only one.
			if (kphVisible || largeScreenVisible) {
				PreferenceReader.putDouble("Workspace.view3.dividerPosition", mainSplitter.getDividers().get(1).getPosition());
			} else {
				PreferenceReader.putDouble("Workspace.view3.dividerPosition", mainSplitter.getDividers().get(0).getPosition());
			}
		} else {
			PreferenceReader.putDouble("Workspace.view3.width", computeView3Width());
			PreferenceReader.putDouble("Workspace.view3.dividerPosition", computeView3DividerPosition());
		}

		// Stores each view slot's current selection so loadLayoutPreferences can restore
		// screenSelections.
		PreferenceReader.putString("Workspace.view3.ComboBox.screen.1", View3MultiviewManager.getInstance().getIndexOfView(0)
				.toString());
		PreferenceReader.putString("Workspace.view3.ComboBox.screen.2", View3MultiviewManager.getInstance().getIndexOfView(1)
				.toString());
		PreferenceReader.putString("Workspace.view3.ComboBox.screen.3", View3MultiviewManager.getInstance().getIndexOfView(2)
				.toString());

		PreferenceReader.putString("Workspace.toolbar.up", Boolean.toString(toolbarOnTop));
		PreferenceReader.putString("Workspace.emulator.left", Boolean.toString(emulatorOnLeft));
	}

	public static void applyLayout() {
		
		// Rebuilds the main splitter from the flags. The emulator goes first, then contents and
		// view3 as enabled, and the saved emulator divider positions are applied.
		emulatorPane.setMinWidth(200);
		emulatorPane.setMinHeight(432);
		emulatorPane.setPrefWidth(emulatorWidth);
		
		mainSplitter.setDividerPositions(dividerPositions);


		// The positions are captured before the items are cleared, so they can be re-applied once
		// the list is rebuilt.
		double[] pos = mainSplitter.getDividerPositions();
		mainSplitter.getItems().clear();
		mainSplitter.getItems().add(emulatorPane);
		if (largeScreenVisible || kphVisible) {
			mainSplitter.getItems().add(contentsPane);
		}
		if (view3Visible) {
			double calculatedDividerPos = computeView3DividerPosition();
			double widthRequiredOfView3 = 0;
		
			Logger2.debug(logTag, "Calculated divider Position (Pct) = " + (1 - calculatedDividerPos));
			mainSplitter.getItems().add(view3Pane);

			// Two dividers means contents and view3 are both shown. The first divider is moved
			// only when a deferred view3 width is pending and the space right of the emulator is
			// short.
			if (mainSplitter.getDividers().size() == 2) {
				double widthOfViewEmulatorPanes =mainSplitter.getWidth() - emulatorPane.getWidth() + 4;
				widthRequiredOfView3= (Math
						.round(view3Pane.getPrefWidth() + 200 + 12));
				
				// For example, needing 572 in a 1200-wide splitter puts the first divider at 1 -
				// 572 / 1200 ≈ 0.523.
				if (restoreView3Width &&  widthOfViewEmulatorPanes < widthRequiredOfView3) {
					// adjust position for viewCube
					double dl = 1 - (widthRequiredOfView3 / mainSplitter.getWidth());

					mainSplitter.setDividerPosition(0, dl);
				}
				restoreView3Width = false;
				
				mainSplitter.setDividerPosition(1, 1 - calculatedDividerPos);
			} else if (mainSplitter.getDividers().size() == 1) {

				mainSplitter.setDividerPositions((new double[] { 1 - calculatedDividerPos }));
			}
		}
		// Re-applies the positions captured before the rebuild, then schedules the relaxing of
		// minimum widths.
		mainSplitter.setDividerPositions(pos);
		scheduleMinWidthReset();
	}
	
	/**
	 * 
	 * establish a delayed event that resets the minimum widths of the panes so the
	 * user can adjust the sizes manually again.
	 */
	private static void scheduleMinWidthReset() {
		// The minimum widths pinned during a relayout are held for 300 ms, so the layout settles
		// at the intended sizes. After that they return to their normal limits and the user can
		// drag the dividers.
		DelayedAction action = new DelayedAction(300)
		{

			@Override
			protected void onDelayElapsed() {
				// 283 for a lone emulator, otherwise 200, to match the minimums used in
				// updateWidths.
				double minW = (largeScreenVisible == false && kphVisible == false && view3Visible == false) ? EMULATOR_WITH_NO_HAND_HELD_PANES_MIN_WIDTH : 200;
				emulatorPane.setMinWidth(minW);
				contentsPane.setMinWidth(200);
				view3Pane.setMinWidth(165);
			}
		};
		// A daemon thread does not keep the JVM alive at shutdown if the delay is still pending.
		action.setDaemon(true);
		action.start();
	}

	/**
	 * Runs onDelayElapsed on the FX thread after sleeping for the given delay on its own thread.
	 * Each instance is a new thread, started once.
	 */
	public static abstract class DelayedAction extends Thread {

		private long delayMillis;
		
		public DelayedAction(long delayMillis) {
			this.delayMillis = delayMillis;
		}
		
		@Override
		public void run() {
			try {
				Thread.sleep(delayMillis);
			} catch (InterruptedException e) {
				// An interrupt only cuts the wait short; the callback is still posted.
				Logger2.debug(logTag, e.getMessage());
			}
			
			// Node changes must happen on the FX application thread, so the callback is posted
			// there rather than run on this thread.
			Platform.runLater(new Runnable() {
				@Override
				public void run() {
					onDelayElapsed();
					
				}
			});
		}
		
		protected abstract void onDelayElapsed();
	}

	/**
	 * adds or removes the contents pane and the view3 pane in the main splitter
	 * and updates the divider positions accordingly.
	 */
	private static void updateSplitterLayout() {

		// Adds or removes the contents and view3 items to match the flags while keeping the
		// existing divider positions, then applies the result and schedules the minimum-width
		// reset.
		dividerPositions = mainSplitter.getDividerPositions();
		if (largeScreenVisible || kphVisible) {
			if(!mainSplitter.getItems().contains(contentsPane)) {
				// The contents pane always sits next to the emulator. For example, with the
				// emulator on the right and items [view3, emulator], index size - 1 = 1 gives
				// [view3, contents, emulator].
				mainSplitter.getItems().add(emulatorOnLeft ? 1 : mainSplitter.getItems().size() - 1, contentsPane);
			}
			
		} else {
			if (emulatorOnLeft == false) {
				// With the emulator on the right and contents about to go, the second divider,
				// which sits next to the emulator, is copied into the first slot. The emulator
				// then keeps its size after the removal.
				if (dividerPositions.length == 2) {
					contentsPane.setMinWidth(0);
					
					dividerPositions[0] = dividerPositions[1];
					mainSplitter.setDividerPositions(dividerPositions); // force
																		// this
				}
			}
			mainSplitter.getItems().remove(contentsPane);
		}

		if (view3Visible) {
			double calculatedDividerPos = computeView3DividerPosition();
			if (emulatorOnLeft) {
				// computeView3DividerPosition returns view3's share, so with view3 last the
				// divider sits at 1 minus that share.
				calculatedDividerPos = 1 - calculatedDividerPos;
			}
			
			if(!mainSplitter.getItems().contains(view3Pane)) {
				// View3 goes at the far end from the emulator: last when the emulator is on the
				// left, first otherwise.
				mainSplitter.getItems().add(emulatorOnLeft ? mainSplitter.getItems().size() : 0, view3Pane);
									
				dividerPositions = mainSplitter.getDividerPositions();
				// The new divider is the one next to view3: the last slot when view3 is last, or
				// slot 0 when view3 is first, with the old position shifted to slot 1.
				if (dividerPositions.length == 2) {
					if (emulatorOnLeft) {
						dividerPositions[1] = calculatedDividerPos;
					} else {
						dividerPositions[1] = dividerPositions[0];
						dividerPositions[0] = calculatedDividerPos;
					}
				} else if (dividerPositions.length == 1) {
					dividerPositions[0] = calculatedDividerPos;
				}
			}


		} else {

			// With the emulator on the right, view3 is at index 0 and the divider that must
			// survive its removal is the second one.
			double saved = -1;
			if (mainSplitter.getDividerPositions().length == 2) {
				if (emulatorOnLeft) {
					// do nothing since we're going to keep items 0 and 1
				} else {
					saved = mainSplitter.getDividerPositions()[1];
				}
			}

			mainSplitter.getItems().remove(view3Pane);
			if (saved > 0) {
				dividerPositions = new double[] { saved };
			} else {
				dividerPositions = mainSplitter.getDividerPositions();
			}
		}
		// Applied on every path, even when nothing changed, so the splitter stays in sync with the
		// local array.
		mainSplitter.setDividerPositions(dividerPositions);

		scheduleMinWidthReset();
	}

	/**
	 * instantiate the layout swap
	 */
	private static void updateLayoutSwapButton() {

		// The emulator and the item at the other end swap places, and middle items stay where they
		// are. This requires at least one item in the splitter.
		int last = mainSplitter.getItems().size() - 1;
		// first set the items of the splitter
		if (emulatorOnLeft) {
			// remove and exchange
			if (mainSplitter.getItems().get(0) != emulatorPane) {
				
				// Items are replaced with set rather than removed and re-added; the displaced end
				// item is written to the last slot before slot 0 is overwritten.
				mainSplitter.getItems().set(last, mainSplitter.getItems().get(0));
				mainSplitter.getItems().set(0, emulatorPane);
			}
			layoutSwapButton.getStyleClass().removeAll(new String[] { "butnLayoutLeft" });
			layoutSwapButton.getStyleClass().add("butnLayoutRight");
		} else {
			if (mainSplitter.getItems().get(0) == emulatorPane) {
				Node one = mainSplitter.getItems().get(last);
				
				mainSplitter.getItems().set(last, emulatorPane);
				mainSplitter.getItems().set(0, one);
			}
			layoutSwapButton.getStyleClass().removeAll(new String[] { "butnLayoutRight" });
			layoutSwapButton.getStyleClass().add("butnLayoutLeft");
		}
		// Re-applies the divider positions computed before the swap, since replacing items can
		// reset them.
		mainSplitter.setDividerPositions(dividerPositions);

	}

	/**
	 * Mirrors the positions first, then flips the flag and swaps the items. For example, one
	 * divider at 0.3 becomes 0.7, and two at [0.3, 0.8] become [0.2, 0.7].
	 */
	public static void swapEmulatorSide() {
		// update the two dividers to match the new position of the EMU window.
		dividerPositions = mainSplitter.getDividerPositions();
		if (dividerPositions.length == 1) {
			dividerPositions[0] = 1 - dividerPositions[0];
		} else if (dividerPositions.length == 2) {
			double zero = dividerPositions[0];
			dividerPositions[0] = 1 - dividerPositions[1];
			dividerPositions[1] = 1 - zero;
		}
		mainSplitter.setDividerPositions(dividerPositions);
		emulatorOnLeft = !emulatorOnLeft;
		updateLayoutSwapButton();
		// the tab content region is unmanaged: a layout pass asked by the tab pane lays out the swapped panes
		tabPane.requestLayout();
	}

	public static Integer getScreenSelection(int screenIndex) {
		return screenSelections[screenIndex];
	}

	public static double getWindowLastWidth() {
		return windowLastWidth;
	}

	public static double getWindowLastHeight() {
		return windowLastHeight;
	}

	public static double getWindowSideBorder() {
		return windowSideBorder;
	}

	public static double getWindowBottomBorder() {
		return windowBottomBorder;
	}

	/**
	 * get the delta between the Width of the Stage vs the Width of the "Scene" (actual window without chrome)
	 * set the minimum height and width of the Stage to then take into effect the border of the stage..
	 */
	public static void measureWindowBorders() {
		// Needs a shown stage with a scene. For example, a stage 816 wide with an 800-wide scene
		// gives side borders of 8; a height gap of 39 gives a bottom border of 31, since the title
		// bar and bottom border are counted together.
		double widthDelta = Math.abs(stage.getWidth() - stage.getScene().getWidth());
		double heightDelta = Math.abs(stage.getHeight() - stage.getScene().getHeight());

		windowSideBorder = widthDelta / 2.0;
		windowBottomBorder = heightDelta - windowSideBorder;

		//set the minimum height of the window to:  
		
		double minH = 50;
		
		// Minimum height = 50, plus 25 for the expiry banner, plus 30 for extra margins, plus 432
		// for the emulator, plus the bottom and side borders. For example, 50 + 432 + 31 + 8 = 521
		// without extras.
		minH += (isSubscriptionExpiring() ? 25 : 0) + (AppEnvironment.needsExtraWindowMargins() ? 30 : 0);
		
		//Min Emulator
		minH += 432;
		
		//Border Size determined by difference between Stage -> Scene
		minH += windowBottomBorder  + windowSideBorder;
		
		stage.setMinHeight(minH);
				
		
		//set the min width of the window to:
		
		double minW = windowSideBorder * 2 + 40;
		
		//emulator on its own minimum size 283
		if (!largeScreenVisible && !kphVisible && !view3Visible) {
			minW += EMULATOR_WITH_NO_HAND_HELD_PANES_MIN_WIDTH;
		} else 
		{
			minW += 200; //emulator not on its own
					
			if (largeScreenVisible || kphVisible) {
				minW += 208;
			}
			
			if (view3Visible) {
				minW += 173;
			}
		}
		
		// For example, all three panes shown with 8-pixel borders: 16 + 40 + 200 + 208 + 173 =
		// 637.
		stage.setMinWidth(minW);
	}

	/**
	 * move the toolbar from top to bottom or the opposite
	 */
	public static void updateToolbarPosition() {
		// Requires initToolbar to have set toolbarPane and the button.
		final BorderPane outerBox = (BorderPane) toolbarPane.getParent();

		if (toolbarOnTop) {
			outerBox.setBottom(null);
			outerBox.setTop(toolbarPane);
			// The button carries the class for the side the toolbar would move to, so the Top and
			// Bottom classes are swapped whenever the toolbar moves.
			toolbarPositionButton.getStyleClass().removeAll(new String[] { "butnLayoutTop" });
			toolbarPositionButton.getStyleClass().add("butnLayoutBottom");
			toolbarPositionButton.setTooltip(new Tooltip(Resources.STRINGS
					.getString("workspace.moveToolBarButtonBottom.tooltip")));
		} else {
			outerBox.setTop(null);
			outerBox.setBottom(toolbarPane);
			toolbarPositionButton.getStyleClass().removeAll(new String[] { "butnLayoutBottom" });
			toolbarPositionButton.getStyleClass().add("butnLayoutTop");
			toolbarPositionButton.setTooltip(new Tooltip(Resources.STRINGS
					.getString("workspace.moveToolBarButtonTop.tooltip")));
		}
		// The view cube is told to align to the bottom whenever the toolbar is on top.
		ViewCubeController.getInstance().setBottomAligned(toolbarOnTop);
	}

	public static void reportLayoutAnalytics() {
		// Reports a snapshot of the current tab, emulator model, faceplate name and all layout
		// flags as a single analytics event.
		WorkspaceLayoutEvent analyticsEvent = new WorkspaceLayoutEvent();
		
		
		analyticsEvent.setLayoutDetails(
				isCalculatorTabSelected() ? AnalyticsScreen.SV_EMULATOR_CALCULATOR : AnalyticsScreen.SV_EMULATOR_EXPLORER,
				PluginManager.getInstance().getCurrentEmulatorModelName(),
				Resources.STRINGS.getString("topLevelMenuItem.view.color." + PluginManager.getInstance().getCurrentEmulatorFaceplate()),
				largeScreenVisible ? WorkspaceLayoutEvent.LargeScreenState.LARGESCREEN_ON : WorkspaceLayoutEvent.LargeScreenState.LARGESCREEN_OFF,
				view3Visible ? WorkspaceLayoutEvent.View3State.VIEW3_ON : WorkspaceLayoutEvent.View3State.VIEW3_OFF,
				emulatorOnLeft ? WorkspaceLayoutEvent.EmulatorSide.LAYOUT_LEFT : WorkspaceLayoutEvent.EmulatorSide.LAYOUT_RIGHT,
				kphVisible ? WorkspaceLayoutEvent.KphState.KPH_ON : WorkspaceLayoutEvent.KphState.KPH_OFF,
				toolbarOnTop ? WorkspaceLayoutEvent.ToolbarPosition.TOOLBAR_TOP : WorkspaceLayoutEvent.ToolbarPosition.TOOLBAR_BOTTOM);
		AnalyticsReporter.report(analyticsEvent);
	}

	/**
	 * All members are static, so the class is never instantiated.
	 */
	private UILayoutManager() {
	}
}

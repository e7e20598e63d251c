package com.ti.et.smartview.multiview;

import com.ti.et.elg.commonUISupport.action.TIButton;
import com.ti.et.elg.connectServer.autoDetect.emuConnectMgr.EmuConnectMgr;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.Resources;
import com.ti.et.smartview.SmartViewWorkspaceManager;
import com.ti.et.smartview.UILayoutManager;
import com.ti.et.smartview.actions.SwitchMultiViewAction;
import com.ti.et.smartview.concurrency.ConcurrencyManager;
import com.ti.et.smartview.emulatorview.locator.EmulatorServiceLocator;
import com.ti.et.smartview.exports.ITIMultiviewItem;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.preferences.PreferenceReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.animation.FadeTransition;
import javafx.application.Platform;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.SnapshotParameters;
import javafx.scene.canvas.Canvas;
import javafx.scene.image.WritableImage;
import javafx.util.Duration;

/**
 * Manages the View^3 multiview tiles: requests the multiview images from the emulator,
 * keeps the received items and updates the view cubes and the multiview button state.
 */
public class View3MultiviewManager {	
	private static volatile View3MultiviewManager instance;
	final String tag = View3MultiviewManager.class.getSimpleName();
	
	// Multiview items are only requested from the emulator while this is true.
	private boolean refreshAllowed = true; 
	
	public final void setDisabled(boolean disabled) {
		this.disabledProperty.set(disabled);
	}
	public final boolean isDisabled() {
		return this.disabledProperty.get();
	}
	
	// the item list
	private ITIMultiviewItem[] items;
	
	// The view cubes shown in the View^3 tile
	static private View3ImageView[] viewCubes = new View3ImageView[3];
	// The button that switches to the multiview
	private TIButton button;
	
	// This maps the string titles to the corresponding view index.
	final HashMap viewIndexes = new HashMap();
	// True while the view cubes are marked as out of sync.
	boolean outOfSync = false;
	boolean refreshInProgress = false;
	// Current image sizes, updated from the received items.
	private double imageWidth = 288;
	private double imageHeight = 192;
	
	private String [] viewNames = new String[6];
	private static volatile ITIMultiviewItem placeholderItem = null;
	private volatile boolean ongoing = false;
	private volatile boolean refreshPending; 
	private boolean deferredRefresh = false;
	
	/**
	 * Construct and set up the View^3 Multiview manager.
	 */
	View3MultiviewManager() {
		
		// Seven names replace the six-slot array, so items also gets seven slots (indexes 0 to 6).
		viewNames = new String []{
			"[" + Resources.STRINGS.getString("view3.blank") + "]", //$NON-NLS-1$ //$NON-NLS-2$
			Resources.STRINGS.getString("view3.equation"), //$NON-NLS-1$
			Resources.STRINGS.getString("view3.graph"), //$NON-NLS-1$
			Resources.STRINGS.getString("view3.table"), //$NON-NLS-1$
			Resources.STRINGS.getString("view3.list"), //$NON-NLS-1$
			Resources.STRINGS.getString("view3.statPlot"), //$NON-NLS-1$
			Resources.STRINGS.getString("view3.window")}; //$NON-NLS-1$
			
			items = new ITIMultiviewItem[viewNames.length];
			resetItems();
			// Index 6 stands for the blank view
			viewIndexes.put(viewNames[0],6);
			viewIndexes.put(viewNames[1],0);
			viewIndexes.put(viewNames[2],2);
			viewIndexes.put(viewNames[3],1);
			viewIndexes.put(viewNames[4],4);
			viewIndexes.put(viewNames[5],3);
			viewIndexes.put(viewNames[6],5);

		// Reacts to changes of the disabled state
		this.disabledProperty.addListener(new DisabledStateListener(this));
	}
	
	private void resetItems() {
		for(int i = 0; i < items.length; i++) {
			// Every slot holds the same shared placeholder. refresh compares against it to decide
			// which views still need fetching.
			items[i] = getPlaceholderItem();
		}
	}
	
	public final String[] getViewNames() {
		return viewNames.clone();
	}
	
	private void logWarning(String s) {
		Logger2.warn(tag, s);
	}
	protected final void logInfo(String s) {
		Logger2.info(tag, s);
	}
	
	private final SimpleBooleanProperty disabledProperty = new SimpleBooleanProperty(false);
	
	/**
	 * Modify various states (enable graphical effects) that inform the user that V3 is disabled.
	 * @param disabled is true if disabled.
	 */
	private void setViewsDisabled(boolean disabled) {
		logInfo("DisableView3Functions");
		if(disabled) {
			// While disabled, the view cubes show the refresh effect
			for(int i = 0; i < viewCubes.length; i++) {
				// While disabled, every cube shows the refresh effect.
				viewCubes[i].startRefreshEffect();
			}
		} else {
			// When enabling, stop the refresh effect of every view cube
			for(int i = 0; i < viewCubes.length; i++) {
				viewCubes[i].setTitleDisabled(false);
				viewCubes[i].stopRefreshEffect();
				// Cubes still refreshing after the effect stops finish only if their selection is
				// unchanged.
				if(viewCubes[i].isRefreshing()) {
					viewCubes[i].finishRefreshIfUnchanged();
				}
			}
		}
		SmartViewWorkspaceManager.getInstance().setCalculatorMenuDisabled(disabled);
		SmartViewWorkspaceManager.getInstance().refreshEditMenuItems();
		EmulatorServiceLocator.getToolbar().setCalculatorModelDisable(disabled);
		UILayoutManager.setEmulatorDisabled(disabled);
		// Image sizes are recomputed only while the View^3 tile is shown.
		if (UILayoutManager.isView3Visible()) {
		    ViewCubeController.getInstance().updateImageSizes();// Only while the tile is shown
		}
		
	}
	
	/**
	 * Takes the image views of the view cube controller as view cubes,
	 * assigns their ids and registers a title listener on each of them.
	 */
	@SuppressWarnings("unchecked")
	public final void bindViewCubes() {
		Map imageViews = ViewCubeController.getInstance().getImageViews();
		for(int i = 0; i < imageViews.size(); i++) {
			View3ImageView imageView = (View3ImageView) imageViews.get(i);
			viewCubes[i] = imageView;
			
			viewCubes[i].setId("ViewCube"+i);
			viewCubes[i].addTitleShowingListener(new ImageStateListener(this, viewCubes[i]));
		}
	}

	protected static View3ImageView getViewCube(int viewCubeIndex) {
		return viewCubes[viewCubeIndex];
	}
	
	public final void setButton(TIButton button) {
		this.button = button;
		this.button.setAction(SwitchMultiViewAction.getInstance());
		this.button.setOnMouseEntered(new PauseFadeOnEnterHandler(this));
		this.button.setOnMouseExited(new ResumeFadeOnExitHandler(this));
	}

	/**
	 * Send a request to the emulator to redraw the multiviews that are
	 * shown in the view cubes but still hold the placeholder item.
	 */
	@SuppressWarnings("boxing")
	public final void refresh() {
		StringBuffer buffer = new StringBuffer();
		List<Integer> viewsToGet = new ArrayList<Integer>();
		
		for(int i = 0; i <viewCubes.length; i++) {
			// Cubes showing Graph, Graph and Table give viewsToGet [2, 1]. Duplicates and the
			// blank view are left out.
			Integer index = (Integer) viewIndexes.get(viewCubes[i].getSelectedTitle());
			// Add the view if it is not blank, not requested yet, and still holds the placeholder
			if(index != 6 && !(viewsToGet.contains(index)) && items[index].equals(getPlaceholderItem())) {
				viewsToGet.add(index);
			}
		}
		
		int view;
        for (Iterator<Integer> iterator = viewsToGet.iterator(); iterator.hasNext();) {
            view = iterator.next().intValue();
            // Puts a comma before every entry except the first, e.g. "2,1".
            if(!buffer.toString().equals("")) {
                buffer.append(',');
            }
            buffer.append(view);
        }
		
		String s = buffer.toString();
		// Sends no request when nothing needs fetching, when refreshAllowed is false, or when the
		// emulator is not safe to close.
		if(s.isEmpty() || !refreshAllowed || !PluginManager.getInstance().isCurrentEmulatorSafeToClose()) {
			logWarning("Calling getMultiviewItems skipped, because the emulator " + PluginManager.getInstance().getCurrentEmulatorModelName() + " has not been fully initialized.");
			return;
		}
		logWarning("Calling refresh multiview for " + PluginManager.getInstance().getCurrentEmulatorModelName());
		String graphSpeed = PreferenceReader.getProperty("Workspace.view3.graphSpeed");
		// A missing preference is written with the default speed. An unparsable one is logged, and
		// the current speed is kept.
		if(graphSpeed == null) {
			// If the preference is not present, set it with the default graph speed
			PreferenceReader.setProperty("Workspace.view3.graphSpeed", PluginManager.getInstance().getView3GraphSpeed());
			PreferenceReader.addComment("The Workspace.view3.graphSpeed property is used to set the refresh time rate for the graph tile of "
					+ "the view3 component. It's represented in milliseconds and has a default value of "+PluginManager.getInstance().getView3GraphSpeed()+"."
					+ " DO NOT MODIFY IT if it is not necessary to do so. Finally notice that this property is still a BETA/PROTOTYPE.");
		}else {
			// Set the refresh rate with the provided one
			try {
				int graphSpeedVal = Integer.parseInt(graphSpeed);
				PluginManager.getInstance().setView3GraphSpeed(graphSpeedVal);
			} catch (NumberFormatException nfe) {
				logWarning("V3 Graph speed is not a number");
			}
		}
		
		// This communicates down to the calculator 
		if(PluginManager.getInstance().getMultiviewItems(s)) {
			/* if succesful then*/
			logInfo("View^3 is ongoing!!");
			ongoing = true;
			
			logInfo("The emulator will disconnect");
			//Disable 'Comm Start when Explorer is visited by the user
			PluginManager.getInstance().clearTriggerCommStartWhenExplorerVisited();
					
			// Disconnect the emulated device
			((EmuConnectMgr) ConnectServerFactory.getAutoDetect()).disconnectEmulatedDevice();
			
			// enable continue transactions
			ConnectServerFactory.getDeviceComm().continueTransactions();		
			
			// The flags are set only when the emulator accepted the request. refreshAllowed stays
			// false until onProgress(6) or closeViews.
			refreshPending = true;
			refreshAllowed = false;
			refreshInProgress = true;
			setFadeAnimating(false);
			setViewsDisabled(true);
			
			// Set every item as not up to date.
			for(int i = 0; i < items.length; i++) {
				// The placeholder ignores setUpToDate, so slots still holding it stay not up to
				// date.
				items[i].setUpToDate(false);
			}
		}
	}
	

	/**
	 * This cancels the currently on going scan for the multiview visualizations.
	 * If there isn't any operation ongoing a warning is logged. Otherwise, 
	 * a cancel request is sent to the emulator.
	 * @return true if the emulator accepted the cancel request
	 */
	public final boolean cancelRefresh() {
		boolean canceled = false;
		
		if(refreshPending) {
			refreshPending = false;
			// Makes the completing onProgress(6) mark the cubes out of sync instead of up to date.
			deferredRefresh = true;
			// Seven matches items.length. Items not received since the refresh started go back to
			// the placeholder, so a later refresh requests them again.
			for (int i = 0; i < 7; i++) {
				// If it wasn't refreshed, replace it with placeholder item
				if(!items[i].isUpToDate()) {
					setItem(getPlaceholderItem(), i);
				}
			}
			
			canceled = PluginManager.getInstance().cancelMultiviewRefresh();
		} else {
			logWarning("Cannot cancel since cancel is not available");
		}
		
		return canceled;
	}
	
	/**
	 * Stores the received item and shows it in every view cube that
	 * displays the view of this item.
	 * @param item
	 */
	@SuppressWarnings("boxing")
	public final void updateItem(ITIMultiviewItem item) {
		// The emulator calls from its own thread. The call is re-posted to the JavaFX application
		// thread and this invocation returns at once.
		if(!Platform.isFxApplicationThread()) {
			// the emulator calls from its own thread: set the image on the JavaFX application thread
			Platform.runLater(() -> updateItem(item));
			return;
		}
		// Items without an image are ignored and leave the stored item unchanged.
		if(item==null || item.getImage()==null) { return; }
		
		// Remember the image sizes of the received item
		if(imageWidth!=item.getImage().getWidth() || imageHeight!=item.getImage().getHeight()) {
			imageWidth = item.getImage().getWidth();
			imageHeight = item.getImage().getHeight();
		}
		
		// The item's id is the index into items, in the range 0 to 6.
		setItem(item, item.getId());
	}
	
	/**
	 * Stores the item under the given id and assigns it to the view cubes that show this view.
	 * @param item
	 * @param id index of the view the item belongs to
	 */
	@SuppressWarnings("boxing")
	private void setItem(ITIMultiviewItem item, int id) {
		
		logInfo("Setting item " + id);
		items[id] = item;
		for (int i = 0; i < viewCubes.length; i++) {
			Integer index = (Integer) viewIndexes.get(viewCubes[i].getSelectedTitle());
			if(index.intValue() == id) {
				// getItemByName returns items[id], which was just stored above.
				viewCubes[i].setMultiviewItem(getItemByName(viewCubes[i].getSelectedTitle()));
				// refresh the view later on the JavaFX application thread
				refreshViewLater(viewCubes[i]);
			}
		}
	}

	
	/**
	 * Stops the refresh effect of an image view on the JavaFX application thread.
	 * @param view
	 */
	private void refreshViewLater(View3ImageView view) {
		Platform.runLater(new RefreshViewRunnable(view));
	}
	
	/**
	 * Returns the multiview item of the given view name
	 * @param name
	 * @return the item, or null for an unknown name
	 */
	ITIMultiviewItem getItemByName(String name) {
		Integer tmp = (Integer) viewIndexes.get(name);
		if(tmp == null) {
			return null;
		} else {
			return items[tmp.intValue()];
		}
	}
	
	/**
	 * A singleton class, returns the current instance of this object
	 * @return the instance
	 */
	public static View3MultiviewManager getInstance() {
		// Creation and lookup share one lock, so concurrent first calls still build a single
		// manager.
		synchronized (View3MultiviewManager.class) {
			if(instance == null) {
				instance = new View3MultiviewManager();
			}
			return instance;
		}
	}
	
	/**
	 * Handles a progress report of the multiview refresh. A progress
	 * of 6 means that the refresh is complete.
	 * @param progress
	 */
	@SuppressWarnings("boxing")
	public final void onProgress(final int progress) {
		// runLater keeps posting order, so the completion is handled after item updates posted
		// before it.
		if(!Platform.isFxApplicationThread()) {
			// after the items, which are set on the JavaFX application thread too
			Platform.runLater(() -> onProgress(progress));
			return;
		}
		logWarning("We got progress " + progress);
		// A progress of 6 ends the refresh and is the only value acted on.
		if(progress == 6) {
			logInfo("View^3 COMPLETE ---- ");
			refreshPending = false;
			ongoing = false;
			refreshAllowed = true;
			
			setViewsDisabled(false);
			// Cleared before markOutOfSync, which does nothing while outOfSync is true.
			outOfSync = false;
			if(deferredRefresh) {
				markOutOfSync();
				deferredRefresh = false;
			} else {
				ViewCubeController.getInstance().setState(ViewCubeController.ViewCubeState.UPTODATE);
			}
			
			// Comm start is re-enabled only after the refresh completes, with a delay of 100
			// passed to the scheduler.
			ConcurrencyManager.getInstance().scheduleFutureSimple(new Runnable() {
				
				@Override
				public void run() {
					// Re-enable the comm start when the explorer is visited and queue a comm start
					View3MultiviewManager.getPluginManager().triggerCommStartWhenExplorerVisited();
					View3MultiviewManager.getPluginManager().queueCommStartCall();
				}
				
			}, 100);
		}
	}
	
	/**
	 * Return the number of viewcubes
	 * @return the number of viewcubes
	 */
	static int getViewCount() {
		return viewCubes.length;
	}

	@SuppressWarnings("all")
	protected static PluginManager getPluginManager() {
		return PluginManager.getInstance();
	}
	
	/**
	 * Returns a place holder item (blank canvas) that is used to
	 * initialize the multiviews until the real items are received.
	 * @return the placeholder item
	 */
	public final ITIMultiviewItem getPlaceholderItem() {
		// Created once and shared by all slots.
		if (placeholderItem == null) {
			placeholderItem = new ITIMultiviewItem() {
				
				private javafx.scene.image.WritableImage image = null;
				private Canvas canvas = null;
				
				@Override
				public javafx.scene.image.Image getImage() {
					// Rebuilt whenever the tracked size changed. After a 320x240 item, the next
					// call returns a blank 320x240 snapshot.
					if(image == null || image.getHeight() != imageHeight || image.getWidth() != imageWidth) {
						canvas = new Canvas(imageWidth, imageHeight);

			            image = new WritableImage((int) imageWidth, (int) imageHeight);
			            // create the snapshot parameters
			            SnapshotParameters params = new SnapshotParameters();

			            canvas.snapshot(params, image);
					}
					
	                // return a snapshot as an image
	                return image;
				}
				
				@Override
				public boolean isUpToDate() {
					// here this is placeholder so always out of date
					return false;
				}
				
				@Override
				public int[][] getRawImageData() {
					return new int[0][];
				}
				
				@Override
				public int getId() {
					// Not a valid items index.
					return -1;
				}
				
				@Override
				public java.awt.Image getAWTImage() {
					return null;
				}

				@SuppressWarnings("static-method")
				@Override
				public void setUpToDate(boolean upToDate) {
					// Noop
				}
			};
		}
		return placeholderItem;
	}
	
	public final boolean isOngoing() {
		return ongoing;
	}
	
	public static void shutdown() {
		PluginManager.getInstance().sendMultiviewShutdownSignal();
	}
	
	public final Integer getIndexOfView(final int view) {
		Integer index = Integer.valueOf(0);
		@SuppressWarnings("rawtypes")
		Map imageViews = ViewCubeController.getInstance().getImageViews();
		View3ImageView imageView = (View3ImageView) imageViews.get(view);
		// Null for a title not in viewIndexes.
		index = (Integer) viewIndexes.get(imageView.getSelectedTitle());
		return index;
	}
	
	public final int getLayoutViewIndex(int layoutIndex) {
		Integer screenSelection = UILayoutManager.getScreenSelection(layoutIndex);
		int index = 0;
		// Reverse lookup from item index to name position. Selection 1 finds Table at position 3.
		// An unmatched selection yields 0, the blank name.
		for(int i = 0; i < viewNames.length; i++) {
			Integer viewIndex = (Integer)viewIndexes.get(viewNames[i]);
			if(screenSelection.equals(viewIndex)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	public final void reset() {
		resetItems();
		refreshInProgress = false;
		outOfSync = false;
		ViewCubeController.getInstance().resetImages();
		setFadeAnimating(false);
		if (UILayoutManager.isView3Visible()) {
		    ViewCubeController.getInstance().updateImageSizes();
		}
		// Fires DisabledStateListener only if the manager was disabled. That listener then marks
		// the cubes out of sync.
		disabledProperty.set(false);
	}
	
	/**
	 * Closes the views before the emulator is shut down (emulator switch):
	 * cancels a refresh under way and resets the view cubes.
	 */
	public final void closeViews() {
		if(refreshPending) {
			cancelRefresh();
		}
		// The emulator may not report the end of a cancelled refresh, so the flags and views are
		// restored here.
		if(ongoing) {
			// the emulator may not report the end of the cancelled refresh
			ongoing = false;
			refreshAllowed = true;
			setViewsDisabled(false);
		}
		reset();
	}
	
	public final void markOutOfSync() {
		// Does nothing while already out of sync or disabled, so the fade starts once per
		// out-of-sync period.
		if(!outOfSync && !disabledProperty.get()) {
			outOfSync = true;
			ViewCubeController.getInstance().setState(ViewCubeController.ViewCubeState.OUTOFSYNC);
			setFadeAnimating(true);
			// Every slot is back to the placeholder, so the next refresh requests all shown views.
			resetItems();
		}
	}
	
	FadeTransition fadeAnimation;
	/**
	 * Starts or stops a repeating fade transition of the multiview button.
	 * @param b true to start the fading, false to stop it
	 */
	public final void setFadeAnimating(boolean b) {
		if(b) {
			// Pulses between full and 0.65 opacity, one second each way, until stopped.
			fadeAnimation = new FadeTransition(Duration.millis(1000), button);
			fadeAnimation.setFromValue(1.0);
			fadeAnimation.setToValue(0.65);
			fadeAnimation.setCycleCount(FadeTransition.INDEFINITE);
			fadeAnimation.setAutoReverse(true);
			fadeAnimation.play();
		} else {
			if(fadeAnimation != null) {
				fadeAnimation.stop();
				// Set to null so the hover handlers leave the stopped fade alone.
				fadeAnimation = null;
			}
		}
	}
	
}

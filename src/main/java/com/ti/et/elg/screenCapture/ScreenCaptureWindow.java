/*
 * Builds and runs the single screen-capture window. The private constructor loads the FXML layout
 * with this object as its controller, adds the menu bar and stylesheets, restores the saved size,
 * and registers the close, zoom-key, iconify and toolbar-position handlers. initComponents creates
 * new capture components and registers them with ScreenCaptureController; it runs in the
 * constructor and again in closeWindow. show, hide, requestClose and takeScreenCapture are the
 * entry points. Closing goes through checkCanClose, which stores the controller's shutdown result
 * in canClose, and then closeWindow, which saves the window size to preferences.
 */
package com.ti.et.elg.screenCapture;

import com.ti.et.elg.commonUISupport.UINavigation.SceneDecorator;
import com.ti.et.elg.commonUISupport.action.TIMenuItem;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.stageListener.FullScreenChangeListener;
import com.ti.et.elg.commonUISupport.workspaceFramework.WorkspaceManagerInterface;
import com.ti.et.elg.connectServer.commManager.TIImageImpl;
import com.ti.et.elg.connectServer.exports.TIImage;
import com.ti.et.elg.screenCapture.controller.ScreenCaptureController;
import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.Resources;
import com.ti.et.smartview.ScreenCaptureWorkspaceManager;
import com.ti.et.smartview.SmartViewWorkspaceManager;
import com.ti.et.smartview.UILayoutManager;
import com.ti.et.smartview.actions.ZoomAction;
import com.ti.et.smartview.config.ProductConstants;
import com.ti.et.smartview.exports.ITIImage;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.preferences.PreferenceReader;
import com.ti.elg.utils.stage.StageUtils;

import java.io.IOException;
import java.util.Base64;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
 * Screen Capture Window
 */
public final class ScreenCaptureWindow {
	
	/**
	 * These panes are injected by loader.load() because setController(this) makes this instance
	 * the FXML controller, so they stay null until that call returns.
	 */
	@FXML private BorderPane paneScreenCaptureWindow;
	@FXML private BorderPane paneScreenCapture;
	@FXML private BorderPane screenCaptureToolbar;
	@FXML private VBox paneMenuAndToolbar;
	
	static final String logTag = ScreenCaptureWindow.class.getSimpleName();

	/**
	 * Static, so it is shared with the static selectMenuItem; the constructor builds its menu bar,
	 * and updateBorderMenuText and selectMenuItem look items up in it.
	 */
	private static ScreenCaptureWorkspaceManager menuManager = new ScreenCaptureWorkspaceManager();
	final Stage stage;
	
	private Scene scene;
	/**
	 * Kept even while no border controller exists; show pushes it to the current controller each
	 * time it runs.
	 */
	private boolean screenBordersEnabled = true;
	private ScreenCaptureSettings screenCaptureSettings;
	private ScreenBorderController screenBorderController;
	private String borderOnText;
	private String borderOffText;
	
	
	private BooleanProperty canClose;
	
	/**
	 * Recorded by setSelectedMenuItem and applied by show each time a hidden stage is shown.
	 */
	private static WorkspaceManagerInterface.TopLevelMenuItem selectedMenuItem;
	/*
	 * Set until the stage is shown for the first time; the minimum dimensions
	 * of the window are only set on that first show.
	 */
	private static final SimpleBooleanProperty firstShow = new SimpleBooleanProperty(true);
	
	/**
	 * Captured by the iconify listener when the window is minimized; show restores them on Windows
	 * when it de-iconifies.
	 */
	double lastWidth;
	double lastHeight;

	public final Scene getScene() {
		return scene; 
	}

	/**
	 * stage is assigned before the FXML load, so an IOException from load returns early with the
	 * stage created but with no scene and no handlers registered.
	 */
	private ScreenCaptureWindow(Stage owner, BooleanProperty canClose) {
		if (owner == null) {
			Logger2.debug(logTag, "Owner window is null");
		}
		
		stage = new Stage();

		// Load the Scene from FXML file
		FXMLLoader loader = new FXMLLoader(getClass()
				.getResource("/com/ti/et/elg/screenCapture/screenCaptureWindow.fxml"));
		loader.setClassLoader(ScreenCaptureWindow.class.getClassLoader());
		loader.setResources(Resources.STRINGS);

		// Must come before load() so the @FXML fields are injected into this instance.
		loader.setController(this);
		Parent root;
		try {
			root = loader.load();
		} catch (IOException e) {
			Logger2.error(logTag, "show", e);
			return;
		}

		// Must follow load(), because initComponents fills paneScreenCapture and
		// screenCaptureToolbar.
		initComponents();
		
		double width = PreferenceReader.getDouble("ScreenCapture.Window.lastWidth.value", -1.0);
		double height = PreferenceReader.getDouble("ScreenCapture.Window.lastHeight.value", -1.0);
		// -1.0 is the default when no preference is stored. A missing or NaN value gives a size of
		// 468 x 510, or 468 x 540 on Windows.
		if (width == -1.0 || height == -1.0 || Double.isNaN(width) || Double.isNaN(height)){
			width = 468.0;
			height = 510.0 + (AppEnvironment.isWindows() ? 30.0 : 0.0);
		}
		
		scene = new Scene(root, width, height);
		
		VBox menuBox = new VBox();
		MenuBar menuBar;
		
		// Build MenuBar
		menuBar = menuManager.buildMenuBar();
		menuBar.setId("barScreenCaptureMainMenu");
		
		// Off Mac, the menu bar sits in a VBox at index 0 of paneMenuAndToolbar, above the
		// toolbar, and gets the main-menu navigation hook. On Mac, it is added straight to the
		// outer pane's children.
		if(!AppEnvironment.isMac()){
			paneMenuAndToolbar.getChildren().add(0, menuBox);
			menuBox.getChildren().addAll(menuBar);

			/*
			 * Set up direct main menu navigation hook.
			 */
			SceneDecorator.SD_directMainMenuNavigationHook
				(scene, menuBar);
		}else
			paneScreenCaptureWindow.getChildren().add(menuBar);
		
		String title;
		// "MathPrint" and "CE-T" each pick their own title string; any other product key uses the
		// generic title.
		if(ProductConstants.productKey.equals("MathPrint"))
			title = Resources.STRINGS.getString("ScreenCapture.MathPrint.title");
		else if (ProductConstants.productKey.equals("CE-T")){
			title = Resources.STRINGS.getString("ScreenCapture.CET.title");	
		}else
			title = Resources.STRINGS.getString("ScreenCapture.title");

		stage.setTitle(title);
		// The sheets are added in this order, so a later sheet wins a rule of equal specificity.
		scene.getStylesheets().add(ScreenCaptureWindow.class.getResource("sc_style.css").toExternalForm());
		scene.getStylesheets().add(ScreenCaptureWindow.class.getResource("sv_sc_style.css").toExternalForm());
		scene.getStylesheets().add(CommonConstants.getMainStyleSheet());
		
		this.canClose = new SimpleBooleanProperty(true);
		
		if (AppEnvironment.isMac()) {			
			stage.fullScreenProperty().addListener(new FullScreenChangeListener(stage));
		}

		stage.initModality(Modality.NONE);
		stage.setResizable(true);
		stage.setScene(scene);
		
		// Set close request to let ScreenCaptureController shut down
		stage.setOnCloseRequest(new EventHandler<WindowEvent>() {

			@Override
			public void handle(WindowEvent event) {
				// When closeConfirmed is false and the controller shuts down, closeWindow runs and
				// the event is not consumed, so the stage closes. Otherwise the flag is cleared
				// and the event is consumed, which keeps the window open.
				if (!isCloseConfirmed() && checkCanClose()) {
					closeWindow();
				} else {
					resetCloseConfirmed(false);
					event.consume();
				}
			}
		});
		
		
		// NEGATIVE_INFINITY is JavaFX's USE_PREF_SIZE, so the toolbar's minimum width follows its
		// preferred width.
		screenCaptureToolbar.setMinWidth(Double.NEGATIVE_INFINITY);
		
		borderOnText = Resources.STRINGS.getString("topLevelMenuItem.view.borderon");
		borderOffText = Resources.STRINGS.getString("topLevelMenuItem.view.borderoff");
		
		// Needs both border strings set first and the menu bar already built by menuManager.
		updateBorderMenuText();
		
		if (AppEnvironment.isWindows()) {
			stage.getIcons().addAll(CommonConstants.getMainStage().getIcons());
		}
		
		/*
		 * Using event filter to intercept zoom key events (Up/Down) and
		 * change the screen capture size slider.
		 */
		this.stage.addEventFilter(KeyEvent.KEY_RELEASED, new EventHandler<KeyEvent>() {

			@Override
			public void handle(KeyEvent event) {
				// The zoom keys fire on key release with neither Alt nor Shift held, plus Meta on
				// Mac or Control on Windows. Up increments the size slider and Down decrements it,
				// and only when the registered toolbar is a ScreenCaptureSettings. On any other
				// platform no key combination matches.
				if (!event.isAltDown() && !event.isShiftDown()) {
					 if ((AppEnvironment.isMac() && event.isMetaDown()) || 
							 (AppEnvironment.isWindows() && event.isControlDown())){
						 if (ScreenCaptureController.getToolbar() instanceof ScreenCaptureSettings){
							 if (event.getCode().equals(KeyCode.UP))
								 ScreenCaptureController.getToolbar().sliderScreenCaptureSize.increment();
							 else if (event.getCode().equals(KeyCode.DOWN))
								 ScreenCaptureController.getToolbar().sliderScreenCaptureSize.decrement();
						 }	  
					 }
				}
			}
			
		});		

		this.stage.iconifiedProperty().addListener(new ChangeListener<Boolean>(){

			@Override
			public void changed(ObservableValue<? extends Boolean> obs,
					Boolean oldVal, Boolean newVal) {
				// On Mac, a mouse filter is added while the window is minimized and removed when
				// it is restored. When AIFenabled is set, a restored stage is hidden and shown
				// again.
				if (newVal){
					lastWidth = stage.getWidth();
					lastHeight = stage.getHeight();
				}
				if (AppEnvironment.isMac()){
					if (newVal)
						StageUtils.addMouseFilter(stage);
					else
						StageUtils.removeMouseFilter(stage);
					
					if (CommonConstants.AIFenabled.get() && !newVal)
						StageUtils.hideAndShow(stage);
				}
			}
			
		});
		
		CommonConstants.setScreenCaptureStage(stage);
		
		// Each call moves the toolbar and then flips toolbarInMenu. After a call the flag is the
		// inverse of the current placement, so the next call moves the toolbar to the other spot.
		// The immediate call at the end of the constructor sets the first placement from
		// isToolbarOnTop.
		toolbarListener = new UILayoutManager.MovableToolbarListener(){
			@Override public void moveToolBar(){
				if (toolbarInMenu){
					paneScreenCaptureWindow.setBottom(null);
					if (!paneMenuAndToolbar.getChildren().contains(screenCaptureToolbar))
						paneMenuAndToolbar.getChildren().add(screenCaptureToolbar);
				}else{
					paneMenuAndToolbar.getChildren().remove(screenCaptureToolbar);
					paneScreenCaptureWindow.setBottom(screenCaptureToolbar);
				}
				toolbarInMenu = !toolbarInMenu;	
			}
		};
		
		UILayoutManager.addMovableToolbarListener(toolbarListener);
		toolbarListener.moveToolBar();
	}
	
	/**
	 * Field initializers run before the constructor body whatever their position in the file, so
	 * these fields are set before the constructor reads them.
	 */
	private boolean toolbarInMenu = UILayoutManager.isToolbarOnTop();
	private UILayoutManager.MovableToolbarListener toolbarListener;
	private final SimpleBooleanProperty closeConfirmed = new SimpleBooleanProperty(false);
	
	private static ScreenCaptureWindow instance = null;
	
	/**
	 * Lazily creates the window under the class lock. The constructor makes its own canClose
	 * property, so the null second argument is not needed.
	 */
	public static ScreenCaptureWindow getInstance() {
		synchronized (ScreenCaptureWindow.class) {
			if (instance == null)
				instance = new ScreenCaptureWindow(ProductConstants.getMainStage(), null);
			return instance; 
		}
	}

	/**
	 * Shows the Screen Capture Window
	 * */
	public final void show() {
		// Only a stage that is not showing is restored, shown and given its menu selection; a
		// window that is already visible just goes through the on-top, front and border steps
		// below.
		if (!stage.isShowing()) {
			if (stage.isIconified()){
				stage.setIconified(false);
				if(AppEnvironment.isWindows()){
					stage.setWidth(lastWidth);    
					stage.setHeight(lastHeight);
				}
			}

			stage.show();						
			StageUtils.fixFocusEvents(stage);
			StageUtils.getStages();

			// firstShow is static, so the minimum size is set once per run. For example, with
			// bottom and side borders of 8 on Windows, minWidth = 340 + 16 = 356 and minHeight =
			// 275 + 30 + 16 = 321.
			if (firstShow.get()) {
				double minWidth = 340.0 + (2.0 * UILayoutManager.getWindowBottomBorder());
				double minHeight = 275.0 + (AppEnvironment.isWindows() ? 30.0 : 0.0);
				minHeight += (UILayoutManager.getWindowBottomBorder() + UILayoutManager.getWindowSideBorder());

				stage.setMinWidth(minWidth);
				stage.setMinHeight(minHeight);
				firstShow.set(false);
			}

			selectMenuItem(selectedMenuItem);			
		}

		// Always-on-top is not applied on Mac while in fullscreen
		if (AppEnvironment.isWindows() || !stage.isFullScreen())
			stage.setAlwaysOnTop(CommonConstants.AIFenabled.get());
		
		stage.toFront();

		// closeWindow may have created a new border controller through initComponents, so the
		// stored flag is pushed to it again here.
		setScreenBorders(this.screenBordersEnabled);
		updateBorderMenuText();
		
		SmartViewWorkspaceManager.getInstance().refreshHideShowSCMenuItem(true);		
	}
	
	/**
	 * Resets the screen capture components, stores the window size and
	 * leaves full-screen before the window closes.
	 */
	final void closeWindow() {		
		Logger2.info(logTag, "Closing ScreenCaptureWindow");
		// Replaces the capture components and resets the cache. The size is then saved as strings,
		// which the constructor reads back with getDouble.
		initComponents();
		PreferenceReader.setValue("ScreenCapture.Window.lastWidth.value", Double.toString(stage.getWidth()));
		PreferenceReader.setValue("ScreenCapture.Window.lastHeight.value", Double.toString(stage.getHeight()));
		SmartViewWorkspaceManager.getInstance().refreshHideShowSCMenuItem(false);
		ScreenCaptureController.getScreenCaptureList().unselectAllItems();
		
		// On Mac, full screen is left before the stage closes.
		if (AppEnvironment.isMac() && stage.isFullScreen()){
			Logger2.debug(logTag, "Exiting full-screen");
			stage.setFullScreen(false);
		}
	}

	private void initComponents() {
		// Create Screen Capture Components
		ScreenCapturePane screenCapturePlugin = new ScreenCapturePane();
		screenBorderController = new ScreenBorderController();
		screenCaptureSettings = new ScreenCaptureSettings();
		EmptyScreenCapturePane screenCaptureTagging = new EmptyScreenCapturePane();

		ScreenCaptureCache.reset(0);
		
		// Add Screen Capture Components to ScreenCaptureController
		ScreenCaptureController.register(screenCapturePlugin, null, screenBorderController,
				screenCaptureSettings, screenCaptureTagging, screenCaptureTagging);

		ScreenCaptureController.getInstance().init(menuManager);
		
		paneScreenCapture.setCenter(ScreenCaptureController.getScreenCaptureList().getRootNode());
		
		// Accepts any transfer mode for any content; the content is only checked on drop.
		paneScreenCapture.setOnDragOver(new EventHandler<DragEvent>() {

			@Override
			public void handle(DragEvent event) {
				event.acceptTransferModes(TransferMode.ANY);
			}
		});
		
		paneScreenCapture.setOnDragDropped(new EventHandler<DragEvent>() {

			@Override
			public void handle(DragEvent event) {
				// The dropped string is expected as "width,height,base64,..."; only the first
				// three fields are used. For example, "96,64,<data>,x" gives a 96 x 64 image whose
				// bytes are decoded from <data>. The drop is only marked complete when this format
				// is present.
				final DataFormat TI_IMAGE_MIME_TYPE = DataFormat.lookupMimeType("com.ti.et.smartview.exports.ITIImage");
				 
				for (DataFormat df : event.getDragboard().getContentTypes()){
					Logger2.debug(logTag, "Types on dragboard" + df);
				}
				if (event.getDragboard().getContent(TI_IMAGE_MIME_TYPE) != null){
					String imageAsBase64 = (String) event.getDragboard().getContent(TI_IMAGE_MIME_TYPE);
					// width,height,base64 image data,...
					String[] split = imageAsBase64.split(",");
					// The assert is checked only when assertions are enabled. With fewer than
					// three fields, split[2] throws ArrayIndexOutOfBoundsException, and a
					// non-numeric size throws NumberFormatException.
					assert(split.length == 4);
					final int width = Integer.parseInt(split[0]);
					final int height = Integer.parseInt(split[1]);
					final byte[] imageBytes = Base64.getDecoder().decode(split[2].getBytes());
					// The wrapper returns fixed width, height and bytes. Its setters do nothing,
					// the ARGB data is an empty array, and the product ID and hardware version are
					// 0.
					TIImage image = new TIImage() {

						@Override
						public int[] getImageDataAsARGB() {
							return new int[0];
						}

						@Override
						public byte[] getImageData() {
							return imageBytes;
						}

						@Override
						public void setImageData(byte[] imageData) {
						}

						@Override
						public void setPixelsWide(short pixelsWide) {
						}

						@Override
						public int getPixelsWide() {
							return width;
						}

						@Override
						public void setPixelsHeight(short pixelsHeight) {
						}

						@Override
						public int getPixelsHeight() {
							return height;
						}

						@Override
						public int getDeviceProductID() {
							return 0;
						}

						@Override
						public int getDeviceHardwareVersion() {
							return 0;
						}
					};
					
					ScreenCaptureController.getScreenCaptureList().createScreenCaptureItem(image);
					event.setDropCompleted(true);
				}
				
			}
			
		});

		screenCaptureToolbar.setCenter(ScreenCaptureController.getToolbar().getRootNode());
	}

	/**
	 * Unsaved items bring the window up first, by de-iconifying it or showing it. A successful
	 * checkCanClose closes the stage with always-on-top cleared. The return value is the result
	 * that checkCanClose just stored.
	 */
	public final boolean requestClose(){
		// Bring the window up if there are unsaved items
		if (ScreenCaptureController.getScreenCaptureList().hasUnsavedItems()) {
			if (stage.isShowing())
				stage.setIconified(false);
			else
				this.show();
		}
		
		if (checkCanClose()){
			closeWindow();
			stage.setAlwaysOnTop(false);
			stage.close();
		}
		return canClose.get();
	}
	
	public final boolean isShowing() { 
		return this.stage.isShowing();
	}

	/**
	 * Does nothing when the window is hidden; otherwise it hides the stage and updates the main
	 * window's show/hide menu item.
	 */
	public final void hide()  {
		if (this.stage.isShowing()) {
			this.stage.hide();
			SmartViewWorkspaceManager.getInstance().refreshHideShowSCMenuItem(false);
		}
	}

	/**
	 * On Windows, a minimized window is restored first. A null current capture adds nothing;
	 * otherwise the image bytes are wrapped in a TIImageImpl and added to the list.
	 */
	public final void takeScreenCapture() {

		if (AppEnvironment.isWindows() && stage.isIconified()){
			stage.setIconified(false);
		}
		Logger2.info(logTag, "Executing takeScreenCapture");

		ITIImage ssImage = PluginManager.getInstance().getCurrentScreenCapture();
		
		if (ssImage != null){

			TIImageImpl shot = new TIImageImpl(ssImage.getImageData());
			ScreenCaptureController.getScreenCaptureList().createScreenCaptureItem(shot);
		}

	}

	public final boolean getScreenBorders() {
		return this.screenBordersEnabled;
	}
	
	/**
	 * The flag is always stored, but it reaches the border controller only when initComponents has
	 * created both components.
	 */
	public final void setScreenBorders(boolean borders) {
		this.screenBordersEnabled = borders;
		if (screenCaptureSettings != null && screenBorderController != null) {
			screenBorderController.setScreenBorders(borders);
		}
	}

	private String getBorderToggleText() {
		if (this.screenBordersEnabled) {
			return borderOnText;
		} else {
			return borderOffText;
		}
	}

	public final void updateBorderMenuText() {
		MenuItem toggleBorders = menuManager.getMenuItem(WorkspaceManagerInterface.TopLevelMenuItem.ACTIONS_TOGGLE_SCREEN_BORDERS).getMenuItem();
		toggleBorders.setText(getBorderToggleText());
	}
	
	/**
	 * Returns quietly when menuManager has no item for the key. The item must be a RadioMenuItem,
	 * or the cast throws ClassCastException. Zoom enablement is refreshed before the item is
	 * selected.
	 */
	public static void selectMenuItem(WorkspaceManagerInterface.TopLevelMenuItem topLevelMenuItem) { 
		if (menuManager == null || menuManager.getMenuItem(topLevelMenuItem) == null) {
			return;
		}
		TIMenuItem mi = menuManager.getMenuItem(topLevelMenuItem);
		RadioMenuItem rmi = (RadioMenuItem) mi.getMenuItem();			
		if (rmi != null) {
			ZoomAction.updateEnabled();
			rmi.setSelected(true);
		}
	}
	
	public static void setSelectedMenuItem(WorkspaceManagerInterface.TopLevelMenuItem topLevelMenuItem){
		selectedMenuItem = topLevelMenuItem;
	}

	/**
	 * canClose mirrors the controller's shutdown result; the log prints the property's toString.
	 */
	final boolean checkCanClose(){
		if (ScreenCaptureController.getInstance().shutdown()) {
			this.canClose.set(true);
		} else
			this.canClose.set(false);
		
		Logger2.debug("CLOSING_ROUTINE", "Can we close? " + canClose);
		
		return this.canClose.get();
	}
		
	/**
	 * Clears the flag so the next close request goes through checkCanClose again.
	 */
	public final void resetCloseConfirmed(boolean getPromptExceptions) {
		closeConfirmed.set(false);				
	}
		
	/**
	 * While this is true, the close handler consumes the request without calling checkCanClose.
	 */
	final boolean isCloseConfirmed() {
		return closeConfirmed.get();
	}
}

/*
 * Runs the JavaFX desktop application that hosts one emulator plugin at a time, with an optional
 * device explorer, and acts as the callback the plugins use. start sets up logging, locale, fonts,
 * the single-instance lock, the splash, the license agreement and the connect server. It then
 * schedules initLicensing, whose task runs initialize to load the main FXML window and
 * selectEmulator for the last used model. Switching or reopening a model saves faceplate and
 * state, shuts the old emulator down and reruns selection on the FX thread. Closing must pass
 * canCloseApp, whose flags and canCloseProperty persist until cancelClose; shutdownApplication
 * then tears everything down in a fixed order.
 */
package com.ti.et.smartview;

import com.sun.glass.ui.Menu;
import com.sun.glass.ui.MenuItem;
import com.ti.et.elg.AnalyticsManager.AnalyticsEvent;
import com.ti.et.elg.AnalyticsManager.AnalyticsReporter;
import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.UINavigation.SceneDecorator;
import com.ti.et.elg.commonUISupport.UINavigation.UIKeyNavigationEventHandler;
import com.ti.et.elg.commonUISupport.commonActions.AnalyticsOptInAction;
import com.ti.et.elg.commonUISupport.commonActions.ExitAction;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.eula.EULAManager;
import com.ti.et.elg.commonUISupport.imageUtils.ImageManipulationUtilities;
import com.ti.et.elg.commonUISupport.overlayPanes.OverlayStackPaneBase;
import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.elg.commonUISupport.prompt.PromptFromBackgroundThread;
import com.ti.et.elg.commonUISupport.stageListener.FullScreenChangeListener;
import com.ti.et.elg.commonUISupport.utils.FXNodeUtils;
import com.ti.et.elg.commonUISupport.workspaceFramework.WorkspaceManagerInterface;
import com.ti.et.elg.connectServer.autoDetect.emuConnectMgr.EmuConnectMgr;
import com.ti.et.elg.connectServer.commManager.CommManager;
import com.ti.et.elg.connectServer.commManager.TestAutomationAPI;
import com.ti.et.elg.connectServer.deviceComm.mux.DeviceCommMux;
import com.ti.et.elg.connectServer.exports.CommManagerInterface;
import com.ti.et.elg.connectServer.exports.IOStreamInterface;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.elg.connectServer.ioStream.IOStreamPlugin.IOStreamPluginChannel;
import com.ti.et.elg.connectServer.translator.Translator;
import com.ti.et.elg.deviceExplore.SVDeviceExplorerController;
import com.ti.et.elg.deviceExplore.SVNothingConnectedOverlayController;
import com.ti.et.elg.deviceExplorer.DeviceExplorerTableViewController;
import com.ti.et.elg.deviceExplorer.DeviceExplorerToolbar;
import com.ti.et.elg.deviceExplorer.DeviceList;
import com.ti.et.elg.deviceExplorer.exports.DeviceExplorerInterface;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;
import com.ti.et.elg.notifications.manager.NotificationManager;
import com.ti.et.elg.screenCapture.ScreenCaptureWindow;
import com.ti.et.elg.smartview.dataCollection.DataCollectionManager;
import com.ti.et.elg.smartview.dataCollection.DataCollectionTestAutomationAPI;
import com.ti.et.elg.transactionManager.TransactionManager;
import com.ti.et.smartview.actions.ToggleMultiViewAction;
import com.ti.et.smartview.actions.SwitchMultiViewAction;
import com.ti.et.smartview.actions.MoveWorkspaceTabAction;
import com.ti.et.smartview.actions.ScreenCaptureWindowsAction;
import com.ti.et.smartview.actions.ResetEmulatorAction;
import com.ti.et.smartview.actions.ZoomAction;
import com.ti.et.smartview.actions.SaveStateAction;
import com.ti.et.smartview.actions.ToggleBorderAction;
import com.ti.et.smartview.actions.ViewModeAction;
import com.ti.et.smartview.actions.EmulatorModelActions;
import com.ti.et.smartview.actions.AboutAction;
import com.ti.et.smartview.actions.ToggleLargeScreenAction;
import com.ti.et.smartview.actions.UpdateEmulatorOsAction;
import com.ti.et.smartview.actions.ScreenCaptureAction;
import com.ti.et.smartview.actions.LoadEmulatorStateAction;
import com.ti.et.smartview.actions.MoveToolBarAction;
import com.ti.et.smartview.concurrency.ConcurrencyManager;
import com.ti.et.smartview.config.ProductConstants;
import com.ti.et.smartview.dialogs.GenericMessageDialog;
import com.ti.et.smartview.dialogs.LaunchDialog;
import com.ti.et.smartview.dialogs.LaunchDialogForMathPrint;
import com.ti.et.smartview.dialogs.StateFileDialogManager;
import com.ti.et.smartview.emulatorstate.StateFileState;
import com.ti.et.smartview.emulatorview.locator.EmulatorServiceLocator;
import com.ti.et.smartview.exports.DataCollectionTestAutomationInterface;
import com.ti.et.smartview.exports.IMetadata;
import com.ti.et.smartview.exports.IPluginListener;
import com.ti.et.smartview.exports.ITIConcurrencyManager;
import com.ti.et.smartview.exports.ITIEmulatorApp;
import com.ti.et.smartview.exports.ITIMultiviewItem;
import com.ti.et.smartview.exports.ITIStateFile;
import com.ti.et.smartview.exports.Sec.EmulatorMap;
import com.ti.et.smartview.license.LicenseReleaser;
import com.ti.et.smartview.license.dialog.SubscriptionExpiryNotification;
import com.ti.et.smartview.metadata.CurrentCompatibility;
import com.ti.et.smartview.metadata.MetadataManager;
import com.ti.et.smartview.multiview.View3MultiviewManager;
import com.ti.et.smartview.multiview.ViewCubeController;
import com.ti.et.smartview.signing.JarSignatureVerifier;
import com.ti.et.utils.file.LogFileUtils;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.preferences.PreferenceReader;
import com.ti.elg.utils.stage.StageUtils;

import java.awt.Desktop;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.channels.Pipe;
import java.util.ArrayList;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.logging.Level;

import javafx.application.Application;
import javafx.application.HostServices;
import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.MenuBar;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class TISmartviewApp extends Application implements ITIEmulatorApp, LicenseReleaser  {

	/**
	 * Injected when loadMainScene loads sv.fxml with this object as controller; none of these may
	 * be touched before that load, which is why initialize calls loadMainScene before using
	 * view3StackPane or the tabs.
	 */
	@FXML private BorderPane paneTISmartViewCE;
	@FXML Tab tabCalculatorEmulator;
	@FXML BorderPane barTools;
	@FXML private BorderPane paneEmulator;
	@FXML private BorderPane emulatorContents;
	@FXML TabPane tabPaneWorkspaces;
	@FXML private SplitPane emulatorAndContentsSplitPane;

	@FXML private BorderPane panelContentDeviceExplorer;
	@FXML Tab tabPaneHHExplorer;

	@FXML private BorderPane tabMainContainer;
    /**
     * These three labels come from splashScreen.fxml, which start loads with this object as
     * controller, and start rewrites them with the version and product text.
     */
    @FXML private Label lblSmartView;
	@FXML private Label lblTISmartViewVersion;
	@FXML private Label lblTISmartViewSlogan;

	@FXML private StackPane view3StackPane;

	/**
	 * Created in code by initialize rather than by FXML, and created before
	 * UILayoutManager.initialize and selectEmulator use them: one holds the key press history
	 * view, the other the large screen view.
	 */
	private BorderPane keyPressHistoryPane;
	private BorderPane largeDisplayPane;
	
	static final String logTag = TISmartviewApp.class.getSimpleName();

	/**
	 * Shared singleton that owns the workspace tabs, menus and navigation; this class registers
	 * panes and handlers with it during start-up.
	 */
	final SmartViewWorkspaceManager smartPadManager = SmartViewWorkspaceManager.getInstance();

	private GenericMessageDialog closeDialog;

	private final PluginManager pluginManager = PluginManager.getInstance();

	/**
	 * Set to true at the end of initLicensing, which fires the StartedListener that start attached
	 * while the value was still false.
	 */
	private final SimpleBooleanProperty startedProperty = new SimpleBooleanProperty(false);

	private MenuBar mainMenuBar;

	/**
	 * Shared close gate. It is handed to PromptDialog and, through getCanCloseProperty, to
	 * plugins. It is held false while an emulator is switched or reopened and then restored, and
	 * the close checks drive it true or false.
	 */
	final SimpleBooleanProperty canCloseProperty = new SimpleBooleanProperty(true);
	/**
	 * Becomes true only after canCloseApp has passed in handleCloseRequest.
	 */
	private boolean closeConfirmed = false;
	/**
	 * Set when the user chooses to close despite active transactions; tryShutdownEmulator then
	 * skips saveState, and cancelClose resets it.
	 */
	private boolean forceClose = false;
	/**
	 * Remembers a discard answer, so a repeated canCloseApp in the same close attempt does not
	 * prompt again; clearClipboardOnClose empties the system clipboard only when this is true.
	 */
	private boolean clipboardDiscarded = false;
	/**
	 * False while the first-launch MathPrint dialog covers the emulator, and true again once that
	 * dialog closes.
	 */
	boolean emulatorVisible = true;
	/**
	 * While true, confirmTransactionsClose examines transactions and may prompt. After either
	 * answer it becomes false, so later checks in the same attempt pass straight through until
	 * cancelClose sets it back to true.
	 */
	private boolean transactionsChecked = true;
	/**
	 * Both start true and are cleared after their step has run once, so retries neither repeat the
	 * clipboard prompt nor ask the screen capture window again; cancelClose restores both.
	 */
	private boolean clipboardPromptPending = true, screenCapturePending = true;
	/**
	 * Created in start just before the emulated device connection listener is registered.
	 */
	ArrayList pendingDevices = null;

	
	/**
	 * Focus cycles for workspace tab 0 and, only when communication is supported, tab 1;
	 * initialize makes both trigger on Tab and Shift+Tab.
	 */
	private final UIKeyNavigationEventHandler mainNavigationHandler = new UIKeyNavigationEventHandler();
	private final UIKeyNavigationEventHandler hhNavigationHandler = new UIKeyNavigationEventHandler();

	
	private boolean showSplashScreen = true; // Development switch - set to false to disable showing splash
	
	private IPluginListener pluginListener;

	/**
	 * Set only on Windows by acquireSingleInstanceLock; stop releases it when it is not null.
	 */
	private SingleInstanceFileLock singleInstanceLock = null;
	private static String lockFileName = "svlock";
	/**
	 * Upper bound in milliseconds that switchEmulator waits for a busy emulator before it switches
	 * anyway.
	 */
	private final long startupTimeoutMs = 6000;

	/**
	 * Makes tryShutdownEmulator cancel an ongoing View3 refresh at most once across close retries.
	 */
	private boolean view3RefreshCancelled = false;

	/**
	 * Static guard so exitApp calls Platform.exit only once, however many failure paths reach it.
	 */
	private static boolean exitCalled = false;

	/**
	 * Returns true without locking on every platform except Windows. On Windows the lock file is
	 * svlock in the preferences folder, and startApp reports whether this process obtained it. If
	 * getAbsolutePath throws SecurityException, the log falls back to the bare file name.
	 */
	private boolean acquireSingleInstanceLock () {
		boolean result = true;
		// Single instance check is ONLY implemented for windows
		if ( AppEnvironment.isWindows() ) {
			singleInstanceLock = new SingleInstanceFileLock();
			File f = new File(AppEnvironment.getPreferencesFolder() + lockFileName);
			singleInstanceLock.setLockFile(f);
			result = singleInstanceLock.startApp();
			if ( !result ) {
				final String message = "Only one instance can run at the same time.a lock was acquired over the file ";
				try {
					Logger2.logError( logTag, message + f.getAbsolutePath() );
				} catch ( SecurityException ex ) {
					Logger2.logError( logTag, message + lockFileName );
				}
			}
		}
		return result;
	}

	/**************************************************************************
	 * Custom methods
	 *************************************************************************/

	private static void logDebug (final String message) {
		Logger2.logDebug( logTag, message );
	}

	private static void logError (final String message, final Exception ex) {
		Logger2.logError( logTag, message, ex );
	}

	static void logInfo (final String message) {
		Logger2.logInfo( logTag, message );
	}

	/**
	 * Returns the current plugin manager
	 * 
	 * @return PluginManager
	 */
	protected final PluginManager getPluginManager () {
		return pluginManager;
	}

	/**
	 * Returns the name of the current emulator loaded into pluginManager
	 * @return String of name of current emulator model
	 */
	public final String getCurrentEmulatorModelName () {
		// Returns the placeholder text instead of calling into a null manager. Otherwise the name
		// comes straight from the plugin manager and also serves as the suffix of the per-model
		// faceplate preference key.
		return pluginManager == null ? "NoModelLoaded" : pluginManager.getCurrentEmulatorModelName();
	}

	/**
	 * Sets the new current emulator in the pluginManager  
	 * @param model String model of new emulator
	 */
	private void setCurrentEmulator (final String model) {
		Logger2.logDebug( logTag, "Setting current emulator model to " + model );
		pluginManager.setCurrentEmulator( model );
	}

	/**
	 * Loads the emulator plugins from the emulators folder
	 * 
	 */
	private void loadPlugins () {
		logInfo( "Loading plugins..." );
		// Resolves an emulators folder beside the jar or class folder this class was loaded from;
		// for example, a code source of /app/lib/sv.jar gives /app/lib/emulators.
		final String appClassLocation = getClass().getProtectionDomain().getCodeSource().getLocation().getPath();
		final String jarPath = new File( appClassLocation ).getParent().concat( "/emulators" );
		File dir = null;
		try {
			// The path is encoded before it goes into a file URI. On a malformed URI the exception
			// is logged, dir stays null, and null is still passed to loadPlugins.
			dir = new File( URI.create( "file:///" + LogFileUtils.encodePath( jarPath ) ) );
		} catch ( IllegalArgumentException ex ) {
			logError( "Create Emulators wrong uri format", ex );
		}
		// The folder, this app as callback and the current license validity all go to the plugin
		// manager singleton, the same object held in pluginManager.
		PluginManager.getInstance().loadPlugins( dir, this, LicenseController.getInstance().isLicenseValid() );
	}

	/**
	 * Chooses, in order: the saved model if its upper-cased name is in the plugin list, else the
	 * first model whose name contains PCE, else the first in the list. For the list [CE, PCE], a
	 * saved value of ce is returned as ce, and with no saved value PCE wins.
	 */
	private String getLastUsedEmulator () {
		try {
			String lastUsedModelEmu = PreferenceReader.getPreference( "Workspace.lastUsedEmulator.name" );
			ArrayList<String> listOfEmulators = PluginManager.getInstance().getListOfEmulators();
			// Not one emulator is available:
			if ( listOfEmulators.isEmpty() ) {
				// An empty list asks the app to exit and returns null, which initialize treats as
				// nothing to build.
				Logger2.logError( logTag, "COULD NOT LOAD ANY EMULATOR - THE LIST OF EMULATORS IS EMPTY" );
				exitApp();
				return null;
			}
			if ( lastUsedModelEmu != null && listOfEmulators.contains( lastUsedModelEmu.toUpperCase() ) ) {
				Logger2.logDebug( logTag, "The last used emulator is " + lastUsedModelEmu );
				return lastUsedModelEmu;
			}
			else {
				String defaultEmulator = null;
				for ( int i = 0; i < listOfEmulators.size(); i ++ ) {
					// Prefer the PCE to be the default:
					if ( listOfEmulators.get( i ).contains( "PCE" ) ) {
						defaultEmulator = ( listOfEmulators.get( i ) );
						break;
					}
				}
				if ( defaultEmulator == null ) {
					defaultEmulator = listOfEmulators.get( 0 );
				}
				Logger2.logDebug( logTag, "The default emulator is " + defaultEmulator );
				return defaultEmulator;
			}
		} catch ( NullPointerException e ) {
			// Any NullPointerException during the lookup is logged and turned into null, which
			// also makes initialize return early.
			logError( "getDefaultEmulator NPE: ", e );
			return null;
		}
	}

	/**************************************************************************
	 * Overridden methods
	 *************************************************************************/

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void init () {}

	/**
	 * Builds the main window and loads the last used emulator.
	 */
	protected final void initialize (Stage stage) {
		// Runs inside the task that initLicensing hands to the license controller. Layout
		// preferences and plugins are loaded before the last used model is chosen, because that
		// choice reads the plugin list.
		pluginManager.setConcurrencyManager(ConcurrencyManager.getInstance());
		UILayoutManager.loadLayoutPreferences();
		loadPlugins();
		Scene scene = null;

		HostServices hostServices = getHostServices();
		ProductConstants.setMainStage(stage);
		CommonConstants.hostServices = hostServices;
		CommonConstants.setMainStyleSheet( TISmartviewApp.class.getResource( "/com/ti/et/elg/commonUISupport/commonUI.css" ).toExternalForm() );
		CommonConstants.setSpecificStyleSheet( TISmartviewApp.class.getResource( "sv_theme.css" ).toExternalForm() );

		String modelEmulator = getLastUsedEmulator();
		// No emulator was be loaded, return from this method:
		if ( modelEmulator == null ) {
			// Nothing else is built; getLastUsedEmulator has already asked the app to exit when
			// the list was empty.
			return;
		}

		//Init. cross cutting classes
		ViewModeAction.createActions( pluginManager.getListOfEmulators(), this );
		ScreenCaptureAction.getInstance().init();
		AboutAction.getInstance().configure();
		LicenseController.getInstance().dispose();
		ToggleLargeScreenAction.getInstance().configure();
		ScreenCaptureWindowsAction.getInstance().init();
		MoveWorkspaceTabAction.noop();
		MoveToolBarAction.noop();
		ToggleBorderAction.getInstance().configure();
		SwitchMultiViewAction.getInstance().init();
		ToggleMultiViewAction.getInstance().init();
		ZoomAction.initialize();
		DataCollectionManager.getInstance().init();
		SaveStateAction.getInstance().configure( pluginManager, new SaveStateAndReopenListener( this ) );

		// Loading state, OS update and reset all share this one reopen listener, while save state
		// received its own SaveStateAndReopenListener above; all are bound to this app instance.
		ReopenEmulatorListener notifier = new ReopenEmulatorListener( this );

		LoadEmulatorStateAction.getInstance().configure( pluginManager, notifier );
		UpdateEmulatorOsAction.getInstance().configure( pluginManager, notifier );
		ResetEmulatorAction.getInstance().configure( pluginManager, notifier );

		// Loading the FXML injects the @FXML fields, so every use of them must come after this
		// line; a failed load exits the app.
		scene = loadMainScene();
		if ( scene == null ) {
			Logger2.logError( logTag, "Scene init return null?" );
			exitApp();
			return;
		}

		Stage primaryStage = stage;
		largeDisplayPane = new BorderPane();
		largeDisplayPane.setId("paneLargeDisplay");

		keyPressHistoryPane = new BorderPane();
		keyPressHistoryPane.setId("paneKeyPressHistory");

		scene.getStylesheets().add( CommonConstants.getMainStyleSheet() );
		scene.getStylesheets().add( CommonConstants.getSpecificStyleSheet() );

		// On macOS, full-screen and iconified changes get listeners, and the glass application
		// event handler is replaced by a QuitActionHandler that receives the previous handler.
		if (AppEnvironment.isMac()) {
			primaryStage.fullScreenProperty().addListener( new FullScreenChangeListener( primaryStage ) );
			
			ProductConstants.getMainStage().iconifiedProperty().addListener( new IconifiedChangeListener( this, primaryStage ) );
			
			com.sun.glass.ui.Application.EventHandler eventHandler = com.sun.glass.ui.Application.GetApplication().getEventHandler();

			com.sun.glass.ui.Application.GetApplication().setEventHandler( new QuitActionHandler( eventHandler ) );
		}

		primaryStage.setScene( scene );

		// The View3 cube root goes into the stack pane injected from FXML, before UILayoutManager
		// is given that pane.
		view3StackPane.getChildren().add( ViewCubeController.getInstance().getRootNode() );

		// UILayoutManager receives every pane it arranges and then applies the layout that
		// loadLayoutPreferences read at the top of this method.
		UILayoutManager.initialize( emulatorContents, largeDisplayPane, keyPressHistoryPane, paneEmulator, emulatorAndContentsSplitPane, primaryStage,
				view3StackPane, tabMainContainer, tabPaneWorkspaces );
		UILayoutManager.applyLayout();

		CommonConstants.setProductMode( CommonConstants.ProductMode.SV );
		CommonConstants.setProductNameWithTrademark( ProductConstants.appName );
		CommonConstants.setProductVersion( ( ProductConstants.version ) );

		primaryStage.setTitle( CommonConstants.getProductNameWithTrademark() );

		// Window icons are set only on Windows. A missing small image also leaves the prompt
		// dialog icon unset, and each icon is added only when a main stage is registered.
		if (AppEnvironment.isWindows()) {
			Image icon16 = ImageManipulationUtilities.getImageFromURL( TISmartviewApp.class.getResource( "/com/ti/et/smartview/product/TI SmartView.png" ) );
			Image icon32 = ImageManipulationUtilities.getImageFromURL( TISmartviewApp.class.getResource( "/com/ti/et/smartview/product/TI SmartView@2x.png" ) );
			if ( icon16 != null ) {
				PromptDialog.setDialogIcon( icon16 );
				if ( CommonConstants.getMainStage() != null ) {
					CommonConstants.getMainStage().getIcons().add( icon16 );
				}
			}
			if ( icon32 != null && CommonConstants.getMainStage() != null ) {
				CommonConstants.getMainStage().getIcons().add( icon32 );
			}
		}

		// Brings the window in front of other stages, including the splash, each time it is shown.
		primaryStage.setOnShown( event -> primaryStage.toFront() );

		// The device explorer is built only when the plugin supports communication. Its content
		// table and nothing-connected pane share one overlay stack, and the nothing-connected pane
		// is shown last.
		if ( PluginManager.getInstance().supportsCommunication() ) {
			logInfo( "Initialize device explorer." );

			DeviceExplorerFactory.configureFactory( new SVDeviceExplorerController(), new DeviceList(), new DeviceExplorerTableViewController(), new DeviceExplorerToolbar(),
					new SVNothingConnectedOverlayController() );

			DeviceExplorerFactory.getDeviceExplorer().setDeviceExplorerProductMode( DeviceExplorerInterface.ProductMode.TI_SMARTVIEW );
			DeviceExplorerFactory.getDeviceExplorer().init( SmartViewWorkspaceManager.getInstance() );

			final OverlayStackPaneBase deviceExplorerOSP = new OverlayStackPaneBase();
			
			DeviceExplorerFactory.getContentTable().setParent( deviceExplorerOSP );
			DeviceExplorerFactory.getNothingConnectedPane().setParent( deviceExplorerOSP );
			
			deviceExplorerOSP.showPane( DeviceExplorerFactory.getContentTable().getRootNode() );
			deviceExplorerOSP.showPane( DeviceExplorerFactory.getNothingConnectedPane().getRootNode() );
			
			
			if (panelContentDeviceExplorer != null) {
				panelContentDeviceExplorer.setCenter( deviceExplorerOSP );
			}

		}

		smartPadManager.setUINavigator( mainNavigationHandler );

		tabPaneHHExplorer.setOnSelectionChanged( new ExplorerTabSelectionHandler( this ) );

		// Without communication, the explorer tab is removed and the emulator tab loses its
		// tooltip and background image, leaving a single workspace tab; with communication the
		// workspace manager adds its event handler.
		if (!pluginManager.supportsCommunication()) {
			tabPaneWorkspaces.getTabs().remove( tabPaneHHExplorer );
			tabCalculatorEmulator.setTooltip( null );
			tabCalculatorEmulator.setStyle( "-fx-background-image: none;" );
		} else {
			smartPadManager.addSmartPadEventHandler();
		}

		// Both handlers start at the workspace tab pane and are added as KEY_PRESSED filters on
		// the scene, so they see Tab presses before focused controls do.
		for ( UIKeyNavigationEventHandler handler : new UIKeyNavigationEventHandler[] { mainNavigationHandler, hhNavigationHandler } ) {
			handler.addForwardTriggerKeyCode( new KeyCodeCombination( KeyCode.TAB ) );
			handler.addBackwardTriggerKeyCode( new KeyCodeCombination( KeyCode.TAB, KeyCombination.SHIFT_DOWN ) );
			handler.addNodeToNavCycle( tabPaneWorkspaces );
			handler.startAtPos( 0 );
			primaryStage.getScene().addEventFilter( KeyEvent.KEY_PRESSED, handler );
		}
		
		if ( PluginManager.getInstance().supportsViewCube() ) {
			logInfo( "Initialize View3" );
			View3MultiviewManager.getInstance().bindViewCubes();
		}

		// Prepared here so that showCloseDialog only has to show it during shutdown.
		closeDialog = new GenericMessageDialog();
		closeDialog.init( "/com/ti/et/smartview/dialogs/closeDialog.fxml" );

		// Window close requests and the exit action both route into this app's close logic through
		// small handler objects bound to this instance.
		primaryStage.setOnCloseRequest( new CloseRequestHandler( this ) );

		ExitAction.getInstance().setClosingRoutine( new ExitClosingRoutine( this ) );

		// Must exist before selectEmulator, which registers it with the plugin manager; a finished
		// load re-enables the workspace controls.
		pluginListener = new IPluginListener() {

			@Override
			public void onPluginStartLoading () {
				TISmartviewApp.logInfo( "Notify document start loading" );
			}

			@Override
			public void onPluginFinishLoading () {
				TISmartviewApp.logInfo( "Notify document load completly" );
				smartPadManager.setControlsDisabled( false );
			}

			@Override
			public void onPluginDisposed () {
				TISmartviewApp.logInfo( "Notify browser disposed" );
			}
		};

		// Load the current emulator
		selectEmulator( modelEmulator, true );

		// Focus is requested from a later FX event, after initialize has returned and the emulator
		// view is in the scene.
		Platform.runLater( () -> {
			pluginManager.getCurrentEmulatorView().requestFocus();
		} );

		// Register the application class with the environment
		AppEnvironment.registerAppClass( TISmartviewApp.class );

	}

	private Scene loadMainScene () {
		FXMLLoader fxmlLoader = new FXMLLoader( getClass().getResource( "/com/ti/et/smartview/sv.fxml" ) );
		fxmlLoader.setClassLoader( TISmartviewApp.class.getClassLoader() );
		fxmlLoader.setResources( Resources.STRINGS );
		fxmlLoader.setController( this );
		Parent root = null;
		try {
			root = fxmlLoader.load();
			smartPadManager.setUIWorkspaceSelector( tabPaneWorkspaces );
			smartPadManager.setKeyNavigationHandler( 0, mainNavigationHandler );
			if (pluginManager.supportsCommunication()) {
				smartPadManager.setKeyNavigationHandler( 1, hhNavigationHandler );
			}
		} catch ( IOException e ) {
			logError( "IOException during initialization", e );
			return null;
		}

		return new Scene( root, UILayoutManager.getWindowLastWidth(), UILayoutManager.getWindowLastHeight() );
	}

	/**
	 * Shared by start-up and switchEmulator. The startup flag adds workspace creation and, on
	 * platforms other than macOS, menu creation; both happen only once there.
	 */
	private void selectEmulator (final String name, boolean startup) {
		logInfo( "Select emulator: " + name );
		setCurrentEmulator( name );

		// Check if using mock for probes
		if (PreferenceReader.getPreference( "autoConnectAllGoIOMockProbes", false )) {
			// autoConnectAllGoIOMockProbes switches to the mock comm layer and then connects every
			// valid mock probe; useGoIOCommMock alone only swaps in the mock.
			pluginManager.useGoIOCommMock();
			connectMockProbes();
		} else if (PreferenceReader.getPreference( "useGoIOCommMock", false )) {
			pluginManager.useGoIOCommMock();
		}

		// The saved faceplate and keyboard locale are applied before the workspace actions and
		// menus are refreshed for the new model.
		applyFaceplate();
		pluginManager.setCurrentKeyboardLayoutLocale( MiscNativeCalls.getInstance().getKeyboardLocale() );
		initWorkspace();

		// On macOS the menu bar is rebuilt for every model; elsewhere it is built once at start-up
		// and afterwards only its color menu is refreshed.
		if (startup || AppEnvironment.isMac()) {
			// On Mac the menus are recreated every time the emulator changes
			logInfo( "Create menus" );
			createMenus();
		} else {
			smartPadManager.refreshColorMenu();
		}
		if (startup) {
			createWorkspaces();
		}

		// The large screen and emulator pane get the startup flag, which on a first MathPrint
		// launch hides them behind a blank panel.
		updateLargeScreen(startup);
		updateEmulatorPane(startup);
		PluginManager.getInstance().registerBrowserListener( pluginListener );
		loadKPHFaceplate();

		// A model without View3 support forces an open View3 area closed.
		if (!pluginManager.supportsViewCube() && UILayoutManager.isView3Visible()) {
			UILayoutManager.toggleView3();
		}

		// Communications restart after the new view is in place, and the workspace preferences are
		// saved for the new model last.
		View3MultiviewManager.getInstance().markOutOfSync();
		startCommunications();
		showEmulatorContents();
		smartPadManager.savePreferences();
	}

	/**
	 * Saves the given state to the file and reopens the current emulator with it.
	 */
	void saveStateAndReopen (final SVEmulatorState state, final File file) {
		logInfo( "START saving, closing and re-opening current emulator: " );
		// The file is written before the reopen, but the outcome is reported only afterwards: a
		// result of 0 shows the done dialog, and any other value shows the failure dialog.
		int result = state.saveToFile( file.getPath() );
		reopenEmulator( state, false );
		if ( result == 0 ) {
			StateFileDialogManager.showDoneDialog( "saveSessionStateDone.fxml" );
			logInfo( "DONE saving, closing and re-opening current emulator: " );
		}
		else {
			logInfo( "Something failed saving the state file" );
			StateFileDialogManager.showSaveFailedDialog();
		}
		Logger2.logDebug( logTag, "DONE saving, closing and re-opening current emulator: " );
	}

	void reopenEmulator (final SVEmulatorState state, boolean startup) {
		final String modelEmulator = getCurrentEmulatorModelName();
		logInfo( "START saving, closing and re-opening current emulator: " + modelEmulator );
		
		// The close gate is held false during the reopen and then restored to the value it had
		// before.
		boolean cached = canCloseProperty.get();
		
		canCloseProperty.set(false);

		saveFaceplatePreference();

		// With startup true, the full switch shutdown also clears key press history, closes View3
		// views and stops Python; otherwise only the emulator itself is shut down.
		if (startup) {
			shutdownForSwitch();
		} else {
			pluginManager.shutdownCurrentEmulator();
		}

		// Reselects the same model read above, then rebuilds its view from the given state through
		// getCurrentEmulatorView(state).
		setCurrentEmulator( modelEmulator );
		updateLargeScreen(false);
		applyFaceplate();
		loadKPHFaceplate();

		paneEmulator.setCenter( pluginManager.getCurrentEmulatorView(state) );

		if (!pluginManager.supportsViewCube() && UILayoutManager.isView3Visible()) {
			UILayoutManager.toggleView3();
		}

		startCommunications();
		canCloseProperty.set(cached);
	}

	/**
	 * Puts the splitter that UILayoutManager built for key press history and large screen into the
	 * emulator contents area.
	 */
	private void showEmulatorContents () {
		emulatorContents.setCenter( UILayoutManager.getKphLsSplitter() );
	}

	/**
	 * Used only for the autoConnectAllGoIOMockProbes preference, and only after selectEmulator has
	 * switched to the mock comm layer.
	 */
	private static void connectMockProbes () {
		DataCollectionTestAutomationInterface tApi = DataCollectionTestAutomationAPI.getInstance();

		tApi.getListOfValidMockProbes().forEach( probeName -> tApi.connectMockProbe( probeName ) );

	}

	/**
	 * Work done before each emulator is created.
	 * 
	 * Initialize the workspace
	 */
	private void initWorkspace () {
		EmulatorModelActions.setup( pluginManager );
		smartPadManager.refreshAllMenuItems();
	}

	/**
	 * Properties are reloaded every time, but the faceplate is switched only for plugins that
	 * support several key press history faceplates.
	 */
	private void loadKPHFaceplate () {
		EmulatorServiceLocator.getKeyPressHistory().loadKPHProperties();

		if (pluginManager.supportsMultipleKPHFaceplates()) {
			EmulatorServiceLocator.getKeyPressHistory().changeFaceplate( pluginManager.getCurrentEmulatorFaceplate() );
		}
	}

	/**
	 * Start communication Notify to Emulator Manager
	 */
	private void startCommunications () {

		// Any emulated device is disconnected and device transactions are resumed synchronously.
		// The actual comm start is queued behind the FX events already pending, so it runs after
		// the caller's setup on the FX thread has finished.
		Logger2.logDebug( logTag, "Start Communications from app" );
		((EmuConnectMgr)ConnectServerFactory.getAutoDetect()).disconnectEmulatedDevice();
		ConnectServerFactory.getDeviceComm().continueTransactions();

		// The start call for the connect server is queued at the end of the FX event queue.
		Platform.runLater( new Runnable() {

			@Override
			public void run () {
				TISmartviewApp.logInfo( "Trigger commStart" );
				getPluginManager().triggerCommStartWhenExplorerVisited();
				getPluginManager().queueCommStartCall();
			}
		} );

	}

	/**
	 * The key is per model; for example, model CE gives Workspace.CurrentFaceplate_CE, the same
	 * key applyFaceplate reads.
	 */
	final void saveFaceplatePreference () {
		String faceplateKey = "Workspace.CurrentFaceplate_" + getCurrentEmulatorModelName();
		PreferenceReader.setPreference( faceplateKey, pluginManager.getCurrentEmulatorFaceplate() );
	}

	/**
	 * Saves the current emulator state to the current state file.
	 */
	private void saveState () {

		// Nothing is saved when the plugin reports that closing is not safe.
		if ( !pluginManager.isCurrentEmulatorSafeToClose() ) {
			Logger2.logError( logTag, "Could not save state - not safe to close" );
			return;
		}
		
		// An active data collection first gets a modal dialog whose on-shown handler shuts
		// collection down; showAndWait blocks here until that dialog closes.
		if ( PluginManager.getInstance().hasDataCollectionStarted() ) {
			GenericMessageDialog dialog = new GenericMessageDialog( true );
			dialog.init( "closeGoIO.fxml" );
			dialog.getWindow().setOnShown( new GoIOShutdownHandler( dialog ) );

			dialog.getWindow().showAndWait();

		}

		// Python is stopped before the emulator state data is read.
		shutdownPython();

		SVEmulatorState sfs = new StateFileState();

		ProductConstants.ProductType pt = ProductConstants.ProductType.fromModelName( pluginManager.getCurrentEmulatorModelName() );

		try {
			final String stateName = getStateFilePath( pt );
			logDebug( "Starting to save state to " + stateName );

			// Metadata is written only for plugins with user state files. When the system property
			// SV_OS_INT parses as true, the OS version comes from ProductConstants and the type is
			// SV_OS. Otherwise the stored OS version is kept and the type is SV_CURRENT.
			if (pluginManager.supportsUserStatefiles()) {
				// For OS-Int return current metadata
				if (System.getProperty( "SV_OS_INT" ) != null && !System.getProperty( "SV_OS_INT" ).isEmpty() && Boolean.valueOf( System.getProperty( "SV_OS_INT" ) )) {
					logInfo( "OS-int: Sending default metadata info to emulator." );
					MetadataManager.getInstance().setField( IMetadata.Info.OS_VERSION, ProductConstants.getOsVersion() )
							.setField( IMetadata.Info.STATE_FILE_VERSION, ProductConstants.getProductVersionNoBuildNum() )
							.setField( IMetadata.Info.STATE_FILE_TYPE, IMetadata.StateFileSource.SV_OS.toString() )
							.setField( IMetadata.Info.PRODUCT_FLAVOR, pt.getProductCode() )
							.setField( IMetadata.Info.COMPATIBILITY, CurrentCompatibility.get().currentVersionStr() );
				}
				else {
					MetadataManager.getInstance().setField( IMetadata.Info.OS_VERSION, MetadataManager.getInstance().getField( IMetadata.Info.OS_VERSION ) )
							.setField( IMetadata.Info.STATE_FILE_VERSION, ProductConstants.getProductVersionNoBuildNum() )
							.setField( IMetadata.Info.STATE_FILE_TYPE, IMetadata.StateFileSource.SV_CURRENT.toString() )
							.setField( IMetadata.Info.PRODUCT_FLAVOR, pt.getProductCode() )
							.setField( IMetadata.Info.COMPATIBILITY, CurrentCompatibility.get().currentVersionStr() );
				}

				pluginManager.setMetadataInfo( MetadataManager.getInstance().getCurrentMetadataAsString() );
			}

			// get emulator state
			sfs.setData( pluginManager.getCurrentEmulatorStateData() );
			sfs.saveToFile( stateName );

			logDebug( "Saved state to " + stateName );
		} catch ( Exception e ) {
			// Any failure while building or writing the state is logged and swallowed, so switch
			// and shutdown carry on.
			logError( "Could not save state", e );
		}
	}

	/**
	 * Stops Python with a false argument; saveState and shutdownForSwitch both call this before
	 * the emulator goes away.
	 */
	private static void shutdownPython() {
		logInfo( "Shutting down Python" );
		PluginManager.getInstance().shutdownPython( false );
	}

	/**
	 * Initializes the emulator workspace panes.
	 */
	private void createWorkspaces () {
		// Runs once at start-up. The emulator factory must be initialized before the key press
		// history and toolbar nodes are fetched from EmulatorServiceLocator.
		initEmulatorFactory();
		keyPressHistoryPane.setCenter( EmulatorServiceLocator.getKeyPressHistory().getRootNode() );
		barTools.setCenter( EmulatorServiceLocator.getToolbar().getRootNote() );
		// Fills the emulator pane without the first-launch overlay; selectEmulator then calls
		// updateEmulatorPane again with the real startup flag, and that second call decides the
		// final content.
		updateEmulatorPane( false );
		EmulatorServiceLocator.getEmulator().makeActiveWorkspace( tabCalculatorEmulator.isSelected() );
		smartPadManager.refreshLargeScreenMenuItem( UILayoutManager.isLargeScreenVisible() );
		smartPadManager.refreshKPHMenuItem( UILayoutManager.isKphVisible() );
		smartPadManager.refreshView3MenuItem( UILayoutManager.isView3Visible() );
		EmulatorServiceLocator.getKeyPressHistory().setNavigationEventHandler( mainNavigationHandler );
	}

	/**
	 * Places the current emulator view in the emulator pane and handles the emulator tab selection
	 */
	private void updateEmulatorPane (boolean startup) {
		logInfo( "Updating Emualor pane." );
		// The blank overlay is used only when the product key is MathPrint, this is the first
		// launch and startup is true. The blank pane is the last child of the stack and copies the
		// emulator view's style classes; the launch dialog's close listener later removes that
		// last child.
		if ( ProductConstants.productKey.equals( "MathPrint" ) && PreferenceReader.isFirstLaunch() && startup ) {
			// Cover the emulator with a blank panel on the first MathPrint launch
			Image blankImage = new Image( getClass().getResource( "/com/ti/et/smartview/icons/icon_blankEmulatorPanel.png" ).toExternalForm() );
			ImageView blankView = new ImageView();
			blankView.setImage( blankImage );
			BorderPane blankPane = new BorderPane();
			blankPane.setCenter( blankView );
			StackPane emulatorStack = new StackPane();
			Pane emulatorView = pluginManager.getCurrentEmulatorView();
			blankPane.getStyleClass().addAll( emulatorView.getStyleClass() );
			emulatorStack.getChildren().addAll( emulatorView, blankPane );
			paneEmulator.setCenter( emulatorStack );
		}
		else {
			paneEmulator.setCenter( pluginManager.getCurrentEmulatorView() );
		}

		// Each call replaces the previous handler. While data collection runs, tab changes are
		// ignored here. Otherwise selecting the tab switches workspace, rechecks the selection,
		// and reinstalls toolbar, faceplate and emulator view before menus and the
		// active-workspace flag are refreshed.
		tabCalculatorEmulator.setOnSelectionChanged( new EventHandler<Event>() {

			@Override
			public void handle ( Event event ) {
				if ( !getPluginManager().hasDataCollectionStarted() ) {
					if ( tabCalculatorEmulator.isSelected() ) {
						smartPadManager.switchToWorkspace( WorkspaceManagerInterface.WorkspaceType.EMULATOR );
						if ( tabCalculatorEmulator.isSelected() ) {
							barTools.setCenter( EmulatorServiceLocator.getToolbar().getRootNote() );
							applyFaceplate();
							paneEmulator.setCenter( getPluginManager().getCurrentEmulatorView() );
							UILayoutManager.reportLayoutAnalytics();
						}
					}
					Logger2.logDebug( logTag, "WILL UPDATE ACTIONS FOR EMULATOR WS" );
					smartPadManager.refreshAllMenuItems();
					EmulatorServiceLocator.getEmulator().makeActiveWorkspace( tabCalculatorEmulator.isSelected() );
				}
			}
		} );
	}

	/**
	 * 
	 * Determines the last used faceplate for the last used emulator
	 */
	private void applyFaceplate () {
		// Reads the key that saveFaceplatePreference writes; when nothing was saved for this
		// model, the preference value is passed on unchanged, together with the large screen
		// visibility.
		String lastSVGId = PreferenceReader.getPreference( "Workspace.CurrentFaceplate_" + getCurrentEmulatorModelName() );
		pluginManager.setCurrentEmulatorLastSVGId( lastSVGId, UILayoutManager.isLargeScreenVisible() );
	}

	/**
	 * Sets up the emulator factory for the KPH
	 */
	private void initEmulatorFactory () {
		// The bundle is built in memory with one entry, longPressThreshold=1000; if building it
		// fails, the emulator is initialized with a null bundle.
		EmulatorServiceLocator.init();
		PropertyResourceBundle bundle = null;
		try {
			bundle = new PropertyResourceBundle( new ByteArrayInputStream( "longPressThreshold=1000".getBytes( "UTF-8" ) ) );
		} catch ( IOException e ) {
			logError( "Error while initializing the emulatorFactory", e );
		}
		EmulatorServiceLocator.getEmulator().init( smartPadManager, bundle );
	}

	/**
	 * Update the large view
	 */
	private void updateLargeScreen (boolean startup) {
		// On a first MathPrint launch at start-up the large screen is made fully transparent; the
		// launch dialog's close listener sets its opacity back to 1.
		Pane largeScreen = pluginManager.getCurrentEmulatorLargeScreenView();
		
		// Add an opacity of 0.0 to hide the initial graphite for math print 
		if ( ProductConstants.productKey.equals( "MathPrint" ) && PreferenceReader.isFirstLaunch() && startup ) {
			largeScreen.setOpacity( 0.0 );
		}
		
		largeDisplayPane.setCenter( largeScreen );
	}
	
	/**
	 * Creates the menus in the menu bar
	 */
	private void createMenus () {

		// On macOS the system About handler is bound to the first item of the app menu. The
		// handler runs the item's callback through Platform.runLater, so the callback executes on
		// the FX thread.
		if (AppEnvironment.isMac()) {
			Menu macAppMenu = PromptDialog.getMacAppMenu();
			if ( macAppMenu != null ) {
				MenuItem mi = (MenuItem)macAppMenu.getItems().get( 0 );

				Desktop desktop = null;
				if (Desktop.isDesktopSupported()) {
					desktop = Desktop.getDesktop();
				}

				if ((desktop != null) && (null != mi)) {
					desktop.setAboutHandler( ( aboutEvent) -> {
						Platform.runLater( () -> {
							if (mi.getCallback() != null) {
								mi.getCallback().action();
							}
						} );
					} );
				}
			}
		}

		VBox vbox = new VBox();

		MenuBar newMenuBar = smartPadManager.createMenuBar(pluginManager);
		newMenuBar.setId("barMainMenu");

		// Elsewhere the new bar sits in a fresh VBox that becomes the pane's top, replacing the
		// previous content there, and gets the main menu navigation hook. On macOS the previous
		// bar is removed from the pane's children and the new one added.
		if (!AppEnvironment.isMac()) {

			paneTISmartViewCE.setTop( vbox );
			if ( mainMenuBar != null ) {
				vbox.getChildren().remove( mainMenuBar );
			}

			vbox.getChildren().addAll( newMenuBar );

			SceneDecorator.SD_directMainMenuNavigationHook( newMenuBar );
		}
		else {

			if ( mainMenuBar != null ) {
				paneTISmartViewCE.getChildren().remove( mainMenuBar );
			}
			paneTISmartViewCE.getChildren().add( newMenuBar );

		}
		// Remembered so that the next rebuild can remove it.
		mainMenuBar = newMenuBar;
	}

	/**
	 * Loads the specified emulator into the layout.
	 * 
	 * @param model
	 *            model of the emulator to be loaded
	 */
	public final void switchEmulator (final String model) {

		// Selecting the model that is already current does nothing.
		if(getCurrentEmulatorModelName().equals(model)) {
			Logger2.logDebug(logTag, "Select emulator skipped - requesting to change to already selected emulator");
			return;
		}

		// Waits off the FX thread, polling every 100 ms while the emulator is busy and Python has
		// not started, and gives up after startupTimeoutMs (6000 ms); the switch itself then runs
		// on the FX thread.
		final Thread emuDelayThread = new Thread( () -> {
			final long deadline = System.currentTimeMillis() + startupTimeoutMs;
			while (PluginManager.getInstance().isEmuBusy() && !PluginManager.getInstance().hasPythonStarted() && (System.currentTimeMillis() < deadline)) {
				try {
					Logger2.logDebug(logTag, "Emulator is busy for switch ");
					Thread.sleep( 100 );
				} catch ( InterruptedException e ) {
					Logger2.logError(logTag, "Fail waiting for the emulator to be available", e);
				}
			}

			Platform.runLater( () -> {
				Logger2.logDebug( logTag, "Select emulator: " + model );
				
				// Order matters: the old model's faceplate and state are saved before
				// shutdownForSwitch removes it, and selectEmulator then loads the new model. The
				// close gate is held false throughout and restored at the end.
				boolean cached = canCloseProperty.get();
				
				canCloseProperty.set(false);

				saveFaceplatePreference();

				saveState();

				shutdownForSwitch();

				selectEmulator( model, false );
				
				canCloseProperty.set(cached);
				
				UILayoutManager.reportLayoutAnalytics();

				SubscriptionExpiryNotification.getInstance().hide();
			} );
		}, "SwitchEmulator Thread" );
		emuDelayThread.start();
	}

	/**
	 * Shutting down the current emulator
	 * 
	 */

	private void shutdownForSwitch () {
		// Clears key press history without a prompt, closes View3 views and stops Python before
		// the emulator is shut down.
		Logger2.logDebug( logTag, "Cleaning up and shutting down current emulator" );
		EmulatorServiceLocator.getKeyPressHistory().clearKPHWithoutDialog();
		View3MultiviewManager.getInstance().closeViews();
		shutdownPython();
		pluginManager.shutdownCurrentEmulator();
	}

	/**************************************************************************
	 * Lifecycle methods
	 *************************************************************************/

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void start (final Stage stage) throws Exception {

		// Application info is set before any log path is read. The log file name includes the
		// level, for example appName-INFO.log or appName-FINEST.log, and previous logs are backed
		// up before file logging starts.
		AppEnvironment.setAppInfo( ProductConstants.appName, ProductConstants.version );
		Level currentLogLevel = getLogLevel();

		String logFile = AppEnvironment.getLogFolder() + ProductConstants.appName + "-" + currentLogLevel.getName() + ".log";
		LogFileUtils.backupLogPath( logFile );
		LogFileUtils.backupLogPath( AppEnvironment.getLogFolder() + "cLog.txt" );
		Logger2.initFileLogging( currentLogLevel, logFile, true );

		AppEnvironment.initLogging();

		logInfo( "Configuring Locale" );
		// The OverrideLanguage and OverrideCountry preferences replace the default locale. Either
		// may be given alone, with the missing part taken from the current default; for example,
		// only OverrideCountry=CA on en_US gives en_CA.
		String overLang = PreferenceReader.getPreference( "OverrideLanguage", null );
		String overCountry = PreferenceReader.getPreference( "OverrideCountry", null );
		if (overLang != null) {
			Locale.setDefault( Locale.of( overLang, overCountry != null ? overCountry : Locale.getDefault().getCountry() ) );
		} else if (overCountry != null) {
			Locale.setDefault( Locale.of( Locale.getDefault().getLanguage(), overCountry ) );
		}
		ProductConstants.toSmartLocale(Locale.getDefault());

		// Load paths only for some languages. The rest will be loaded with base smart path
		//
		Locale currentLocale = Locale.getDefault();
		Locale loc;
		Locale.Builder smartLocaleBuilder = new Locale.Builder();
		// When true, this widens the set of languages that map to a SMART-variant locale.
		boolean useSmartOverlay = ProductConstants.productKey == "MathPrint";

		// The default locale is remapped to a SMART-variant locale. de, es, fr, nl, pt, sv and xl
		// keep their language. With useSmartOverlay, da, fi, it and no also keep theirs, nn and nb
		// map to no, and en_GB keeps its region. Every other locale becomes English with variant
		// SMART; for example, ja_JP gives en__SMART.
		if ( currentLocale.getLanguage().equals( Locale.of( "de" ).getLanguage() ) ||
					currentLocale.getLanguage().equals( Locale.of( "es" ).getLanguage() ) ||
					currentLocale.getLanguage().equals( Locale.of( "fr" ).getLanguage() ) ||
					currentLocale.getLanguage().equals( Locale.of( "nl" ).getLanguage() ) ||
					currentLocale.getLanguage().equals( Locale.of( "pt" ).getLanguage() ) ||
					currentLocale.getLanguage().equals( Locale.of( "sv" ).getLanguage() ) ||
					(useSmartOverlay && currentLocale.getLanguage().equals( Locale.of( "da" ).getLanguage() )) ||
					(useSmartOverlay && currentLocale.getLanguage().equals( Locale.of( "fi" ).getLanguage() )) ||
					(useSmartOverlay && currentLocale.getLanguage().equals( Locale.of( "it" ).getLanguage() )) ||
					(useSmartOverlay && currentLocale.getLanguage().equals( Locale.of( "no" ).getLanguage() )) ||
					currentLocale.getLanguage().equals( Locale.of( "xl" ).getLanguage() ) ) {

			smartLocaleBuilder.clear();
			loc = smartLocaleBuilder.setLanguage( currentLocale.getLanguage() ).setVariant( "SMART" ).build();
		} else if ( (useSmartOverlay && currentLocale.getLanguage().equals( Locale.of( "nn" ).getLanguage() )) ||
					(useSmartOverlay && currentLocale.getLanguage().equals( Locale.of( "nb" ).getLanguage() )) ) {

			smartLocaleBuilder.clear();
			loc = smartLocaleBuilder.setLanguage( Locale.of( "no" ).getLanguage() ).setVariant( "SMART" ).build();
		} else if ( useSmartOverlay && currentLocale.getLanguage().equals( Locale.of( "en" ).getLanguage() ) &&
			 currentLocale.getCountry().equals( Locale.of( "en", "GB" ).getCountry() ) ) {

			smartLocaleBuilder.clear();
			loc = smartLocaleBuilder.setLanguage( currentLocale.getLanguage() ).setRegion( "GB").setVariant( "SMART" ).build();
		} else {

			smartLocaleBuilder.clear();
			loc = smartLocaleBuilder.setLanguage( Locale.ENGLISH.getLanguage() ).setVariant( "SMART" ).build();
		}
		Locale.setDefault( loc );

		// BEGIN jxbrowser logging configuration
		String jxbLogFolderName = "jxbrowser";
		// Each run backs up the previous jxbrowser log folder and creates a fresh one. A JXB_ALL
		// file in the log folder selects level ALL and the name jxbrowser_ALL.log; otherwise the
		// level is INFO and the file is jxbrowser.log. Both are passed to jxbrowser through system
		// properties.
		File jxbrowserLogFolder = new File( AppEnvironment.getLogFolder(), jxbLogFolderName );
		logInfo( "Back up jxbrowser logs folder: " + LogFileUtils.backupLogPath( jxbrowserLogFolder.getAbsolutePath() ) );
		logInfo( "Create jxbrowser logs folder: " + jxbrowserLogFolder.mkdir() );

		boolean verboseJXBLogging = new File( AppEnvironment.getLogFolder() + "JXB_ALL" ).exists();
		String logFileName;

		if (verboseJXBLogging) {
			logInfo( "Jxbrowser verbose logging enabled." );
			logFileName = jxbLogFolderName + "_ALL.log";
			System.setProperty( "jxbrowser.logging.level", "ALL" );
		} else {
			logFileName = jxbLogFolderName + ".log";
			System.setProperty( "jxbrowser.logging.level", "INFO" );
		}

		File jxbrowserLogFile = new File( jxbrowserLogFolder, logFileName );
		logInfo( "Redirecting jxbrowser log file to " + jxbrowserLogFile.getAbsolutePath() );
		System.setProperty( "jxbrowser.logging.file", jxbrowserLogFile.getAbsolutePath() );

		// Redirect jxbrowser crash dumps to log dir:
		File crashDumpDir = new File( jxbrowserLogFolder, "CrashReports" );
		// Crash dumps go to a CrashReports folder inside the same jxbrowser log folder.
		logInfo( "Redirecting jxbrowser crash dumps to " + crashDumpDir.getAbsolutePath() );
		System.setProperty( "jxbrowser.crash.dump.dir", crashDumpDir.getAbsolutePath() );

		// END jxbrowser logging configuration

		String text = "Build version   :" + ProductConstants.version;
		// Logs an environment summary, one labelled line per value, before the fonts are loaded.
		logInfo( text );
		text = "os.arch         :" + System.getProperty( "os.arch" );
		logInfo( text );
		text = "os.name         :" + System.getProperty( "os.name" );
		logInfo( text );
		text = "os.version      :" + System.getProperty( "os.version" );
		logInfo( text );
		text = "OS Locale       :" + System.getProperty( "user.language" ) + "_" + System.getProperty( "user.country" );
		logInfo( text );
		text = "OverrideLanguage:" + PreferenceReader.getPreference( "OverrideLanguage", null );
		logInfo( text );
		text = "OverrideCountry :" + PreferenceReader.getPreference( "OverrideCountry", null );
		logInfo( text );
		text = "App Locale      :" + Locale.getDefault().getDisplayName();
		logInfo( text );
		text = "Home folder     :" + System.getProperty( "user.home" );
		logInfo( text );
		text = "Temp folder     :" + System.getProperty( "java.io.tmpdir" );
		logInfo( text );
		text = "App Log level   :" + getLogLevel().getName();
		logInfo( text );
		text = "App Log Folder :" + AppEnvironment.getLogFolder();
		logInfo( text );

		text = "App Preferences Folder :" + AppEnvironment.getPreferencesFolder();
		logInfo( text );

		if (AppEnvironment.isMac()) {
			text = "Mac - Is 32bit kernel mode running :" + AppEnvironment.is32BitKernelMode();
			logInfo( text );
		}

		text = "App JRE version :" + System.getProperty( "java.version" );
		logInfo( text );

		text = "JavaFX version  :" + System.getProperty( "javafx.version" );
		logInfo( text );

		logInfo( "Loading Fonts" );
		// Each font is registered at size 14; a failed load is only logged and start-up continues.
		if ( null == Font.loadFont( getClass().getResourceAsStream( "/com/ti/et/smartview/fonts/OpenSans-Bold.ttf" ), 14 ) ) {
			Logger2.logError( "Font-Error", "Font OpenSans-Bold cannot be loaded" );
		}

		if ( null == Font.loadFont( getClass().getResourceAsStream( "/com/ti/et/smartview/fonts/OpenSans-Regular.ttf" ), 14 ) ) {
			Logger2.logError( "Font-Error", "Font OpenSans-Regular cannot be loaded" );
		}

		if ( null == Font.loadFont( getClass().getResourceAsStream( "/com/ti/et/smartview/fonts/OpenSans-Semibold.ttf" ), 14 ) ) {
			Logger2.logError( "Font-Error", "Font OpenSans-Semibold cannot be loaded" );
		}

		if ( null == Font.loadFont( getClass().getResourceAsStream( "/com/ti/et/smartview/fonts/OpenSans-Italic.ttf" ), 14 ) ) {
			Logger2.logError( "Font-Error", "Font OpenSans-Italic cannot be loaded" );
		}

		// Set the window icon
		CommonConstants.setWindowIcon( "/com/ti/et/smartview/product/TI SmartView.png" );

		// Check for single instance of the app
		if ( !acquireSingleInstanceLock() ) {
			// A second concurrent instance exits here, before the splash and the license agreement
			// are shown.
			Logger2.logError( logTag, "Can't launch 2nd concurrent instance of the application" );
			exitApp();
			return;
		}

		// The splash stage is created and registered even when it is not shown, because the
		// start-up task in initLicensing brings it to the front through CommonConstants.
		Stage splashStage = new Stage();
		CommonConstants.setSplashStage( splashStage );
		if ( showSplashScreen ) {
			logInfo( "Show Splash screen" );
			try {

				FXMLLoader fxmlLoader = new FXMLLoader( getClass().getResource( "/com/ti/et/smartview/splashScreen.fxml" ) );
				fxmlLoader.setClassLoader( TISmartviewApp.class.getClassLoader() );
				fxmlLoader.setResources( Resources.STRINGS );
				fxmlLoader.setController( this );
				Parent root = fxmlLoader.load();

				StringBuilder strVersion = new StringBuilder( lblTISmartViewVersion.getText() );
				strVersion.append( ' ' );
				String[] buildVer = ProductConstants.version.split( "\\." );
				if ( buildVer.length > 0 ) {
					StringBuilder strBuild = new StringBuilder( buildVer[0] );
					for ( int i = 1; i < buildVer.length - 1; ++i ) {
						strBuild.append( '.' );
						strBuild.append( buildVer[i] );
					}
					strBuild.append( ' ' );
					strBuild.append( '(' );
					strBuild.append( buildVer[buildVer.length - 1] );
					strBuild.append( ')' );
					strVersion.append( strBuild.toString() );
				}
				else {
					strVersion.append( ProductConstants.version );
				}

				lblTISmartViewVersion.setText( strVersion.toString() );

				// Product key 83 replaces each 84 in the slogan text with the key, while MathPrint
				// and CE-T replace both slogan and product name from the string resources.
				if ( ProductConstants.productKey.equals( "83" ) ) {
					String sloganString = lblTISmartViewSlogan.getText();
					sloganString = sloganString.replace("84", String.valueOf( ProductConstants.productKey ));
					lblTISmartViewSlogan.setText( sloganString );
				}
				else if ( ProductConstants.productKey.equals( "MathPrint" ) ) {
					lblTISmartViewSlogan.setText( Resources.STRINGS.getString( "about.MathPrint.slogan" ) );
					lblSmartView.setText( Resources.STRINGS.getString( "product.MathPrint.name" ) );
				}
				else if ( ProductConstants.productKey.equals( "CE-T" ) ) {
					lblTISmartViewSlogan.setText( Resources.STRINGS.getString( "about.CET.slogan" ) );
					lblSmartView.setText( Resources.STRINGS.getString( "product.CET.name" ) );
				}

				splashStage.initStyle( StageStyle.UNDECORATED );
				final Scene scene = new Scene( root );
				scene.getStylesheets().add( getClass().getResource( "/com/ti/et/elg/commonUISupport/commonUI.css" ).toExternalForm() );

				// After we apply the CSS
				logInfo( "About to show Splash" );

				splashStage.setScene( scene );
				splashStage.show();
			} catch ( IOException e ) {
				logError( "showSplash", e );
			}
		} // if (showSplashScreen) {

		// A declined agreement exits before the connect server is configured.
		boolean eulaAccepted = EULAManager.licenseAgreement( getHostServices(), CommonConstants.ProductMode.SV, ProductConstants.version );

		if ( !eulaAccepted ) {
			logInfo( "EULA was declined. Close Application." );
			exitApp();
			return;
		}

		logInfo( "Inititialize Conenect Manager." );
		// The factory is configured first; the comm manager and device comm are then taken from it
		// and initialized, and an EmulatedDeviceConnectionListener bound to this app is added.
		ConnectServerFactory.configureFactory( new CommManager(), new DeviceCommMux(), Translator.getInstance(), EmuConnectMgr.getInstance(), new TestAutomationAPI() );
		CommManagerInterface commManager = ConnectServerFactory.getCommManager();
		commManager.init();
		ConnectServerFactory.getDeviceComm().init( true, false, false );

		pendingDevices = new ArrayList();
		commManager.addDeviceConnectionListener( new EmulatedDeviceConnectionListener( this ) );

		// Check License
		if ( LicenseController.getInstance().isLicenseValid() ) {
			// Jar signatures are verified only when the license is valid.
			logInfo( "Verify jars." );

			JarSignatureVerifier.verifyJars();
		}

		logInfo( "Waiting to start." );
		// Attached before initLicensing sets startedProperty, so the listener sees the change to
		// true.
		startedProperty.addListener( new StartedListener() );

		Runnable runSplashInit = new Runnable() {

			@Override
			public void run () {
				TISmartviewApp.logInfo( "Initializing License Manager" );
				initLicensing( stage );
			}
		};

		// The rest of start-up is deferred by scheduling initLicensing through the concurrency
		// manager with a delay argument of 2000.
		ConcurrencyManager.getInstance().scheduleThread( runSplashInit, 2000, true );
	}

	/**
	 * Hands the main window start-up task to the license controller.
	 */
	private void initLicensing (final Stage stage) {

		// Built here but run by the license controller, which receives it together with the stage.
		// It builds and shows the main window, handles the first launch, then reports settings and
		// analytics.
		Runnable runTask = new Runnable() {

			@Override
			public void run () {

				CommonConstants.getSplashStage().toFront();

				logInfo("Launching...");

				initialize( stage );

				applyAnalyticsSettings();

				logInfo( "About to show main" );

				
				
				stage.show();

				// Implicit exit is switched on only after the main stage is visible; the close
				// logic toggles it later.
				Platform.setImplicitExit( true );

				StageUtils.fixFocusEvents( stage );
				StageUtils.fitToScreen( stage );

				// Runs after the stage has been shown, its focus events fixed and its size fitted
				// to the screen.
				UILayoutManager.measureWindowBorders();

				// On a first MathPrint launch the emulator stays hidden until the launch dialog
				// closes. Then the last child of the emulator StackPane, the blank overlay, is
				// removed when there is more than one child, and the large screen opacity returns
				// to 1. Every other product key except CE-T gets the standard launch dialog.
				if ( PreferenceReader.isFirstLaunch() ) {
					
					logInfo( "First time launch." );

					if ( ProductConstants.productKey == "MathPrint" ) {
						emulatorVisible = false;
						
						LaunchDialogForMathPrint dialog = new LaunchDialogForMathPrint();
						dialog.init();
						dialog.dialogClosedProperty().addListener( (observable, oldValue, newValue ) -> {
							if ( ( newValue == true ) && ( ProductConstants.productKey.equals( "MathPrint" ) ) ) {
								
								Node paneContent = paneEmulator.getCenter();
								if ( paneContent instanceof StackPane ) {
									StackPane paneStack = (StackPane)paneEmulator.getCenter();
									if ( paneStack.getChildren().size() > 1 ) {
										paneStack.getChildren().remove( paneStack.getChildren().size() - 1 );
									}
								}

								Node largePaneContent = largeDisplayPane.getCenter();
								if ( largePaneContent instanceof Pane ) {
									Pane pane = (Pane)largeDisplayPane.getCenter();
									pane.setOpacity( 1.0 );
								}
								
								emulatorVisible = true;
							}
						});
						dialog.show();
					}
					else if ( !ProductConstants.productKey.equals( "CE-T" ) ) {
						LaunchDialog launchDialog = new LaunchDialog();
						launchDialog.init();
						launchDialog.show();
					}
				}

				reportNotificationSettings();
				// Runs after stage.show because it looks up a header node created by the tab
				// pane's skin.
				attachToolsToTabHeader();

				// The CPU query runs an external command, so it is started on a daemon thread that
				// cannot keep the JVM alive.
				Thread thread = new Thread( () -> {
					reportCpuInfo();
				}, "postInfoThread" );
				thread.setDaemon( true );
				thread.start();

				reportOsInfo();

				UILayoutManager.reportLayoutAnalytics();
			}
		};

		LicenseController.getInstance().initialize( this, runTask, stage );

		// Set after the task has been handed over, which notifies the StartedListener registered
		// in start.
		startedProperty.setValue( true );
	}

	private static void applyAnalyticsSettings () {
		CommonConstants.setWindowIcon( "/com/ti/et/smartview/product/TI SmartView.png" );
		// A missing preference means the user was never asked: it is stored as false and the
		// opt-in action is fired. Otherwise reporting starts only when the stored value is true.
		String analyticsEnabled = PreferenceReader.getPreference( "Analytics.enabled" );

		if ( analyticsEnabled == null ) {
			PreferenceReader.setPreference( "Analytics.enabled", false );
			AnalyticsOptInAction.getInstance().getEventHandler().handle( new ActionEvent() );
		}
		else {
			if ( PreferenceReader.getPreference( "Analytics.enabled", true ) ) {
				AnalyticsReporter.start( CommonConstants.getProductNameWithTrademark(), CommonConstants.getProductVersion() );
			}
		}
	}

	private static void reportCpuInfo () {
		String[] cmd = null;
		// Queries the CPU name with wmic on Windows and sysctl elsewhere. Output lines are trimmed
		// and joined with no separator, skipping blank lines and a line equal to name in any case;
		// for example, the lines Name, X CPU and an empty line give X CPU.
		if ( AppEnvironment.isWindows() ) {
			cmd = new String[] { "wmic", "cpu", "get", "name" };
		}
		else {
			cmd = new String[] { "sysctl", "-n", "machdep.cpu.brand_string" };
		}

		BufferedReader reader = null;
		try {
			Process exec = Runtime.getRuntime().exec( cmd );
			reader = new BufferedReader( new InputStreamReader( exec.getInputStream(), "UTF-8" ) );
			StringBuilder sb = new StringBuilder();
			String line = reader.readLine();
			while ( line != null ) {
				if ( !line.isEmpty() && !"name".equalsIgnoreCase( line.trim() ) ) {
					sb.append( line.trim() );
				}
				line = reader.readLine();
			}

			final AnalyticsEvent em = AnalyticsEvent.CPU_INFO;
			AnalyticsReporter.postEvent( em, em.getCode(), sb.toString() );
		} catch ( IOException e ) {
			Logger2.logError( logTag, e.getMessage(), e );
		}
		finally {
			// The reader is closed whether or not the read succeeded; a failure while closing is
			// only logged.
			try {
				if ( reader != null ) {
					reader.close();
				}
			} catch ( IOException e ) {
				Logger2.logError( logTag, e.getMessage(), e );
			}
		}
	}

	private static void reportOsInfo () {

		if ( AppEnvironment.isWindows() ) {
			// 64-bit Windows is inferred from the presence of the ProgramFiles(x86) environment
			// variable; nothing is posted on other platforms.
			boolean x64 = (System.getenv( "ProgramFiles(x86)" ) != null);

			final AnalyticsEvent em = x64 ? AnalyticsEvent.WIN_OS_X64 : AnalyticsEvent.WIN_OS_X86;
			AnalyticsReporter.postEvent( em, em.getCode(), em.getValue() );
		}
	}

	private static void reportNotificationSettings () {
		// The ELG_AUTO_NOTIFICATION_NAME system property supplies the web key name. When it is
		// null, or empty once %AUN% placeholders are stripped, the platform string resource is
		// used instead, with 84 replaced by the product key on Windows. On other platforms the
		// original value is kept.
		String shortName = System.getProperty( "ELG_AUTO_NOTIFICATION_NAME" );
		boolean shortNameIsNull = shortName == null;
		boolean shortNameIsEmpty = false;
		if ( !shortNameIsNull ) {
			// remove place holders
			String tempShortName = shortName.replaceAll( "%AUN%", "" );
			shortNameIsEmpty = tempShortName.isEmpty();
		}

		String logMsg = "shortName is ";
		if ( shortNameIsNull ) {
			logMsg += " NULL ";
		}
		else {
			logMsg += " NOT NULL ";
			if ( shortNameIsEmpty ) {
				logMsg += " BUT EMPTY ";
			}
			else {
				logMsg += " AND NOT EMPTY.";
			}
		}

		if ( shortNameIsNull || shortNameIsEmpty ) {
			Logger2.logDebug( logTag, logMsg );
			if ( AppEnvironment.isWindows() ) {
				shortName = Resources.STRINGS.getString( "software.smartview.webkey.win" );
				if ( shortName != null ) {
					shortName = shortName.replaceAll( "84", ProductConstants.productKey );
				}
			}
			else if ( AppEnvironment.isMac() ) {
				shortName = Resources.STRINGS.getString( "software.smartview.webkey.mac" );
			}
		}
		AppEnvironment.setWebKeyName( shortName );

		// autoUpgradeEnabled defaults to 1 when absent, and only the value 1 turns auto upgrade
		// on; the notification manager starts either way.
		if ( PreferenceReader.getPreference( "autoUpgradeEnabled" ) == null ) {
			PreferenceReader.setPreference( "autoUpgradeEnabled", "1" );
		}
		if ( PreferenceReader.getPreference( "autoUpgradeEnabled" ).equals( "1" ) ) {
			NotificationManager.getInstance().setAutoUpgrade( true );
		}
		NotificationManager.getInstance().start();
	}

	/**
	 * Decides the log level based on the existence of the VERBOSE file in the log folder.
	 * 
	 * @return log level
	 */
	private static Level getLogLevel () {
		// If log file exist, set the level to FINEST
		File logFile = new File( AppEnvironment.getLogFolder() + "VERBOSE" );
		// Either the VERBOSE file or VERBOSE.txt is enough to switch to FINEST.
		File logFileTxt = new File( AppEnvironment.getLogFolder() + "VERBOSE.txt" );
		Level level = Level.INFO;
		if ( logFile.exists() || logFileTxt.exists() ) {
			level = Level.FINEST;
		}
		return level;
	}

	/**
	 * On macOS this defers to Application.stop. Elsewhere it releases the single-instance lock and
	 * calls System.exit(0), so the JVM ends inside this method.
	 */
	@Override
	public void stop () throws Exception {

		if ( AppEnvironment.isMac() ) {
			logInfo( "Calling super.stop()" );
			super.stop();
		}
		else {

			if ( singleInstanceLock != null ) {
				logInfo( "Release the Single Instance Lock" );
				singleInstanceLock.closeApp();
			}

			logInfo( "Calling HALT" );
			System.exit( 0 );
		}
	}

	/**
	 * Runs the close checks in order: macOS file chooser, clipboard, transactions, screen capture
	 * window, modal dialogs. The first failing check returns false. Flags set here persist until
	 * cancelClose, so a repeated call in the same close attempt skips prompts already answered.
	 */
	public final boolean canCloseApp () {

		logInfo( "Check Application close." );

		if ( AppEnvironment.isMac() ) {
			if ( PromptDialog.isFileChooserVisible() ) {
				logInfo( "Cancel app close: A file chooser dialog is showing." );
				return false;
			}
		}

		// Check clipboard before closing
		Clipboard clipboard = Clipboard.getSystemClipboard();

		// Only content in the app's custom data format counts; a clipboard without it needs no
		// prompt.
		Object clipboardObj = clipboard.getContent( CommonConstants.CUSTOM_DATAFORMAT );
		boolean canCloseClipboard = false;
		if ( clipboardObj == null ) {
			Logger2.logDebug( logTag, "Already discarded " );
			canCloseClipboard = true;
		}
		else {
			Logger2.logDebug( logTag, "Clipboard has contents: " + clipboardObj );
			// Once the prompt has been answered, the earlier discard answer is reused instead of
			// asking again.
			if (!clipboardPromptPending) {
				canCloseClipboard = clipboardDiscarded;
			} else {
				String[] buttons = {CommonUISupportResourceBundle.BUNDLE.getString( "Prompt.discardClipboardContents.btnCancel" ), "butnCancel", CommonUISupportResourceBundle.BUNDLE.getString( "Prompt.discardClipboardContents.btnDiscard" ), "butnDiscard"};
				int response = PromptDialog.showMutipleChoiceDialog(CommonUISupportResourceBundle.BUNDLE.getString( "Prompt.discardClipboardContents.title" ),
						CommonUISupportResourceBundle.BUNDLE.getString( "Prompt.discardClipboardContents.message" ), "paneDiscardClipboard", buttons, new Image( getClass().getResource( "/com/ti/et/elg/commonUISupport/icons/dialog_warning.png" ).toExternalForm() ));

				// A response of 1 is taken as discard: the gate opens and implicit exit follows
				// it. Any other response closes the gate.
				if (response == 1) {
					canCloseClipboard = true;
					clipboardDiscarded = true;
					clipboardPromptPending = false;
					Logger2.logDebug( logTag, "User continued closing; discarding clipboard" );
					canCloseProperty.set( true );
					Platform.setImplicitExit( canCloseProperty.get() );
				} else {
					canCloseProperty.set(false);
				}
			}
		}

		if (!canCloseClipboard) {
			logInfo( "Cancel app close: User canceled while checking for clipboar contents" );
			return false;
		}

		if (!confirmTransactionsClose()) {
			logInfo( "Cancel app close: comm can't shutdown" );
			return false;
		}

		// Check the screen capture window

		boolean canCloseScreenCaptureStatus = true;

		// The screen capture window is asked only once per close attempt, and requestClose may
		// itself prompt the user.
		if (screenCapturePending) {
			canCloseScreenCaptureStatus = ScreenCaptureWindow.getInstance().requestClose();
			screenCapturePending = false;
		}

		if ( !canCloseScreenCaptureStatus ) {
			logInfo( "Cancel app close: user canceled at screen capture closure" );
			return false;
		}

		// Check the any other modal dialogs
		if ( PromptDialog.isModalDialogActive() ) {
			// Modal stages are closed after the gate has been handed to PromptDialog; if a modal
			// dialog is still active afterwards, the close is refused.
			logInfo( "Attempting to close remaining dialogs" );

			PromptDialog.setAppClosingProperty( canCloseProperty );

			for (Stage activeStage : StageUtils.getStages()) {
				if (activeStage.getModality() != Modality.NONE) {
					activeStage.close();
				}
			}
		}

		if ( PromptDialog.isModalDialogActive() ) {
			logInfo( "Cancel app close: a modal dialog is active" );
			return false;
		}
		else {
			Logger2.logDebug( logTag, "After all checks, can we still close? " + canCloseProperty );
			return true;
		}
	}

	/**
	 * Steps run in a fixed order. If the emulator is busy, tryShutdownEmulator schedules a retry
	 * and returns false, and this method stops before licensing, clipboard, dialog, comm and exit.
	 */
	protected final void shutdownApplication () {

		Logger2.logDebug( logTag, "Shutting down application" );
		revertIconification();
		savePreferences();

		if ( !tryShutdownEmulator() ) {
			logInfo( "Couldn't shutdown emulator." );
			return;
		}

		refreshLicenseAtClose();
		clearClipboardOnClose();
		showCloseDialog();
		shutdownCommManager();
		AnalyticsReporter.shutdown();
		EmulatorMap.getInstance().clearEmulatorMap();
		shutdownApp();
		exitApp();
	}

	/**
	 * A refused check resets every close flag through cancelClose; a passed check marks the close
	 * confirmed before shutting down.
	 */
	protected final void handleCloseRequest () {
		if (!canCloseApp()) {
			cancelClose();
			return;
		}

		closeConfirmed = true;
		shutdownApplication();
	}

	public final boolean isCloseConfirmed () {
		return closeConfirmed;
	}

	/**
	 * Revert back to non-iconified state
	 */
	private static void revertIconification () {
		// Restores an iconified main window before shutdown continues.
		if ( CommonConstants.getMainStage().isIconified() ) {
			Logger2.logDebug( logTag, "Reverting iconification" );
			CommonConstants.getMainStage().setIconified( false );
		}
	}

	private void savePreferences () {
		logInfo( "Saving user preferences..." );

		// Records the current model as last used, which getLastUsedEmulator reads at the next
		// start, and saves its faceplate and the window layout.
		PreferenceReader.setPreference( "Workspace.lastUsedEmulator.name", getCurrentEmulatorModelName() );
		saveFaceplatePreference();
		View3MultiviewManager.getInstance().setFadeAnimating( false );
		UILayoutManager.saveLayoutPreferences();

		Logger2.logDebug( logTag, "Saved user properties" );
	}

	/**
	 * 
	 * @return - true if the emulator is closed.
	 */
	private boolean tryShutdownEmulator () {

		// Opens the gate and passes it to both prompt classes before waiting. The emulator is shut
		// down only when no View3 run is ongoing, no emulated device is connected, loading has
		// finished, and the emulator is idle or Python has started.
		Logger2.logDebug( logTag, "Comm can shutdown and screen capture window closed" );

		canCloseProperty.set(true);
		PromptDialog.setAppClosingProperty( canCloseProperty );
		PromptFromBackgroundThread.setAppClosingProperty( canCloseProperty.get() );

		logInfo( "Waiting for emulator to close..." );

		pluginManager.waitForEmulator();
		endCommunication();

		if ((!View3MultiviewManager.getInstance().isOngoing() && !((EmuConnectMgr)ConnectServerFactory.getAutoDetect()).isEmulatorConnected()
				&& pluginManager.isEmulatorFinishLoading() && (!pluginManager.isEmuBusy() || PluginManager.getInstance().hasPythonStarted()))) {
			logInfo( "Shuting down View3" );

			View3MultiviewManager.getInstance();
			View3MultiviewManager.shutdown();

			if ( !forceClose ) {
				logInfo( "Save emulator state." );

				// Skipped when the user forced the close over active transactions.
				saveState();
			}

			logInfo( "Shutdown current emulator." );

			pluginManager.shutdownCurrentEmulator();
			Platform.setImplicitExit( canCloseProperty.get() );
			return true;
		}

		// Retry closing later while the emulator is busy
		RetryCloseCallable retryClose = new RetryCloseCallable();

		// Otherwise a RetryCloseCallable is scheduled with a delay argument of 1500 and the gate
		// is closed; an ongoing View3 refresh is cancelled, but only the first time.
		try {
			logInfo( "Emulator is busy, we'll try to close again." );

			canCloseProperty.set(false);
			ConcurrencyManager.getInstance().scheduleThread( retryClose, 1500, true );
		} catch ( NullPointerException e ) {
			logError( "Error running callable", e );
		}

		if (View3MultiviewManager.getInstance().isOngoing() && !view3RefreshCancelled) {
			view3RefreshCancelled = true;
			logInfo( "Cancel View3 refresh." );

			View3MultiviewManager.getInstance().cancelRefresh();
		}
		return false;
	}

	/**
	 * Clears only when the user chose to discard in canCloseApp and the gate is open; macOS
	 * additionally sets an empty string as clipboard content.
	 */
	private void clearClipboardOnClose () {
		Clipboard clipboard = Clipboard.getSystemClipboard();
		if (canCloseProperty.get() && clipboardDiscarded) {
			clipboard.clear();
			Logger2.logDebug( logTag, "Clipboard cleared" );
			if ( AppEnvironment.isMac() ) {
				ClipboardContent content = new ClipboardContent();
				content.putString( "" );
				clipboard.setContent( content );
				Logger2.logDebug( logTag, "Mac special clipboard clear handling done" );
			}
		}
	}

	/**
	 * With communication, the device explorer and comm manager are shut down; without it, only the
	 * transaction manager.
	 */
	private static void shutdownCommManager () {
		logInfo( "Shutdown commManager" );
		if ( PluginManager.getInstance().supportsCommunication() ) {
			DeviceExplorerFactory.getDeviceExplorer().shutDown();
			ConnectServerFactory.getCommManager().shutDown();
		}
		else {
			TransactionManager.getInstance().shutDown();
		}
	}

	/**
	 * Full-screen state is read before the shutdown thread starts. The daemon thread runs
	 * DeviceCommShutdownRunnable, and only a full-screen macOS window makes this method wait for
	 * it with join.
	 */
	private void shutdownApp () {

		logInfo( "Shutting down App" );

		final boolean isFullscreen = CommonConstants.getMainStage().isFullScreen();

		DeviceCommShutdownRunnable shutdownRunnable = new DeviceCommShutdownRunnable( this );

		Thread elgQuitThread = new Thread( shutdownRunnable );
		elgQuitThread.setDaemon( true );
		elgQuitThread.setName( "Shutdown Thread" );
		elgQuitThread.start();
		UILayoutManager.clearMovableToolbarListeners();
		if ( !AppEnvironment.isMac() || !isFullscreen ) {
			return;
		}

		try {
			logDebug("Trying to shutdown mac application");
			elgQuitThread.join();
		} catch ( InterruptedException e ) {
			logError( "Error Shutting down native libraries", e );
		}
	}

	/**
	 * Restores every close flag to its initial value, closes the gate and turns implicit exit off,
	 * so closing the last window no longer ends the app.
	 */
	protected final void cancelClose () {

		// Set close related variables to defaults
		clipboardDiscarded = false;
		forceClose = false;
		screenCapturePending = true;
		transactionsChecked = true;
		clipboardPromptPending = true;

		canCloseProperty.set(false);
		Platform.setImplicitExit( false );
		logInfo( "Close App Canceled" );
	}

	private static void refreshLicenseAtClose () {
		// Licensing restarts at close only when both the entitlement is valid and the app is
		// licensed.
		if ( LicenseController.getInstance().isEntitlementValid() && LicenseController.getInstance().isLicensed() ) {
			logInfo( "Refresh at close" );
			LicenseController.getInstance().startLicensing();
		}
	}

	private void showCloseDialog () {
		logInfo( "About to show close dialog" );
		// The dialog is shown first, and then the concurrency manager is shut down.
		closeDialog.show();
		ConcurrencyManager concurrencyManager = (ConcurrencyManager)ConcurrencyManager.getInstance();
		logInfo( "Shutting down ConcurrencyManager" );
		concurrencyManager.shutdown();
	}

	/**
	 * Static so that early failure paths in start and getLastUsedEmulator can call it; repeated
	 * calls are logged and ignored.
	 */
	protected static void exitApp () {
		if (exitCalled) {
			logInfo( "exitApp has previously been called." );
			return;
		}
		exitCalled = true;
		logInfo( "Exit Application" );
		Platform.exit();
	}

	public final void endCommunication () {

		logInfo( "End Communication" );

		// Transactions stop synchronously, while disconnecting the emulated device and the comm
		// end trigger are queued on the FX thread in that order.
		ConnectServerFactory.getDeviceComm().stopTransactions();

		Platform.runLater( new EmulatedDeviceDisconnectRunnable() );

		Platform.runLater( new CommEndTriggerRunnable() );

	}

	/**
	 * Main entry point
	 * 
	 * @param args
	 *            Any command args.
	 */
	public static void main (String[] args) {
		launch( TISmartviewApp.class, args );
	}

	private void attachToolsToTabHeader () {
		// The header area is found by its CSS class and handed with the tools bar to
		// UILayoutManager.
		StackPane header = (StackPane)tabPaneWorkspaces.lookup( ".tab-header-area" );
		UILayoutManager.initToolbar( header, barTools );

	}

	/**
	 * The work is posted with runLater, so it runs on the FX thread whichever thread calls; the
	 * method returns 0 immediately. Each key press marks View3 out of sync and the device explorer
	 * as needing a refresh, where those features exist.
	 */
	@Override
	public int keyPressed ( String key, long delayInMillis ) {
		Platform.runLater( () -> {
			EmulatorServiceLocator.getKeyPressHistory().keyPressed( key, delayInMillis );

			if ( pluginManager.supportsViewCube() ) {
				View3MultiviewManager.getInstance().markOutOfSync();
			}

			if ( pluginManager.supportsCommunication() ) {
				DeviceExplorerFactory.getDeviceExplorer().setRefreshNeeded( true );
			}
		} );

		return 0;
	}

	/**
	 * Returns null when no state file exists for the current model; the path is the same one
	 * saveState writes.
	 */
	@Override
	public ITIStateFile getCurrentState () {
		StateFileState sfs = null;

		ProductConstants.ProductType pt = ProductConstants.ProductType.fromModelName( pluginManager.getCurrentEmulatorModelName() );
		final String stateName = getStateFilePath( pt );
		Logger2.logDebug( logTag, "State filepath: " + stateName );

		File initState = new File( stateName );
		if (initState.exists()) {
			sfs = new StateFileState();
			sfs.loadFromFile( stateName );
			Logger2.logDebug( logTag, "State file loaded" );
		} else {
			Logger2.logDebug( logTag, "Current state file does not exist" );
		}

		return sfs;
	}

	private static String getStateFilePath (ProductConstants.ProductType pt) {
		// Joins the preferences folder, the product display name, v, the version without build
		// number, currentstate. and the product's state file suffix; for example, name X, version
		// 2.1 and suffix s give Xv2.1currentstate.s.
		return AppEnvironment.getPreferencesFolder() + pt.getDisplayName() + "v" + CommonConstants.getProductVersionNoBuildNum() + "currentstate." + pt.getStateFile();
	}

	@Override
	public boolean onExplorerWS () {
		return tabPaneHHExplorer.isSelected();
	}

	/**
	 * Builds a plugin-channel stream for the current model, attaches the emulator's pipe and hands
	 * the stream to the emulator connect manager. Each of the three failure checks (bad status,
	 * null pipe, null output stream) re-arms the comm start for the next explorer visit and
	 * returns.
	 */
	@Override
	public void setupComm () {

		Logger2.logDebug( logTag, "Calling setupComm" );

		// Start by making IOStream
		IOStreamInterface stream = new IOStreamPluginChannel();
		TIStatus status = stream.openStream( pluginManager.getCurrentEmulatorModelName() );

		if (status.getStatusCode() != 0) {
			Logger2.logError( logTag, "Unable to openStream because bad or missing emulator name.  setupComm has failed!" );
			PluginManager.getInstance().triggerCommStartWhenExplorerVisited();
			return; // abort out of here
		}

		Pipe pipe = pluginManager.getCurrentEmulatorPipe();

		if (pipe == null) {
			Logger2.logError( logTag, "The pipe is null and cannot be set into the IOStream.  setupComm has failed!" );
			PluginManager.getInstance().triggerCommStartWhenExplorerVisited();
			return;
		}
		((IOStreamPluginChannel)stream).setPipe( pipe );

		if (stream.getDataOut() == null) {
			Logger2.logError( logTag, "The outputStream is null.  setupComm has failed!" );
			PluginManager.getInstance().triggerCommStartWhenExplorerVisited();
			return; // abort out of here
		}

		// The stream's output side becomes the emulator's data input.
		pluginManager.setCurrentEmulatorDataIn( stream.getDataOut() );

		// Hand off to Emulator Management
		((EmuConnectMgr)ConnectServerFactory.getAutoDetect()).connectEmulatedDevice( stream, pluginManager.isELGEmulator(), pluginManager.getCurrentEmulatorModelName(),
				new CommStartTriggerRunnable() );

	}

	/**
	 * Returns the live gate object, so callers can observe or change it.
	 */
	@Override
	public BooleanProperty getCanCloseProperty () {
		return canCloseProperty;
	}

	@Override
	public void disableV3ForExtApp ( boolean disabled ) {
		View3MultiviewManager.getInstance().setDisabled( disabled );
	}

	@Override
	public IMetadata getMetadata () {
		return MetadataManager.getInstance();
	}

	/**
	 * Prompts only when communication is supported and the explorer has active transactions or the
	 * workspace is locked. A connected device that is under an OS update refuses the close with an
	 * error and offers no choice.
	 */
	public final boolean confirmTransactionsClose () {
		if (!transactionsChecked) {
			canCloseProperty.set(true);
			return true;
		}

		if (PluginManager.getInstance().supportsCommunication()
				&& (DeviceExplorerFactory.getDeviceExplorer().hasActiveTransactions() || SmartViewWorkspaceManager.getInstance().isLocked())) {
			for (TIDevice device : DeviceExplorerFactory.getDeviceList().getConnectedDevices()) {
				if (device.isUnderOSUpdate()) {
					PromptDialog.showUserError(CommonUISupportResourceBundle.BUNDLE.getString( "Prompt.closeWithOSTransactions.Title"), CommonUISupportResourceBundle.BUNDLE.getString( "Prompt.closeWithOSTransactions.Message" ));
					canCloseProperty.set(false);
					return canCloseProperty.get();
				}
			}

			// The button array alternates label and id. The message is built word by word:
			// Message1 words in the default color, Message2 words in red, then Message3 wrapped at
			// width 315.
			String[] buttons = {CommonUISupportResourceBundle.BUNDLE.getString("Cancel"), "butnCancel", CommonUISupportResourceBundle.BUNDLE.getString("Prompt.closeWithActiveTransactions.CloseButton"), "butnClose"};
			ArrayList<Node> messageNodes = new ArrayList<Node>();
			for (String word : CommonUISupportResourceBundle.BUNDLE.getString("Prompt.closeWithActiveTransactions.Message1").split("\\s")) {
				messageNodes.add(new Text(word + " "));
			}
			for (String word : CommonUISupportResourceBundle.BUNDLE.getString("Prompt.closeWithActiveTransactions.Message2").split("\\s")) {
				messageNodes.add(FXNodeUtils.build(new Text(), (Text node) -> {
					node.setText(word + " ");
					node.setFill(Color.RED);
				}));
			}
			messageNodes.add(FXNodeUtils.build(new Text(), (Text node) -> {
				node.setText(CommonUISupportResourceBundle.BUNDLE.getString("Prompt.closeWithActiveTransactions.Message3"));
				node.setWrappingWidth(315);
			}));

			// Response 1 is the close choice: it opens the gate and sets forceClose, so no state
			// is saved on shutdown.
			if (1==PromptDialog.showMutipleChoiceDialog(CommonUISupportResourceBundle.BUNDLE.getString( "Prompt.closeWithActiveTransactions.Title"), messageNodes, "paneCloseWithTransactions", buttons, new Image( getClass().getResource( "/com/ti/et/elg/commonUISupport/icons/dialog_warning.png" ).toExternalForm() ))) {

				canCloseProperty.set(true);
				forceClose = true;
				transactionsChecked = false;
			} else {
				canCloseProperty.set(false);
				transactionsChecked = false;
			}
		} else {
			canCloseProperty.set(true);
		}

		return canCloseProperty.get();
	}

	@Override
	public void setMultiviewItem (ITIMultiviewItem item) {
		View3MultiviewManager.getInstance().updateItem(item);
	}

	@Override
	public void setMultiviewProgress (int percent) {
		View3MultiviewManager.getInstance().onProgress(percent);
	}

	@Override
	public ITIConcurrencyManager getConcurrencyManager() {
		return ConcurrencyManager.getInstance();
	}

	/**
	 * Stops licensing only while the entitlement is valid.
	 */
	@Override
	public void cancelRefresh() {
		logInfo( "Cancel License Refresh..." );
		LicenseController licenseController = LicenseController.getInstance();
		if ( licenseController.isEntitlementValid() ) {
			LicenseController.getInstance().stopLicensing();
		}
	}
	
	/**
	 * Re-arms the explorer-visit trigger and then reruns startCommunications.
	 */
	@Override
	public void resetCommLayer() {
		pluginManager.triggerCommStartWhenExplorerVisited();
		startCommunications();
	}

	@Override
	public boolean appLevelResetEmulator() {
		return ResetEmulatorAction.getInstance().restoreFactoryDefault();
	}

	@Override
	public String getApplicationPreferencesFolder() {
		return AppEnvironment.getPreferencesFolder();
	}

	@Override
	public boolean currentEmuSupports82Py() {
		return PluginManager.getInstance().is82PyEmulator( );
	}

}

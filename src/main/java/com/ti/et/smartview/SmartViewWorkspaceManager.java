/*
 * Builds the application's main menu bar and keeps it in step with the workspace tabs, which
 * switch between the emulator and the device explorer. createMenuBar creates every menu item. It
 * registers most of them in topLevelMenuItems by TopLevelMenuItem key and a few submenus in
 * topLevelMenus by localized title, so the lookup and refresh methods only find them after it has
 * run. The fields workspaceType and transactionInProgress are shared state: switchToWorkspace and
 * lockWorkspace set them, and the refresh methods read them to enable or disable actions. As
 * listener of the tab pane's selected index, the class moves keyboard navigation to the newly
 * selected tab, and in the emulator workspace it adds key filters for the smart pad to the main
 * stage.
 */
package com.ti.et.smartview;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.UINavigation.UIKeyNavigationEventHandler;
import com.ti.et.elg.commonUISupport.UINavigation.UINavigator;
import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.action.TIMenuItem;
import com.ti.et.elg.commonUISupport.commonActions.AnalyticsOptInAction;
import com.ti.et.elg.commonUISupport.commonActions.ContactTISupportAction;
import com.ti.et.elg.commonUISupport.commonActions.EspaceEnseignantAction;
import com.ti.et.elg.commonUISupport.commonActions.ExitAction;
import com.ti.et.elg.commonUISupport.commonActions.LesTutosMathsAction;
import com.ti.et.elg.commonUISupport.commonActions.OnlineTroubleshootingAction;
import com.ti.et.elg.commonUISupport.commonActions.TICodesPythonAction;
import com.ti.et.elg.commonUISupport.commonActions.VisitActivitiesAction;
import com.ti.et.elg.commonUISupport.commonActions.VisitTIEducationAction;
import com.ti.et.elg.commonUISupport.commonActions.VisitTIEducationFRAction;
import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.elg.commonUISupport.workspaceFramework.WorkspaceManagerInterface;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.deviceExplorer.actions.DeleteVarsAction;
import com.ti.et.elg.deviceExplorer.actions.GetHHInformationAction;
import com.ti.et.elg.deviceExplorer.actions.SetAIFAction;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;
import com.ti.et.elg.notifications.actions.NotificationAction;
import com.ti.et.elg.smartview.dataCollection.DataCollectionManager;
import com.ti.et.elg.transactionManager.TransactionManager;
import com.ti.et.elg.transactionManager.TransactionQueueListener;
import com.ti.et.smartview.actions.AboutAction;
import com.ti.et.smartview.actions.ClearKeyPressHistoryAction;
import com.ti.et.smartview.actions.CopyKeyPressHistoryAction;
import com.ti.et.smartview.actions.CopyKeyPressHistoryAsFontAction;
import com.ti.et.smartview.actions.EmulatorSkinAction;
import com.ti.et.smartview.actions.HelpAction;
import com.ti.et.smartview.actions.LoadEmulatorStateAction;
import com.ti.et.smartview.actions.MoveToolBarAction;
import com.ti.et.smartview.actions.MoveWorkspaceTabAction;
import com.ti.et.smartview.actions.OnlineHelpAction;
import com.ti.et.smartview.actions.OpenSupportPageAction;
import com.ti.et.smartview.actions.ResetEmulatorAction;
import com.ti.et.smartview.actions.SaveStateAction;
import com.ti.et.smartview.actions.ToggleScreenCaptureWindowAction;
import com.ti.et.smartview.actions.ScreenCaptureWindowsAction;
import com.ti.et.smartview.actions.SelectAllKPHAction;
import com.ti.et.smartview.actions.SwitchMultiViewAction;
import com.ti.et.smartview.actions.ToggleKphAction;
import com.ti.et.smartview.actions.ToggleLargeScreenAction;
import com.ti.et.smartview.actions.ToggleView3Action;
import com.ti.et.smartview.actions.UnselectAllKphAction;
import com.ti.et.smartview.actions.UpdateEmulatorOsAction;
import com.ti.et.smartview.actions.ViewModeAction;
import com.ti.et.smartview.config.ProductConstants;
import com.ti.et.smartview.dialogs.GenericMessageDialog;
import com.ti.et.smartview.emulatorview.locator.EmulatorServiceLocator;
import com.ti.et.smartview.exports.ISVWorkspaceManager;
import com.ti.et.smartview.multiview.ViewCubeController;
import com.ti.et.smartview.multiview.View3MultiviewManager;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.preferences.PreferenceReader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TabPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;

/**
 *  This class manages the various UI components in a workspace.
 */
public class SmartViewWorkspaceManager implements WorkspaceManagerInterface, ISVWorkspaceManager, ChangeListener<Number> {
	/**
	 * Tag passed to Logger2 for every message this class logs.
	 */
	private static final String LOG_TAG = SmartViewWorkspaceManager.class.getSimpleName();

	/**
	 *  Items of the Help menu
	 */
	private ObservableList<MenuItem> helpMenuItems;
	/**
	 * Maps each TopLevelMenuItem key to the TIMenuItem built for it in createMenuBar. It is a raw
	 * HashMap, so every read is cast back to TIMenuItem. Items that createMenuBar does not build,
	 * such as the license items without a valid entitlement, have no entry, and their lookups
	 * return null.
	 */
	private final HashMap topLevelMenuItems = new HashMap();
	/**
	 * Maps the localized titles of the Color, Calculator and Data Collection menus to their Menu
	 * objects. Lookups must use the same Resources.STRINGS string that was used when storing, or
	 * they return null.
	 */
	private final HashMap topLevelMenus = new HashMap();

	/**
	 * Show/hide title pairs are read from resources in createMenuBar, and the refresh*MenuItem
	 * methods swap a toggle item's title between them. They stay null until createMenuBar runs.
	 */
	private String showKPHTitle;
	private String hideKPHTitle;
	private String showLargeScreenTitle;
	private String hideLargeScreenTitle;
	private String showView3Title;
	private String hideView3Title;
	private String showScreenCapturesTitle;
	private String hideScreenCapturesTitle;


	// singleton
	private static SmartViewWorkspaceManager instance = null;

	/**
	 *  The tab pane used to select the workspace
	 */
	TabPane workspaceTabPane;

	/**
	 *  Manages navigation action targets associated to keys
	 */
	private final HashMap keyNavigationHandlers = new HashMap();

	/**
	 *  This indicates whether the workspace is currently locked.
	 */
	boolean transactionInProgress = false;

	/**
	 * Set to true only around the programmatic select(0) calls in switchToWorkspace. A
	 * switchToWorkspace(EMULATOR) call made while it is set skips the change-workspace prompt,
	 * even though transactionInProgress is still true.
	 */
	private boolean ignoreSelectionChange = false;

	/**
	 *  This reflects the workspace type currently active.
	 */
	private WorkspaceManagerInterface.WorkspaceType workspaceType = WorkspaceManagerInterface.WorkspaceType.EMULATOR;

	/**
	 * Handles key pressed events on the smart pad
	 */
	private final SmartPadKeyPressedHandler smartPadKeyPressedHandler = new SmartPadKeyPressedHandler(this);

	/**
	 * Handles key released events on the smart pad
	 */
	private final SmartPadKeyReleasedHandler smartPadKeyReleasedHandler = new SmartPadKeyReleasedHandler(this);


	/**
	 * The menu item for the workspace toolbar position
	 */
	private TIMenuItem topToolbarItem;
	private TIMenuItem bottomToolbarItem;

	/**
	 * The menu item for the emulator position
	 */
	private TIMenuItem leftEmulatorPositionItem;
	private TIMenuItem rightEmulatorPositionItem;

	/**
	 * The menu item for the license info
	 */
	private TIMenuItem licenseInfoItem;
	/**
	 * Created together with licenseInfoItem only when the entitlement is valid; otherwise both
	 * stay null and neither has an entry in topLevelMenuItems.
	 */
	private TIMenuItem logoutItem;

	/**
	 *  Sets the action of a top-level menu item.
	 */
	public void addTopLevelMenuAction(final TopLevelMenuItem item, final TIAction action) {
		// Only items registered by createMenuBar can take an action. Before that method runs, or
		// for an item it skipped, the lookup is null and the call only writes a log line.
		TIMenuItem tiMenuItem = (TIMenuItem) topLevelMenuItems.get(item);
		if (tiMenuItem == null) {
			Logger2.log(LOG_TAG,"Could not add TopLevelMenuAction: " + item);
			return;
		}
		tiMenuItem.setAction(action);
	}

	/**
	 * Detaches the current action by setting it to null; as in addTopLevelMenuAction, an
	 * unregistered item only produces a log line.
	 */
	public void removeTopLevelMenuAction(final TopLevelMenuItem item) {
		TIMenuItem tiMenuItem = (TIMenuItem) topLevelMenuItems.get(item);
		if (tiMenuItem == null) {
			Logger2.log(LOG_TAG,"Could not remove TopLevelMenuAction: " + item);
			return;
		}
		tiMenuItem.setAction(null);
	}

	/**
	 *  builds the main menu bar
	 */
	protected final MenuBar createMenuBar(final PluginManager plugin) {

		// Items are created first and then grouped into menus whose contents depend on platform,
		// product key, plugin capabilities and license; the later menus reuse the item objects
		// made above. Every item put in topLevelMenuItems here becomes reachable through
		// getMenuItem, addTopLevelMenuAction and the refresh methods.
		final MenuBar menuBar = new MenuBar();
		menuBar.setId("barMainMenu");

		KeyCombination.Modifier keyCodeShiftCombination;
		KeyCombination.Modifier keyCodeCtrlCombination;

		keyCodeShiftCombination = KeyCombination.SHIFT_DOWN;

		// On macOS the shortcut modifier is Command (META_DOWN) and elsewhere it is Control, so
		// Ctrl+C on Windows becomes Cmd+C on a Mac. Shift is added to it for the variant shortcuts
		// such as copy as font and unselect all.
		if (AppEnvironment.isMac()) {
			keyCodeCtrlCombination = KeyCombination.META_DOWN;
		} else {
			keyCodeCtrlCombination = KeyCombination.CONTROL_DOWN;
		}

		// first menu : File
		final TIMenuItem exitMenuItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.file.exit"));
		// Each item gets registered under its TopLevelMenuItem key, receives a component id and,
		// where shown, a singleton action; the items below follow the same pattern.
		topLevelMenuItems.put(TopLevelMenuItem.FILE_EXIT,exitMenuItem);
		exitMenuItem.setId("menuExitTISV");
		exitMenuItem.setAction(ExitAction.getInstance());

		// second menu : Edit
		final TIMenuItem copyMenuItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.edit.copy"));
		copyMenuItem.setAccelerator(new KeyCodeCombination(KeyCode.C, keyCodeCtrlCombination));
		topLevelMenuItems.put(TopLevelMenuItem.EDIT_COPY,copyMenuItem);
		copyMenuItem.setId("menuCopy");
		copyMenuItem.setAction(CopyKeyPressHistoryAction.getInstance());


		final TIMenuItem copyAsFontMenuItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.edit.copyAsFont"));
		topLevelMenuItems.put(TopLevelMenuItem.EDIT_COPY_AS_FONT,copyAsFontMenuItem);
		copyAsFontMenuItem.setAccelerator(new KeyCodeCombination(KeyCode.C, keyCodeShiftCombination, keyCodeCtrlCombination));
		copyAsFontMenuItem.setId("menuCopyAsFont");
		copyAsFontMenuItem.setAction(CopyKeyPressHistoryAsFontAction.getInstance());

		final TIMenuItem deleteMenuItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.edit.delete"));
		deleteMenuItem.setAccelerator(new KeyCodeCombination(KeyCode.DELETE));
		topLevelMenuItems.put(TopLevelMenuItem.EDIT_DELETE,deleteMenuItem);
		deleteMenuItem.setId("menuDelete");
		deleteMenuItem.setAction(DeleteVarsAction.getInstance());

		final TIMenuItem selectAllMenuItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.edit.selectAll"));
		selectAllMenuItem.setAccelerator(new KeyCodeCombination(KeyCode.A, keyCodeCtrlCombination));
		topLevelMenuItems.put(TopLevelMenuItem.EDIT_SELECT_ALL,selectAllMenuItem);
		selectAllMenuItem.setId("menuSelectAll");
		selectAllMenuItem.setAction(SelectAllKPHAction.getInstance());

		final TIMenuItem unselectAllMenuItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.edit.unselectAll"));
		unselectAllMenuItem.setAccelerator(new KeyCodeCombination(KeyCode.A, keyCodeShiftCombination, keyCodeCtrlCombination));
		topLevelMenuItems.put(TopLevelMenuItem.EDIT_UNSELECT_ALL,unselectAllMenuItem);
		unselectAllMenuItem.setId("menuUnselectAll");
		unselectAllMenuItem.setAction(UnselectAllKphAction.getInstance());

		final TIMenuItem clearKPHMenuItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.edit.clearKPH"));
		topLevelMenuItems.put(TopLevelMenuItem.EDIT_CLEAR_KPH,clearKPHMenuItem);
		clearKPHMenuItem.setId("menuClearKPH");
		clearKPHMenuItem.setAction(ClearKeyPressHistoryAction.getInstance());

		// third menu : View
		final TIMenuItem refreshViewCubeMenuItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.view.refreshView3"));
		topLevelMenuItems.put(TopLevelMenuItem.VIEW_REFRESH_VIEW3,refreshViewCubeMenuItem);
		refreshViewCubeMenuItem.setId("menuRefreshView3");
		refreshViewCubeMenuItem.setAction(SwitchMultiViewAction.getInstance());


		// The refresh item gets an accelerator and a key but no action here; an action can be
		// attached later through addTopLevelMenuAction with VIEW_REFRESH.
		final TIMenuItem refreshTIMenuItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.view.refreshEmuContents"));
		refreshTIMenuItem.setAccelerator(new KeyCodeCombination(KeyCode.R, keyCodeCtrlCombination));
		topLevelMenuItems.put(TopLevelMenuItem.VIEW_REFRESH,refreshTIMenuItem);
		refreshTIMenuItem.setId("menuRefreshEmuContents");


		final TIMenuItem getHandheldMenuItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.view.emulatorInformation"));
		getHandheldMenuItem.setAccelerator(new KeyCodeCombination(KeyCode.D, keyCodeCtrlCombination));
		topLevelMenuItems.put(TopLevelMenuItem.VIEW_HANDHELD_INFORMATION,getHandheldMenuItem);
		getHandheldMenuItem.setId("menuHandheldInformation");
		getHandheldMenuItem.setAction(GetHHInformationAction.getInstance());

		// The item starts with the show title, and refreshKPHMenuItem swaps in the hide title when
		// the key press history is expanded; the large screen, View3 and screen capture items work
		// the same way.
		showKPHTitle = Resources.STRINGS.getString("topLevelMenuItem.view.showKPH");
		hideKPHTitle = Resources.STRINGS.getString("topLevelMenuItem.view.hideKPH");
		final TIMenuItem showHideKPHMenuItem = new TIMenuItem(showKPHTitle);
		topLevelMenuItems.put(TopLevelMenuItem.VIEW_SHOWHIDE_KPH,showHideKPHMenuItem);
		showHideKPHMenuItem.setId("menuShowHideKPH");
		showHideKPHMenuItem.setAccelerator(new KeyCodeCombination(KeyCode.K, keyCodeCtrlCombination));
		showHideKPHMenuItem.setAction(ToggleKphAction.getInstance());

		showLargeScreenTitle = Resources.STRINGS.getString("topLevelMenuItem.view.showLargeScreen");
		hideLargeScreenTitle = Resources.STRINGS.getString("topLevelMenuItem.view.hideLargeScreen");
		final TIMenuItem showHideLargeDisplayMenuItem = new TIMenuItem(showLargeScreenTitle);
		topLevelMenuItems.put(TopLevelMenuItem.VIEW_SHOWHIDE_LARGESCREEN,showHideLargeDisplayMenuItem);
		showHideLargeDisplayMenuItem.setId("menuShowHideLargeDisplay");
		showHideLargeDisplayMenuItem.setAccelerator(new KeyCodeCombination(KeyCode.L, keyCodeCtrlCombination));
		showHideLargeDisplayMenuItem.setAction(ToggleLargeScreenAction.getInstance());

		showView3Title = Resources.STRINGS.getString("topLevelMenuItem.view.showView3");
		hideView3Title = Resources.STRINGS.getString("topLevelMenuItem.view.hideView3");
		final TIMenuItem showHideViewCubeMenuItem = new TIMenuItem(showView3Title);
		topLevelMenuItems.put(TopLevelMenuItem.VIEW_SHOWHIDE_VIEW3,showHideViewCubeMenuItem);
		showHideViewCubeMenuItem.setId("menuShowHideView3");
		showHideViewCubeMenuItem.setAccelerator(new KeyCodeCombination(KeyCode.DIGIT3, keyCodeCtrlCombination));
		showHideViewCubeMenuItem.setAction(ToggleView3Action.getInstance());

		showScreenCapturesTitle = Resources.STRINGS.getString("topLevelMenuItem.view.showScreenCaptures");
		hideScreenCapturesTitle = Resources.STRINGS.getString("topLevelMenuItem.view.hideScreenCaptures");
		final TIMenuItem showHideScMenuItem = new TIMenuItem(showScreenCapturesTitle);
		topLevelMenuItems.put(TopLevelMenuItem.VIEW_SHOWHIDE_SCREEN_CAPTURES,showHideScMenuItem);
		showHideScMenuItem.setId("menuShowHideScreenCaptures");
		showHideScMenuItem.setAccelerator(new KeyCodeCombination(KeyCode.E, keyCodeCtrlCombination));
		showHideScMenuItem.setAction(ToggleScreenCaptureWindowAction.getInstance());

		// create color menu
		ArrayList calculatorMenuItems = new ArrayList();
		// createColorMenuItems returns one radio item per skin id, all in one toggle group, with
		// the current faceplate preselected.
		calculatorMenuItems.addAll(createColorMenuItems());

		Menu colorMenu = new Menu(Resources.STRINGS.getString("topLevelMenuItem.view.color"));
		colorMenu.getItems().addAll(calculatorMenuItems);
		colorMenu.setId("menuColor");
		// Stored under its localized title so that refreshColorMenu can find and rebuild it later.
		topLevelMenus.put(Resources.STRINGS.getString("topLevelMenuItem.view.color"),colorMenu);

		//create emulator list menu
		calculatorMenuItems.clear();
		ToggleGroup emulatorToggleGroup = new ToggleGroup(); // every menu item will go in this group
		// One radio item is built per emulator that the plugin lists, all in one toggle group, so
		// only one model shows as checked. The item whose name equals getCurrentEmulatorModelName
		// starts selected. For example, with two emulators where the second is current, only the
		// second item is checked.
		for (String emulatorName : plugin.getListOfEmulators()) {
			ViewModeAction action = ViewModeAction.getAction(emulatorName);
			TIMenuItem item = new TIMenuItem(plugin.getEmulatorFullName(emulatorName), emulatorToggleGroup);
			item.setId("menuSelectCalculator"+emulatorName);
			item.setAction(action);
			if (plugin.getCurrentEmulatorModelName().equals(emulatorName)) {  // mark the current model menu item as checked
				((RadioMenuItem)(item.getMenuItem())).setSelected(true);
			}
			// The underlying MenuItem gets its own id, "menu" plus the emulator name, after the
			// TIMenuItem id was set.
			MenuItem menuItem = item.getMenuItem();
			menuItem.setId("menu"+emulatorName);
			calculatorMenuItems.add(menuItem);
		}

		final TIMenuItem aifMenuItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.view.alwaysInFront"),true);
		topLevelMenuItems.put(TopLevelMenuItem.ACTIONS_SET_AIF,aifMenuItem);
		aifMenuItem.setId("menuSetAIF");
		aifMenuItem.setAction(SetAIFAction.getInstance());

		// fourth menu : send/receive vars from/to the handhelds
		// create send menu items
		final TIMenuItem sendItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.actions.sendToComputer"));
		// The send, add and import items are created without actions; addTopLevelMenuAction with
		// their keys is how one is attached.
		sendItem.setId("menuSendToComputer");
		topLevelMenuItems.put(TopLevelMenuItem.ACTIONS_SEND_TO_COMPUTER,sendItem);

		// create get menu items
		final TIMenuItem getItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.actions.addFromComputer"));
		getItem.setId("menuAddFromComputer");
		topLevelMenuItems.put(TopLevelMenuItem.ACTIONS_ADD_TO_HANDHELDS,getItem);

		// create dataImport items
		final TIMenuItem dataImport = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.actions.importData"));
		topLevelMenuItems.put(TopLevelMenuItem.ACTIONS_DATA_IMPORT,dataImport);
		dataImport.setId("menuDataImport");

		// create screen captures menu list
		final TIMenuItem screenCaptureWindowsMenuItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.actions.captureScreen"));
		screenCaptureWindowsMenuItem.setAccelerator(new KeyCodeCombination(KeyCode.T, keyCodeCtrlCombination));
		topLevelMenuItems.put(TopLevelMenuItem.ACTIONS_CAPTURE_SCREEN,screenCaptureWindowsMenuItem);
		screenCaptureWindowsMenuItem.setId("menuCaptureScreen");
		screenCaptureWindowsMenuItem.setAction(ScreenCaptureWindowsAction.getInstance());

		//create data collection menu list
		final String dataCollectionTitle = Resources.STRINGS.getString("topLevelMenuItem.actions.dataCollectionSensor");
		final Menu dataCollectionMenu = new Menu(dataCollectionTitle);
		dataCollectionMenu.setId("menu"+dataCollectionTitle.replace(" ", ""));
		dataCollectionMenu.getItems().addAll(DataCollectionManager.getInstance().getMenuItems() );
		// Each time the submenu opens, its items are rebuilt from DataCollectionManager, so it
		// shows the manager's current items rather than those present at build time. Data
		// collection is disabled whenever the current workspace is not EMULATOR.
		dataCollectionMenu.setOnShowing(new EventHandler<Event>() {
			@Override
			public void handle(Event event) {
				dataCollectionMenu.getItems().clear();
				dataCollectionMenu.getItems().addAll(DataCollectionManager.getInstance().getMenuItems());
				DataCollectionManager.getInstance().setDisabled(workspaceType!=WorkspaceManagerInterface.WorkspaceType.EMULATOR);
			}
		});
		topLevelMenus.put(Resources.STRINGS.getString("topLevelMenuItem.actions.dataCollectionSensor"),dataCollectionMenu);

		// fifth menu : Save/Restore
		// create Save menu item
		final TIMenuItem saveMenuItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.actions.saveEmulatorState"));
		topLevelMenuItems.put(TopLevelMenuItem.ACTIONS_SAVE_SESSION,saveMenuItem);
		saveMenuItem.setId("menuSaveSession");
		saveMenuItem.setAction(SaveStateAction.getInstance());

		// create Load menu item
		final TIMenuItem restoreMenuItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.actions.loadEmulatorState"));
		topLevelMenuItems.put(TopLevelMenuItem.ACTIONS_LOAD_SESSION,restoreMenuItem);
		restoreMenuItem.setId("menuLoadSession");
		restoreMenuItem.setAction(LoadEmulatorStateAction.getInstance());

		// create UpdateEmulatorOS menu item
		final TIMenuItem updateEmulatorOsMenuItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.actions.updateEmulatorOS"));
		topLevelMenuItems.put(TopLevelMenuItem.ACTIONS_UPDATE_EMU_OS,updateEmulatorOsMenuItem);
		updateEmulatorOsMenuItem.setId("menuUpdateEmuOS");
		updateEmulatorOsMenuItem.setAction(UpdateEmulatorOsAction.getInstance());
		
		// create resetEmulatorMenuItem menu item
		final TIMenuItem resetEmulatorMenuItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.actions.resetEmulator"));
		topLevelMenuItems.put(TopLevelMenuItem.ACTIONS_RESET_EMULATOR,resetEmulatorMenuItem);
		resetEmulatorMenuItem.setId("menuResetEmulator");
		resetEmulatorMenuItem.setAction(ResetEmulatorAction.getInstance());

		// sixth menu : Help
		final TIMenuItem helpMenuItem = new TIMenuItem(CommonUISupportResourceBundle.BUNDLE.getString("topLevelMenuItem.help.Help"));
		topLevelMenuItems.put(TopLevelMenuItem.HELP_HELP,helpMenuItem);
		helpMenuItem.setId("menuHelp");
		helpMenuItem.setAction(HelpAction.getInstance());

		final TIMenuItem onlineHelpMenuItem = new TIMenuItem(CommonUISupportResourceBundle.BUNDLE.getString("topLevelMenuItem.help.HelpOnline"));
		topLevelMenuItems.put(TopLevelMenuItem.HELP_HELP_ONLINE,onlineHelpMenuItem);
		onlineHelpMenuItem.setId("menuHelpOnline");
		onlineHelpMenuItem.setAction(OnlineHelpAction.getInstance());


		final TIMenuItem notificationMenuItem = new TIMenuItem(CommonUISupportResourceBundle.BUNDLE.getString("topLevelMenuItem.help.checkForUpgrades"));
		topLevelMenuItems.put(TopLevelMenuItem.AUTOMATIC_NOTIFICATION,notificationMenuItem);
		notificationMenuItem.setId("menuNotificationTI");
		notificationMenuItem.setAction(NotificationAction.getInstance());

		final TIMenuItem visitActivitiesMenuItem = new TIMenuItem(CommonUISupportResourceBundle.BUNDLE.getString("topLevelMenuItem.help.visitActivities"));
		topLevelMenuItems.put(TopLevelMenuItem.HELP_VISIT_ACTIVITIES,visitActivitiesMenuItem);
		visitActivitiesMenuItem.setId("menuActivitiesExchange");
		visitActivitiesMenuItem.setAction(VisitActivitiesAction.getInstance());

		final TIMenuItem analyticsMenuItem = new TIMenuItem(CommonUISupportResourceBundle.BUNDLE.getString("topLevelMenuItem.help.analytics"));
		topLevelMenuItems.put(TopLevelMenuItem.HELP_ANALYTICS,analyticsMenuItem);
		analyticsMenuItem.setId("menuAnalytics");
		analyticsMenuItem.setAction(AnalyticsOptInAction.getInstance());

		final TIMenuItem onlineTroubleshootingMenuItem = new TIMenuItem(CommonUISupportResourceBundle.BUNDLE.getString("topLevelMenuItem.help.onlineTroubleshooting"));
		topLevelMenuItems.put(TopLevelMenuItem.HELP_ONLINE_TROUBLESHOOTING,onlineTroubleshootingMenuItem);
		onlineTroubleshootingMenuItem.setId("menuOnlineTroubleshooting");
		onlineTroubleshootingMenuItem.setAction(OnlineTroubleshootingAction.getInstance());

		final TIMenuItem contactTIMenuItem = new TIMenuItem(CommonUISupportResourceBundle.BUNDLE.getString("topLevelMenuItem.help.contactTISupport"));
		topLevelMenuItems.put(TopLevelMenuItem.HELP_CONTACT_TI_SUPPORT,contactTIMenuItem);
		// The contact item's action is set further down, depending on the isFr83 branch.
		contactTIMenuItem.setId("menuContactTISupport");

		final String aboutTitle;
		// The About title is picked from one of three resource keys according to the product key,
		// with the generic key used for any other product.
		if (ProductConstants.productKey == "MathPrint") {
			aboutTitle= Resources.STRINGS.getString("topLevelMenuItem.MathPrint.help.about");
		}
		else if (ProductConstants.productKey == "CE-T") {
			aboutTitle= Resources.STRINGS.getString("topLevelMenuItem.CET.help.about");
		}
		else {
			aboutTitle= Resources.STRINGS.getString("topLevelMenuItem.help.about");
		}
		final TIMenuItem aboutMenuItem = new TIMenuItem(aboutTitle);
		topLevelMenuItems.put(TopLevelMenuItem.HELP_ABOUT,aboutMenuItem);
		aboutMenuItem.setId("menuAboutTISmartView");
		aboutMenuItem.setAction(AboutAction.getInstance());

		Menu calculatorMenu = new Menu(Resources.STRINGS.getString("topLevelMenuItem.view.calculator"));
		calculatorMenu.getItems().addAll(calculatorMenuItems);
		calculatorMenu.setId("menuCalculatorModel");

		// The license and sign-out items exist only with a valid entitlement. The same check runs
		// again when the Help menu is filled, and that step dereferences both items, so the two
		// checks must give the same answer.
		if (LicenseController.getInstance().isEntitlementValid()) {
			licenseInfoItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.help.licenseinfo"));
			topLevelMenuItems.put(TopLevelMenuItem.HELP_LICENSE_INFO,licenseInfoItem);
			licenseInfoItem.setId("menuLicenseInfoTISmartView");
			licenseInfoItem.setAction(LicenseController.getInstance().getLicenseAction());

			logoutItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.help.signout"));
			topLevelMenuItems.put(TopLevelMenuItem.HELP_LOGOUT,logoutItem);
			logoutItem.setId("menuLogoutTISmartView");
			logoutItem.setAction(LicenseController.getInstance().getLicenseSettingsAction());
		}

		// create emulator position menu
		ToggleGroup emuPositionToggleGroup = new ToggleGroup(); // every menu item will go in this group
		// Left and right share one toggle group, so at most one emulator position is checked;
		// setEmulatorPosition sets their actions.
		leftEmulatorPositionItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.view.emulatorPosition.left"), emuPositionToggleGroup);
		leftEmulatorPositionItem.setId("menuEmulatorLeftPosition");
		rightEmulatorPositionItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.view.emulatorPosition.right"), emuPositionToggleGroup);
		rightEmulatorPositionItem.setId("menuEmulatorRightPosition");
		Menu emuPosition = new Menu(Resources.STRINGS.getString("topLevelMenuItem.view.emulatorPosition"));
		emuPosition.getItems().addAll(leftEmulatorPositionItem.getMenuItem(), rightEmulatorPositionItem.getMenuItem());

		//create toolbar position menu
		ToggleGroup toolbarPositionToggleGroup = new ToggleGroup(); // every menu item will go in this group
		// Top and bottom share one toggle group; setToolbarPosition chooses which one is checked
		// and which one carries the move action.
		topToolbarItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.view.toolbarLocation.top"), toolbarPositionToggleGroup);
		topToolbarItem.setId("menuTopToolbarPosition");
		bottomToolbarItem = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.view.toolbarLocation.bottom"), toolbarPositionToggleGroup);
		bottomToolbarItem.setId("menuBottomToolbarPosition");
		Menu toolbarPositionMenuItem = new Menu(Resources.STRINGS.getString("topLevelMenuItem.view.toolbarLocation"));
		toolbarPositionMenuItem.getItems().addAll(topToolbarItem.getMenuItem(), bottomToolbarItem.getMenuItem());
		toolbarPositionMenuItem.setId("menuToolbarPosition");

		// Syncs both radio groups with the stored layout. Both methods defer their work with
		// Platform.runLater, so the items built above exist by then. They act on the singleton,
		// which is this object when the singleton builds the menu bar.
		getInstance().setToolbarPosition(UILayoutManager.isToolbarOnTop());
		getInstance().setEmulatorPosition(UILayoutManager.isEmulatorOnLeft());


		// The Calculator menu is registered even for CE-T, where it is not added to the View menu,
		// so setCalculatorMenuDisabled can still find it by title.
		topLevelMenus.put(Resources.STRINGS.getString("topLevelMenuItem.view.calculator"),calculatorMenu);

		/* ------------------------ */
		//Add 7th menu : Resources
		/* ------------------------*/
		Menu resourcesMenu = null;
		/* -------------------- */
		//Add : 1st menu : file
		Menu fileMenu = null;
		// The File menu, holding only Exit, is built only where the environment supports it; the
		// same check decides later whether it goes on the bar.
		if (AppEnvironment.isFileMenuSupported()) {
			fileMenu = new Menu(Resources.STRINGS.getString("topLevelMenuItem.file"));
			fileMenu.getItems().addAll(exitMenuItem.getMenuItem());
			fileMenu.setId("menuFile");
		}
		/* -------------------- */
		//Add : 2nd menu : Edit
		Menu editMenu = new Menu(Resources.STRINGS.getString("topLevelMenuItem.edit"));
		editMenu.getItems().addAll(copyMenuItem.getMenuItem(), copyAsFontMenuItem.getMenuItem() );

		//Add delete from device
		if (PluginManager.getInstance().supportsCommunication()) {
			editMenu.getItems().add(deleteMenuItem.getMenuItem());
		}

		editMenu.getItems().addAll(new SeparatorMenuItem(), selectAllMenuItem.getMenuItem(), unselectAllMenuItem.getMenuItem(), new SeparatorMenuItem(), clearKPHMenuItem.getMenuItem());
		editMenu.setId("menuEdit");
		/* -------------------- */
		//Add : 3rd menu : View
		Menu viewMenu = new Menu(Resources.STRINGS.getString("topLevelMenuItem.view"));
		// The refresh and show/hide View3 items appear only when the plugin supports the view
		// cube.
		if (PluginManager.getInstance().supportsViewCube()) {
			viewMenu.getItems().add(refreshViewCubeMenuItem.getMenuItem());
		}

		// Add refresh
		if (PluginManager.getInstance().supportsCommunication()) {
			viewMenu.getItems().addAll(refreshTIMenuItem.getMenuItem(), new SeparatorMenuItem());
		}
		//Add : Show large display, Show KPH, Show view cube, Show screen captures menu items
		viewMenu.getItems().addAll(showHideLargeDisplayMenuItem.getMenuItem(), showHideKPHMenuItem.getMenuItem());
		if (PluginManager.getInstance().supportsViewCube()) {
			viewMenu.getItems().add(showHideViewCubeMenuItem.getMenuItem());
		}

		// Add the rest of the menu items
		viewMenu.getItems().addAll(showHideScMenuItem.getMenuItem(), new SeparatorMenuItem());

		// CE-T builds leave the Calculator model submenu out of the View menu.
		if(!ProductConstants.productKey.equals("CE-T")){
			viewMenu.getItems().add(calculatorMenu);
		}
		viewMenu.getItems().addAll(colorMenu, new SeparatorMenuItem());

		if (PluginManager.getInstance().supportsCommunication()) {
			viewMenu.getItems().addAll(getHandheldMenuItem.getMenuItem(), new SeparatorMenuItem());
		}
		// The View menu ends with the position submenus, then a separator, then the
		// always-in-front item.
		viewMenu.getItems().addAll(emuPosition, toolbarPositionMenuItem, new SeparatorMenuItem(), aifMenuItem.getMenuItem());
		viewMenu.setId("menuView");
		/* -------------------- */
		//Add : 4th menu : Actions
		Menu actionsMenu = new Menu(Resources.STRINGS.getString("topLevelMenuItem.actions"));
		//Send to computer, add from computer
		if (PluginManager.getInstance().supportsCommunication()) {
			actionsMenu.getItems().addAll(sendItem.getMenuItem(),getItem.getMenuItem(), new SeparatorMenuItem(), dataImport.getMenuItem(),new SeparatorMenuItem());
		}
		//Screen capture
		actionsMenu.getItems().addAll(screenCaptureWindowsMenuItem.getMenuItem(), new SeparatorMenuItem());
		//DataCollection
		if (PluginManager.getInstance().supportsCommunication()) {
			actionsMenu.getItems().addAll(dataCollectionMenu, new SeparatorMenuItem());
		}
		//Save/Restore session
		actionsMenu.getItems().addAll(saveMenuItem.getMenuItem(), restoreMenuItem.getMenuItem(), new SeparatorMenuItem());

		if (PluginManager.getInstance().supportsCommunication()) {
			actionsMenu.getItems().addAll(updateEmulatorOsMenuItem.getMenuItem(), new SeparatorMenuItem());
		}
		//Reset Emulator
		actionsMenu.getItems().addAll(resetEmulatorMenuItem.getMenuItem());
		actionsMenu.setId("menuActions");
		/* -------------------- */
		//Add : 5th menu : Help
		final ArrayList helpMenuItemsList = new ArrayList();  // general help menu items
		helpMenuItemsList.add(helpMenuItem.getMenuItem());
		helpMenuItemsList.add(onlineHelpMenuItem.getMenuItem());
		helpMenuItemsList.add(new SeparatorMenuItem());
		helpMenuItemsList.add(notificationMenuItem.getMenuItem());
		final TIMenuItem visitResourcesMenuItem;
		final boolean isFr83;
		// isFr83 is true only for product key "83" with help language EN or FR. For example, "83"
		// with DE gives false and the generic Help layout.
		if (ProductConstants.productKey.equals("83") &&
				("EN".equals(ProductConstants.getHelpLanguage()) ||
						"FR".equals(ProductConstants.getHelpLanguage()))) {
			isFr83 = true;
		}
		else {
			isFr83 = false;
		}
		// In the FR layout, the education link goes only into the Resources menu, the activities
		// item stays out of Help, and Contact opens the support page. Otherwise both links go into
		// Help and Contact uses ContactTISupportAction.
		if (isFr83 ) {
			contactTIMenuItem.setAction(OpenSupportPageAction.getInstance());
			visitResourcesMenuItem = new TIMenuItem(CommonUISupportResourceBundle.BUNDLE.getString("topLevelMenuItem.resources.visitEducationTiComFr"));
			visitResourcesMenuItem.setAction(VisitTIEducationFRAction.getInstance());
		}
		else {
			visitResourcesMenuItem = new TIMenuItem(CommonUISupportResourceBundle.BUNDLE.getString("topLevelMenuItem.help.visitEducationTiCom"));
			visitResourcesMenuItem.setAction(VisitTIEducationAction.getInstance());
			helpMenuItemsList.add(visitResourcesMenuItem.getMenuItem());
			helpMenuItemsList.add(visitActivitiesMenuItem.getMenuItem());
			contactTIMenuItem.setAction(ContactTISupportAction.getInstance());
		}
		// Registered after the branch so that HELP_VISIT_EDUCATION_TI_COM maps to whichever
		// variant was built.
		topLevelMenuItems.put(TopLevelMenuItem.HELP_VISIT_EDUCATION_TI_COM,visitResourcesMenuItem);
		visitResourcesMenuItem.setId("menuEducationTI");

		helpMenuItemsList.add(onlineTroubleshootingMenuItem.getMenuItem());

		helpMenuItemsList.add(new SeparatorMenuItem());
		helpMenuItemsList.add(analyticsMenuItem.getMenuItem());
		helpMenuItemsList.add(new SeparatorMenuItem());
		helpMenuItemsList.add(contactTIMenuItem.getMenuItem());
		helpMenuItemsList.add(new SeparatorMenuItem());
		helpMenuItemsList.add(aboutMenuItem.getMenuItem());

		final Menu helpMenu = new Menu(Resources.STRINGS.getString("topLevelMenuItem.help"));
		// helpMenuItems keeps the Help menu's live item list, so later additions and removals
		// through it change the menu itself.
		helpMenuItems = helpMenu.getItems();
		helpMenuItems.addAll(helpMenuItemsList);
		helpMenu.setId("menuTISVCEHelp");

		if (LicenseController.getInstance().isEntitlementValid()) {
			// The license entries are appended after About, with a separator before each of the
			// two items.
			helpMenuItems.addAll(helpMenuItems.size(), Arrays.asList(new SeparatorMenuItem(), licenseInfoItem.getMenuItem(), new SeparatorMenuItem(), logoutItem.getMenuItem()));
		}

		// MathPrint drops the activities item; removing an item that is not in the list leaves the
		// list unchanged.
		if (ProductConstants.productKey.equals("MathPrint")) {
			helpMenuItems.remove(visitActivitiesMenuItem.getMenuItem());
		}

		/* -------------------- */
		//7th menu : Resources
		if (isFr83) {
			// The Resources menu holds teacher space, the education link, maths tutorials and
			// Python codes, in that order.
			resourcesMenu = new Menu(CommonUISupportResourceBundle.BUNDLE.getString("topLevelMenuItem.ressources"));
			resourcesMenu.setId("menuResources");

			TIMenuItem espaceEnseignant = new TIMenuItem(CommonUISupportResourceBundle.BUNDLE.getString("topLevelMenuItem.resources.espaceEnseignant"));
			topLevelMenuItems.put(TopLevelMenuItem.HELP_FR_ESPACE_ENSEIGNANT,espaceEnseignant);
			espaceEnseignant.setId("menuEspaceEnseignant");
			espaceEnseignant.setAction(EspaceEnseignantAction.getInstance());

			TIMenuItem tutosMathsMenu = new TIMenuItem(CommonUISupportResourceBundle.BUNDLE.getString("topLevelMenuItem.resources.lesTutosMaths"));
			topLevelMenuItems.put(TopLevelMenuItem.HELP_FR_LES_TUTOS_MATHS,tutosMathsMenu);
			tutosMathsMenu.setId("menuLesTutosMaths");
			tutosMathsMenu.setAction(LesTutosMathsAction.getInstance());

			TIMenuItem tiCodesPythonMenu = new TIMenuItem(CommonUISupportResourceBundle.BUNDLE.getString("topLevelMenuItem.resources.tiCodesPython"));
			topLevelMenuItems.put(TopLevelMenuItem.HELP_FR_TI_CODES_PYTHON,tiCodesPythonMenu);
			tiCodesPythonMenu.setId("menuTICodesPython");
			tiCodesPythonMenu.setAction(TICodesPythonAction.getInstance());

			resourcesMenu.getItems().addAll(espaceEnseignant.getMenuItem(), visitResourcesMenuItem.getMenuItem(), tutosMathsMenu.getMenuItem(),
					tiCodesPythonMenu.getMenuItem());
		}

		/* -------------------------------------- */
		//Add all menus: FILE, EDIT, VIEW, ACTIONS, RESOURCES, HELP
		List<Menu> lMenuList = new ArrayList<>();

		if (AppEnvironment.isFileMenuSupported()) {
			lMenuList.add(fileMenu);
		}
		lMenuList.add(editMenu);
		lMenuList.add(viewMenu);
		lMenuList.add(actionsMenu);
		if (isFr83) {
			lMenuList.add(resourcesMenu);
		}

		lMenuList.add(helpMenu);
		menuBar.getMenus().addAll(lMenuList);
		/* -------------------------------------- */
		if (AppEnvironment.isMac()) {
			// On macOS the menus move to the system menu bar instead of the window.
			menuBar.setUseSystemMenuBar(true);
		}

		// Registers a transaction queue listener tied to this object; each call of createMenuBar
		// adds another one.
		TransactionManager.getInstance().addTransactionQueueListener(new TransactionQueueLockListener(this));

		return menuBar;
	}

	// Colored Emulators Menu Item
	private static MenuItem createColorMenuItem(String name, ToggleGroup toggleGroup, PluginManager plugin) {
		// The skin action is looked up by name, and the title key is
		// "topLevelMenuItem.view.color." plus the name, so each skin id needs a matching resource
		// entry.
		EmulatorSkinAction colorAction = EmulatorSkinAction.getAction(name);
		TIMenuItem item = new TIMenuItem(Resources.STRINGS.getString("topLevelMenuItem.view.color." + name), toggleGroup);
		item.setId("menuViewColor");
		item.setAction(colorAction);
		MenuItem menuItem = item.getMenuItem();
		menuItem.setId("menu" + name);
		// Only the item whose name equals the current faceplate starts selected. The cast relies
		// on an item built with a toggle group wrapping a RadioMenuItem.
		if (name.equals(plugin.getCurrentEmulatorFaceplate())) {// mark the current color menu item as checked
			((RadioMenuItem) menuItem).setSelected(true);
		}

		return menuItem;
	}


	public final void refreshEditMenuItems() {
		final Collection<ViewModeAction> viewActions = ViewModeAction.getActions();
		for (final ViewModeAction modeAction : viewActions) {
			// A model switch is disabled while a transaction locks the workspace, outside the
			// emulator workspace, or while a View3 multiview run is ongoing; it is enabled only
			// when all three are false.
			modeAction.setDisabled(transactionInProgress || (workspaceType != WorkspaceManagerInterface.WorkspaceType.EMULATOR) || (View3MultiviewManager.getInstance().isOngoing()));
		}
		// Reset uses the same three conditions as the model switch actions.
		ResetEmulatorAction.getInstance().setDisabled(transactionInProgress || (workspaceType != WorkspaceManagerInterface.WorkspaceType.EMULATOR) || (View3MultiviewManager.getInstance().isOngoing()));
		refreshDeviceMenuItems();
	}

	public final void refreshDeviceMenuItems() {
		// Save and load need the emulator workspace and plugin support for user state files; the
		// transaction lock plays no part here.
		SaveStateAction.getInstance().setDisabled((workspaceType != WorkspaceManagerInterface.WorkspaceType.EMULATOR) || (!PluginManager.getInstance().supportsUserStatefiles()));
		LoadEmulatorStateAction.getInstance().setDisabled((workspaceType != WorkspaceManagerInterface.WorkspaceType.EMULATOR) || (!PluginManager.getInstance().supportsUserStatefiles()));
		// The OS update needs the emulator workspace and an ELG emulator.
		UpdateEmulatorOsAction.getInstance().setDisabled((workspaceType != WorkspaceManagerInterface.WorkspaceType.EMULATOR) || (!PluginManager.getInstance().isELGEmulator()));
	}

	private void refreshSpecialMenuItems() {
		final Collection<EmulatorSkinAction> skinActions = EmulatorSkinAction.getActions();
		for (final EmulatorSkinAction skinAction : skinActions) {
			// Skins follow only the lock and the workspace; unlike the model actions, they ignore
			// an ongoing multiview run.
			skinAction.setDisabled(transactionInProgress || (workspaceType != WorkspaceManagerInterface.WorkspaceType.EMULATOR));
		}
	}

	/**
	 *  Enables or disables all the menu items. The menu items are state dependent, as the state
	 *  of the model changes, so does that the state (enable/disable) of the menu items
	 */
	protected final void refreshAllMenuItems() {
		// Runs refreshEditMenuItems, which also covers the device items, then the skins, then the
		// View3 item with the visibility UILayoutManager reports now.
		refreshEditMenuItems();
		refreshSpecialMenuItems();
		refreshView3MenuItem(UILayoutManager.isView3Visible());
	}

	/**
	 * Remembers the emulator model now shown as the one to start with next time
	 */
	public final void savePreferences() {
		// Only the model name is saved, under Workspace.lastUsedEmulator.name.
		PreferenceReader.setPreference("Workspace.lastUsedEmulator.name", PluginManager.getInstance().getCurrentEmulatorModelName());
	}

	/**
	 * Locks the workspace and refreshes the menu items accordingly
	 */
	protected final void lockWorkspace() {
		// The flag is set before the refreshes so that every one of them reads the locked state;
		// this method never clears it.
		transactionInProgress = true;
		refreshEditMenuItems();
		refreshSpecialMenuItems();
		refreshView3MenuItem(UILayoutManager.isView3Visible());
	}

	/**
	 *  Switches to the workspace specified by {@code workspaceType}. This is the preferred way to
	 *  set the user interface to the {@code Emulator} or {@code Device_Explorer} workspace
	 *
	 * @param   workspaceType  the new workspace to switch to
	 */
	public void switchToWorkspace(WorkspaceManagerInterface.WorkspaceType workspaceType) {
		// The new type is stored and the menus refreshed before any prompt, so those refreshes
		// read the requested type.
		this.workspaceType = workspaceType;
		refreshEditMenuItems();
		refreshSpecialMenuItems();

		switch (workspaceType) {
			case EMULATOR: {
				// Entering the emulator while a transaction runs asks the user first, unless
				// ignoreSelectionChange marks the selection as one this method made itself.
				if (transactionInProgress && !ignoreSelectionChange) {
					String[] cancelChangeRadioButtons = {
							Resources.STRINGS.getString("changeWorkspaceDialog.btnNoChange"),
							"butnCancel",
							Resources.STRINGS.getString("changeWorkspaceDialog.btnChange"),
							"butnDiscard" };
					// Tab 1 is reselected before the dialog opens, so the device explorer stays on
					// screen while the user decides.
					workspaceTabPane.getSelectionModel().select(1);
					int choice = PromptDialog.showMutipleChoiceDialog(
							Resources.STRINGS.getString("changeWorkspaceDialog.title"),
							Resources.STRINGS.getString("changeWorkspaceDialog.message"),
							"paneDiscardClipboard", cancelChangeRadioButtons,
							new Image(getClass().getResource("/com/ti/et/elg/commonUISupport/icons/dialog_warning.png").toExternalForm()));


					// Choice 1 goes ahead with the switch. The first connected device, if there is
					// one, has its transaction marked canceled, and a cancel-in-progress dialog is
					// prepared.
					if (choice == 1) {
						TIDevice selectedDevice = null;
						if (DeviceExplorerFactory.getDeviceList().getConnectedDevices().size() > 0) {
							selectedDevice = DeviceExplorerFactory.getDeviceList().getConnectedDevices().get(0);
						}
						if (selectedDevice != null) {
							DeviceExplorerFactory.getDeviceList().findDeviceHolder(selectedDevice).setTransactionCanceled(true);
						}
						GenericMessageDialog cancelDialog = new GenericMessageDialog();
						cancelDialog.init("/com/ti/et/smartview/dialogs/cancelInProgressDialog.fxml");

						// When the queue empties, this listener selects tab 0 with the guard flag
						// raised, closes the dialog and unregisters itself, so it acts only once.
						final TransactionQueueListener transactionListener = new TransactionQueueListener() {
							public void transactionQueueEmpty(TIDevice device) {
								ignoreSelectionChange = true;
								workspaceTabPane.getSelectionModel().select(0);
								ignoreSelectionChange = false;
								cancelDialog.close();
								TransactionManager.getInstance().removeTransactionQueueListener(this);
							}

							public void transactionQueueNonEmpty(TIDevice device) {
								return;
							}
						};

						// With no connected device, or no active transaction, there is nothing to
						// wait for, so tab 0 is selected at once and the dialog is never shown.
						if (selectedDevice == null || !TransactionManager.getInstance().hasActiveTransactions()) {
							ignoreSelectionChange = true;
							workspaceTabPane.getSelectionModel().select(0);
							ignoreSelectionChange = false;
							cancelDialog.close();
							TransactionManager.getInstance().removeTransactionQueueListener(transactionListener);
						} else {
							// Otherwise the listener is registered before the dialog is shown, and
							// the switch to tab 0 waits until the queue empties.
							TransactionManager.getInstance().addTransactionQueueListener(transactionListener);
							cancelDialog.show();
						}
					}
					else {
						// Any other choice keeps the device explorer, so the smart pad key filters
						// are removed.
						removeSmartPadEventHandler();
					}
				}
				else {
					// With no running transaction, or on a selection this method made itself, the
					// smart pad filters are added to the main stage.
					addSmartPadEventHandler();
				}
				break;
			}

			case DEVICE_EXPLORER: {

				// Tolerates a call made before setUIWorkspaceSelector. Selecting only when tab 1
				// is not already selected avoids a needless index change.
				if (workspaceTabPane != null) {
					if (!workspaceTabPane.getSelectionModel().isSelected(1)) {
						workspaceTabPane.getSelectionModel().select(1);
					}
				}
				removeSmartPadEventHandler();
				break;
			}
		}
	}


	/**
	 *  Binds the ui workspace selector {@code mainTabPane} to the event listener
	 *
	 * @param   mainTabPane  the TabPane object representing the tab pane
	 */
	public void setUIWorkspaceSelector(TabPane mainTabPane) {
		// A null pane is ignored and the current binding is kept.
		if (mainTabPane == null) {
			return;
		}

		// Unhooks from the previous pane so that only index changes of the current pane reach
		// changed.
		if (this.workspaceTabPane != null) {
			this.workspaceTabPane.getSelectionModel().selectedIndexProperty().removeListener(this);
		}

		this.workspaceTabPane = mainTabPane;
		this.workspaceTabPane.getSelectionModel().selectedIndexProperty().addListener(this);
	}

	/**
	 *  Returns the TIMenuItem associated with the top level menu item passed in
	 *
	 * @return    the TIMenuItem object associated with the top level menu item
	 */
	public TIMenuItem getMenuItem(TopLevelMenuItem item) {
		// A null key, or an item that createMenuBar did not register, gives null.
		TIMenuItem menuItem = null;
		if (item != null) {
			menuItem = (TIMenuItem) topLevelMenuItems.get(item);
		}
		return menuItem;
	}

	/**
	 *  Add a key navigation handler
	 *
	 * @param   workspaceKey  the workspace tab index
	 * @param   handler  the handler, or {@code null} to remove it
	 */
	public final void setKeyNavigationHandler(Integer workspaceKey, UIKeyNavigationEventHandler handler) {
		// Passing null removes the handler for that index. A new handler starts enabled only if
		// its index is selected now; for example, registering for 1 while tab 0 is selected leaves
		// it disabled until changed switches to 1. This branch needs setUIWorkspaceSelector to
		// have been called.
		if (handler == null) {
			keyNavigationHandlers.remove(workspaceKey);
		}
		else {
			keyNavigationHandlers.put(workspaceKey, handler);
			handler.setEnabled(workspaceTabPane.getSelectionModel().selectedIndexProperty().getValue().equals(workspaceKey));
		}
	}

	/**
	 *  Sets the default UI navigator
	 *
	 * @param   uiNavigator  an instance of a UINavigator object
	 */
	public void setUINavigator(UINavigator uiNavigator) {
	}


	public UINavigator getUINavigator() {
		return null;
	}


	/**
	 *  Manage the Edit menu
	 *
	 * @param keyPressHistoryRowCount number of rows in the tree or list
	 * @param keyPressHistorySelectedCount number of selected rows
	 */
	public void refreshEditMenu(int keyPressHistoryRowCount, int keyPressHistorySelectedCount) {

		// Copy, copy as font and unselect all need at least one selected row. Select all is
		// disabled when every row is already selected or the list is empty: 5 rows with 5 selected
		// disables it, and 5 with 2 selected enables it. Clear needs at least one row.
		CopyKeyPressHistoryAction.getInstance().setDisabled(keyPressHistorySelectedCount == 0);
		CopyKeyPressHistoryAsFontAction.getInstance().setDisabled(keyPressHistorySelectedCount == 0);
		UnselectAllKphAction.getInstance().setDisabled(keyPressHistorySelectedCount == 0);
		SelectAllKPHAction.getInstance().setDisabled((keyPressHistoryRowCount == keyPressHistorySelectedCount) || (keyPressHistoryRowCount == 0));
		ClearKeyPressHistoryAction.getInstance().setDisabled(keyPressHistoryRowCount == 0);
	}



	public void refreshKPHMenuItem(boolean isKeyPressHistoryExpanded) {
		// Needs the item registered by createMenuBar. The title reads hide while the history is
		// expanded and show otherwise.
		if (isKeyPressHistoryExpanded == true) {
			((TIMenuItem) topLevelMenuItems.get(TopLevelMenuItem.VIEW_SHOWHIDE_KPH)).setTitle(hideKPHTitle);
		}
		else {
			((TIMenuItem) topLevelMenuItems.get(TopLevelMenuItem.VIEW_SHOWHIDE_KPH)).setTitle(showKPHTitle);
		}
	}

	/**
	 * Same scheme as the key press history item, using the large screen titles.
	 */
	public void refreshLargeScreenMenuItem(boolean isLargeDisplayExpanded) {
		if (isLargeDisplayExpanded == true) {
			((TIMenuItem) topLevelMenuItems.get(TopLevelMenuItem.VIEW_SHOWHIDE_LARGESCREEN)).setTitle(hideLargeScreenTitle);
		}
		else {
			((TIMenuItem) topLevelMenuItems.get(TopLevelMenuItem.VIEW_SHOWHIDE_LARGESCREEN)).setTitle(showLargeScreenTitle);
		}
	}

	public void refreshView3MenuItem(boolean isViewCubeExpanded) {
		TIMenuItem view3MenuItem = (TIMenuItem) topLevelMenuItems.get(TopLevelMenuItem.VIEW_SHOWHIDE_VIEW3);
		// the item is made by createMenuBar, which runs after the first refresh
		if (view3MenuItem != null) {
			if (isViewCubeExpanded == true) {
				view3MenuItem.setTitle(hideView3Title);
			}
			else {
				view3MenuItem.setTitle(showView3Title);
			}
		}

		// Switching the multiview needs the cube visible, no run ongoing, the manager not
		// disabled, no lock, and the emulator workspace; any one failing disables it.
		boolean isDisabled = !(isViewCubeExpanded)
				|| View3MultiviewManager.getInstance().isOngoing()
				|| View3MultiviewManager.getInstance().isDisabled()
				|| transactionInProgress
				|| (workspaceType != WorkspaceManagerInterface.WorkspaceType.EMULATOR);
		SwitchMultiViewAction.getInstance().setDisabled(isDisabled);
	}


	public void refreshHideShowSCMenuItem(boolean isScExpanded) {
		// Needs the item registered by createMenuBar; the title reads hide while the screen
		// captures are shown.
		if (isScExpanded == true) {
			((TIMenuItem) topLevelMenuItems.get(TopLevelMenuItem.VIEW_SHOWHIDE_SCREEN_CAPTURES)).setTitle(hideScreenCapturesTitle);
		}

		else {
			((TIMenuItem) topLevelMenuItems.get(TopLevelMenuItem.VIEW_SHOWHIDE_SCREEN_CAPTURES)).setTitle(showScreenCapturesTitle);
		}
	}


	/**
	 *  Disables or enables the Calculator menu in the "View" menu
	 *
	 * @param   isDisabled  {@code true} to disable, {@code false} to enable
	 */
	public final void setCalculatorMenuDisabled(boolean isDisabled) {
		// Found by its localized title; this needs createMenuBar to have stored the Calculator
		// menu first.
		Menu calculatorMenu = (Menu) topLevelMenus.get(Resources.STRINGS.getString("topLevelMenuItem.view.calculator"));
		calculatorMenu.setDisable(isDisabled);

		// Switching the multiview is disabled along with the menu, and also whenever the View3
		// panel is hidden.
		SwitchMultiViewAction.getInstance().setDisabled(isDisabled || (UILayoutManager.isView3Visible() == false));

		// The view cube controller is put into INPROGRESS on every call, whether disabling or
		// enabling.
		ViewCubeController.getInstance().setState(ViewCubeController.ViewCubeState.INPROGRESS);
	}


	/**
	 *  Returns an instance to this class
	 */
	public static SmartViewWorkspaceManager getInstance() {
		// Creation happens lazily under a class lock, so concurrent first calls get one shared
		// instance.
		synchronized (SmartViewWorkspaceManager.class) {
			if (instance == null) {
				instance = new SmartViewWorkspaceManager();
			}
			return instance;
		}
	}

	public void addSmartPadEventHandler(){
		if (smartPadKeyPressedHandler != null) {
			// Event filters on the main stage see key events before the focused node does, so the
			// smart pad handlers get keys typed anywhere in the window.
			ProductConstants.getMainStage().addEventFilter(KeyEvent.KEY_PRESSED, smartPadKeyPressedHandler);
			ProductConstants.getMainStage().addEventFilter(KeyEvent.KEY_RELEASED, smartPadKeyReleasedHandler);

		}
	}

	public void removeSmartPadEventHandler() {
		if (smartPadKeyPressedHandler != null) {
			// Removes the same handler objects that addSmartPadEventHandler added.
			ProductConstants.getMainStage().removeEventFilter(KeyEvent.KEY_PRESSED, smartPadKeyPressedHandler);
			ProductConstants.getMainStage().removeEventFilter(KeyEvent.KEY_RELEASED, smartPadKeyReleasedHandler);
		}
	}


	public void changed(ObservableValue<? extends Number> observable, Number oldTabIndex, Number newTabIndex) {

		// Ignores notifications in which the index did not actually change.
		if (oldTabIndex.equals(newTabIndex)) {
			return;
		}

		// Keys are the Integer tab indexes passed to setKeyNavigationHandler. The old tab's
		// navigation is turned off before the new one is turned on.
		UINavigator fromUINavigator = (UINavigator) keyNavigationHandlers.get(oldTabIndex);
		if (fromUINavigator != null) {
			fromUINavigator.disable();
		}

		UINavigator toUINavigator = (UINavigator) keyNavigationHandlers.get(newTabIndex);
		if (toUINavigator != null) {
			toUINavigator.enable();
			// Focus moves later on the FX thread, after the tab change has been processed.
			Platform.runLater(new WorkspaceTabFocusRunnable(this, toUINavigator));
		}
	}


	/**
	 * Updates the "Toolbar Position" radio buttons to the given toolbar position
	 */
	public final void setToolbarPosition(final boolean isTop) {

		// Deferred to the FX thread. If the items do not exist yet, which is the case before
		// createMenuBar, the update is skipped.
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				if (topToolbarItem == null || bottomToolbarItem == null)
					return;

				// The checked position carries no action and the other carries the move action, so
				// only picking the other position moves the toolbar. For example, isTop true
				// leaves Top checked with no action and gives Bottom MoveToolBarAction.
				if (isTop) {
					topToolbarItem.setAction(null);
					bottomToolbarItem.setAction(MoveToolBarAction.getInstance());

				} else {
					topToolbarItem.setAction(MoveToolBarAction.getInstance());
					bottomToolbarItem.setAction(null);
				}

				MenuItem menuItem = isTop ? topToolbarItem.getMenuItem() : bottomToolbarItem.getMenuItem();
				((RadioMenuItem)(menuItem)).setSelected(true);
			}
		});
	}

	public final void setEmulatorPosition(final boolean isLeft) {

		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				if (leftEmulatorPositionItem == null || rightEmulatorPositionItem == null)
					return;

				// Same scheme as the toolbar: isLeft false checks Right with no action and gives
				// Left MoveWorkspaceTabAction.
				if (isLeft) {
					leftEmulatorPositionItem.setAction(null);
					rightEmulatorPositionItem.setAction(MoveWorkspaceTabAction.getInstance());

				} else {
					leftEmulatorPositionItem.setAction(MoveWorkspaceTabAction.getInstance());
					rightEmulatorPositionItem.setAction(null);
				}

				MenuItem menuItem = isLeft ? leftEmulatorPositionItem.getMenuItem() : rightEmulatorPositionItem.getMenuItem();
				((RadioMenuItem) (menuItem)).setSelected(true);
			}
		});
	}

	static boolean isAltKey(KeyEvent ke) {

		KeyCode keyCode = ke.getCode();
		// True for the Alt or AltGr key itself, or for any key pressed while Alt is held, such as
		// Alt+F.
		if (keyCode == KeyCode.ALT || keyCode == KeyCode.ALT_GRAPH ||  ke.isAltDown()){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * @return true when the key goes to the key press history, which has the focus and handles its own keys
	 */
	static boolean isKeyPressHistoryKey(KeyEvent ke) {

		// Walks up the parent chain from the event target; reaching the key press history root
		// means the key belongs to it. A target that is not a Node, or a chain that ends without
		// meeting the root, gives false.
		Node kph = EmulatorServiceLocator.getKeyPressHistory().getRootNode();
		for (Object node = ke.getTarget(); node instanceof Node; node = ((Node) node).getParent()) {
			if (node == kph) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return workspace locked state
	 */
	public final boolean isLocked() {
		// Reports transactionInProgress, which lockWorkspace sets.
		return transactionInProgress;
	}


	/**
	 * Method that is used to disable (or enable) all Controls in current Workspace
	 * @param disabled : When true, it will be disabled, when false it will be enabled
	 */
	public final void setControlsDisabled(boolean disabled){
		// Runs later on the FX thread, so callers need not be on it. With communication support it
		// also toggles tab 1 and the data collection menu, which needs setUIWorkspaceSelector and
		// createMenuBar to have run.
		Platform.runLater(() -> {
		    ResetEmulatorAction.getInstance().setDisabled(disabled);
		    ScreenCaptureWindowsAction.getInstance().setDisabled(disabled);
		    ToggleLargeScreenAction.getInstance().setDisabled(disabled);
		    ToggleScreenCaptureWindowAction.getInstance().setDisabled(disabled);
            EmulatorSkinAction.getActions().stream().forEach(skin -> {skin.setDisabled(disabled);});
		    ViewModeAction.getActions().stream().forEach(viewMode -> {viewMode.setDisabled(disabled);});
            if(PluginManager.getInstance().supportsCommunication()) {
            	workspaceTabPane.getTabs().get(1).setDisable(disabled);
        		((Menu)topLevelMenus.get(Resources.STRINGS.getString("topLevelMenuItem.actions.dataCollectionSensor"))).setDisable(disabled);
        	}
			SwitchMultiViewAction.getInstance().setDisabled(disabled);
		});
	}


	private ArrayList<MenuItem> createColorMenuItems(){
		ArrayList<MenuItem> calculatorMenuItems = new ArrayList<>();
		// A new toggle group on each call keeps the rebuilt items from sharing a group with
		// earlier ones.
		ToggleGroup emuFacePlateToggleGroup = new ToggleGroup();
		for (String name : EmulatorSkinAction.getSkinIds()) {
			calculatorMenuItems.add(createColorMenuItem(name, emuFacePlateToggleGroup, PluginManager.getInstance()));
		}
		return calculatorMenuItems;
	}

	protected final void refreshColorMenu( ) {
		Menu colorMenu = (Menu) topLevelMenus.get(Resources.STRINGS.getString("topLevelMenuItem.view.color"));
		// Does nothing before createMenuBar has stored the Color menu. Otherwise the items are
		// rebuilt so that the checked one matches the current faceplate.
		if (colorMenu != null) {
			colorMenu.getItems().clear();
			ArrayList<MenuItem> calculatorMenuItems = createColorMenuItems();
			colorMenu.getItems().addAll(calculatorMenuItems);
			// After the rebuild every skin action is disabled; refreshSpecialMenuItems or
			// setControlsDisabled(false) can enable them again.
			EmulatorSkinAction.getActions().stream().forEach(skin -> {skin.setDisabled(true);});
		}
	}

}

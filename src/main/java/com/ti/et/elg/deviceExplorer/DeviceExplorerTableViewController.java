package com.ti.et.elg.deviceExplorer;

import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.action.TIMenuItem;
import com.ti.et.elg.commonUISupport.overlayPanes.OverlayStackPaneBase;
import com.ti.et.elg.commonUISupport.prompt.PromptResult;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.deviceExplorer.actions.DeviceExplorerActionManager;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;
import com.ti.et.elg.deviceExplorer.transaction.GetDirectoryTransaction;
import com.ti.et.elg.transactionManager.TransactionManager;
import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.log.Logger2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.input.DragEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

/**
 * The contents table of the Device Explorer: the variables of the current device with their name, type, size and
 * location, a selection that can be dragged out, files dropped onto it sent to the device and a context menu.
 */
public class DeviceExplorerTableViewController {

	/**
	 * Tag under which this controller writes to the log.
	 */
	private static final String LOG_TAG = DeviceExplorerTableViewController.class.getSimpleName();

	@FXML TableView<TableViewData> tableContent;
	@FXML private TableColumn<TableViewData, NameTIVar> columnName;
	@FXML private TableColumn<TableViewData, String> columnType;
	@FXML private TableColumn<TableViewData, SizeTIVar> columnSize;
	@FXML private TableColumn<TableViewData, String> columnLocation;

	ContextMenu contextMenu = new ContextMenu();

	/** the device whose contents are shown */
	TIDevice currentDevice;

	/** handles the dropped images and web contents, which are no files a device takes */
	EventHandler<DragEvent> dropEventHandler = (event) -> new InvalidFilesNotificationPrompt().showPrompt(new PromptResult(-1));

	/**
	 * Mouse and drag state shared with the table's mouse and drag handlers. preSelectedRows holds
	 * the selected rows as they were before a press changed them, and is null once the press is
	 * handled.
	 */
	boolean dragInProgress;
	boolean mousePressed;
	boolean selectionHandled = true;
	TIVar[] draggedVars;
	int pressedIndex;
	int[] preSelectedRows;
	ObservableList<Integer> selectedIndices;
	ObservableList<TableViewData> selectedTableData;

	/** true while the contents of the current device are read */
	private final BooleanProperty refreshing = new SimpleBooleanProperty(false);

	private OverlayStackPaneBase parentPane;
	private DeviceExplorerController controller;

	/**
	 * Loads the table and sets up its columns, placeholder, selection, mouse, keyboard and drag handling.
	 */
	public void init(DeviceExplorerController controller) {
		this.controller = controller;
		try {
			// The FXML load must come first: it fills the @FXML fields that every line below uses.
			FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/com/ti/et/elg/deviceExplorer/DeviceExplorerTableView.fxml"));
			fxmlLoader.setClassLoader(DeviceExplorerTableViewController.class.getClassLoader());
			fxmlLoader.setResources(DeviceExplorerResourceBundle.BUNDLE);
			fxmlLoader.setController(this);
			fxmlLoader.load();
		}
		catch (IOException e) {
			Logger2.error(LOG_TAG, "init", e);
		}

		tableContent.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		// Both are live views of the selection model, so the handlers always read the current
		// selection through them.
		selectedIndices = tableContent.getSelectionModel().getSelectedIndices();
		selectedTableData = tableContent.getSelectionModel().getSelectedItems();

		columnName.setCellValueFactory((cell) -> new ReadOnlyObjectWrapper<NameTIVar>(cell.getValue().getName()));
		columnName.setCellFactory(new NameCellFactory());
		columnName.setComparator(new NameTIVarComparator());
		columnType.setCellValueFactory((cell) -> new ReadOnlyObjectWrapper<String>(cell.getValue().getType()));
		columnSize.setCellValueFactory((cell) -> new ReadOnlyObjectWrapper<SizeTIVar>(cell.getValue().getSize()));
		columnSize.setCellFactory(new SizeCellFactory());
		columnSize.setComparator(new SizeTIVarComparator());
		columnLocation.setCellValueFactory((cell) -> new ReadOnlyObjectWrapper<String>(cell.getValue().getLocation()));

		Text placeholderRefreshing = new Text(DeviceExplorerResourceBundle.BUNDLE.getString("contentTable.placeholder.refreshing"));
		Text placeholderEmpty = new Text(DeviceExplorerResourceBundle.BUNDLE.getString("contentTable.placeholder.empty"));
		// The empty text is the starting placeholder; the listener swaps in the refreshing text
		// while refreshing is true.
		tableContent.setPlaceholder(placeholderEmpty);
		refreshing.addListener(new RefreshingPlaceholderListener(this, placeholderRefreshing, placeholderEmpty));

		// On every selection change each row's name is marked selected or not, which the NameCell
		// listeners turn into font and icon changes. The actions are updated too, since what they
		// allow depends on the selection.
		selectedTableData.addListener((ListChangeListener<TableViewData>) (change) -> {
			for (TableViewData data : tableContent.getItems()) {
				data.getName().setIsSelected(selectedTableData.contains(data));
			}
			DeviceExplorerActionManager.getInstance().updateActions();
		});

		tableContent.setContextMenu(contextMenu);
		// The filter sees the press before the rows change the selection, so it can remember the
		// old selection. The handler set below sees the same press after the selection has
		// changed.
		tableContent.addEventFilter(MouseEvent.MOUSE_PRESSED, new TableMousePressedFilter(this));
		tableContent.setOnMousePressed(new TableMousePressedHandler(this));
		tableContent.setOnMouseReleased(new TableMouseReleasedHandler(this));
		// Only on Mac is a Control click turned into the context menu here.
		if (AppEnvironment.isMac()) {
			tableContent.setOnMouseClicked(new MacContextMenuClickHandler(this));
		}
		tableContent.setOnKeyReleased(new BackspaceDeleteHandler());
		tableContent.setOnDragDetected(new TableDragDetectedHandler(this));
		tableContent.setOnDragOver(new TableDragOverHandler(this));
		tableContent.setOnDragDropped(new TableDragDroppedHandler(this));
	}

	public void setDeleteAction(TIAction action) {
		addContextMenuItem(contextMenu, "contextMenuItem.delete", "menuDelete", action);
	}

	public void setSendToComputerAction(TIAction action) {
		addContextMenuItem(contextMenu, "contextMenuItem.sendToComputer", "menuSendToComputer", action);
	}

	public void setDeviceRefreshAction(TIAction action) {
		addContextMenuItem(contextMenu, "contextMenuItem.refresh", "menuRefresh", action);
	}

	public void setSelectAllAction(TIAction action) {
		addContextMenuItem(contextMenu, "contextMenuItem.selectAll", "menuSelectAll", action);
	}

	public void setSendToHHAction(TIAction action) {
		addContextMenuItem(contextMenu, "contextMenuItem.sendToHandhelds", "menuSendToHandhelds", action);
	}

	/**
	 * Adds to the menu an item bound to the action, with the text of the key and the id
	 */
	static void addContextMenuItem(ContextMenu menu, String key, String id, TIAction action) {
		TIMenuItem menuItem = new TIMenuItem(DeviceExplorerResourceBundle.BUNDLE.getString(key));
		menuItem.getMenuItem().setId(id);
		menuItem.setAction(action);
		menu.getItems().add(menuItem.getMenuItem());
	}

	/**
	 * Shows the contents of the device, or the nothing connected pane when there is no device.
	 * @param device the device to show, or null
	 */
	public void setCurrentDevice(TIDevice device) {
		currentDevice = device;
		// The old rows are cleared before anything else, so nothing from the previous device stays
		// visible while the new contents are read.
		tableContent.getItems().clear();
		if (device == null) {
			parentPane.showPane(DeviceExplorerFactory.getNothingConnectedPane().getRootNode());
		}
		else {
			DeviceExplorerFactory.getNothingConnectedPane().hidePane(DeviceExplorerFactory.getNothingConnectedPane().getRootNode());
			refreshCurrentTIDevice();
		}
		DeviceExplorerActionManager.getInstance().updateActions();
	}

	public TIDevice getCurrentDevice() {
		return currentDevice;
	}

	/**
	 * Reads the contents of the current device again.
	 */
	public void refreshCurrentTIDevice() {
		if (currentDevice != null) {
			// The refresh-needed flag is cleared before the read is queued, not when it finishes.
			controller.setRefreshNeeded(false);
			GetDirectoryTransaction transaction = new GetDirectoryTransaction();
			transaction.initialize(currentDevice);
			TransactionManager.getInstance().addTransaction(currentDevice, transaction, null);
		}
	}

	/**
	 * Reads the contents of the device again if it is the current one.
	 */
	public void refreshTIDevice(TIDevice device) {
		// Compares by identity: only the very object held as the current device triggers a
		// refresh.
		if (device == currentDevice) {
			refreshCurrentTIDevice();
		}
	}

	/**
	 * @param isRefreshing true while the contents of the current device are read
	 */
	public void setRefreshing(boolean isRefreshing) {
		refreshing.set(isRefreshing);
	}

	/**
	 * Shows the variables read from the device if it is still the current one.
	 */
	public void showContents(TIDevice device, List<TIVar> vars) {
		// Contents that arrive after the user has switched to another device are dropped.
		if (device == currentDevice) {
			List<TableViewData> rows = new ArrayList<TableViewData>();
			for (TIVar var : vars) {
				rows.add(new TableViewData(var));
			}
			tableContent.getItems().setAll(rows);
			// Applies the user's chosen column sort to the new rows.
			tableContent.sort();
			DeviceExplorerActionManager.getInstance().updateActions();
		}
	}

	public void selectAll() {
		tableContent.getSelectionModel().selectAll();
	}

	public void unselectAll() {
		tableContent.getSelectionModel().clearSelection();
	}

	/**
	 * @return the number of variables shown
	 */
	public int getVarCount() {
		return tableContent.getItems().size();
	}

	public TIVar[] getCurrentlySelectedVars() {
		List<TableViewData> selectedData = getSelectedTableData();
		TIVar[] vars = new TIVar[selectedData.size()];
		for (int i = 0; i < vars.length; i++) {
			vars[i] = selectedData.get(i).getTiVar();
		}
		return vars;
	}

	List<TableViewData> getSelectedTableData() {
		// Returns a copy, so callers can keep it while the selection goes on changing.
		return new ArrayList<TableViewData>(selectedTableData);
	}

	public void setParent(OverlayStackPaneBase parentPane) {
		this.parentPane = parentPane;
	}

	public Node getRootNode() {
		return tableContent;
	}

	/**
	 * Shows the name of a variable in bold while its row is selected.
	 */
	static void setNameFont(Label label, boolean selected) {
		// Keeps the label's font family and size and changes only the weight.
		label.setFont(Font.font(label.getFont().getFamily(), selected ? FontWeight.BOLD : FontWeight.NORMAL, label.getFont().getSize()));
	}
}

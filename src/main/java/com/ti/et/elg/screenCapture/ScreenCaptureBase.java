package com.ti.et.elg.screenCapture;

import com.ti.et.elg.commonUISupport.UINavigation.FXSelectableRowBasedListActionHandler;
import com.ti.et.elg.commonUISupport.action.TIAction;
import com.ti.et.elg.commonUISupport.action.TIMenuItem;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.imageUtils.TIConvertedImageVarMultiplexer;
import com.ti.et.elg.commonUISupport.imageUtils.TIPythonImagePOJO;
import com.ti.et.elg.commonUISupport.overlayPanes.OverlayStackPaneBase;
import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.elg.commonUISupport.pyImage.TIPythonImageUtils;
import com.ti.et.elg.commonUISupport.utils.FXNodeInterface;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIImage;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.deviceExplorer.DeviceExplorerController;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;
import com.ti.et.elg.screenCapture.actions.ActionStateManager;
import com.ti.et.elg.screenCapture.controller.ScreenCaptureController;
import com.ti.et.elg.screenCapture.exports.ScreenItemInterface;
import com.ti.et.utils.environment.AppEnvironment;
import com.ti.et.utils.log.Logger2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;

import javafx.beans.property.BooleanProperty;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.Event;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.WritableImage;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.FlowPane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

/**
 * Base of the list of captured screens: the items in a scrolling flow, their selection by mouse and keyboard,
 * the context menu, and what is done with the selected items: copy or drag them out, delete them, save them as PNG
 * files and send them to the handhelds. The product subclass supplies the items, the bundle and the context menu.
 */
public abstract class ScreenCaptureBase implements FXNodeInterface {

	private static final String FXML_FILE = "screenCaptureContents.fxml";

	/** name of the Python image variables made from the captured screens, followed by their number */
	private static final String VAR_NAME_PREFIX = "IMG";

	/**
	 * Uses the runtime class, so the log shows the subclass name.
	 */
	final String logTag = getClass().getSimpleName();

	@FXML protected FlowPane screenCaptureContainer;
	@FXML ScrollPane scrollContainer;
	private Node rootNode;

	/**
	 * selectedItems holds only items of items; selectionStart and selectionEnd are indexes into
	 * items.
	 */
	final List<ScreenItemInterface> items = new ArrayList<ScreenItemInterface>();
	final List<ScreenItemInterface> selectedItems = new ArrayList<ScreenItemInterface>();
	int renderedCount;
	int selectionStart;
	int selectionEnd;
	boolean noDirectivity;
	boolean dragging;
	/**
	 * In percent; applied to every new item as well as the existing ones.
	 */
	private int scaling = 100;

	protected ContextMenu contextMenu;
	protected TIMenuItem sendToHandheldItem;
	protected TIMenuItem copyItem;
	protected TIMenuItem selectAllItem;
	protected TIMenuItem saveItem;
	protected TIMenuItem deleteItem;
	protected TIMenuItem zoom50Item;
	protected TIMenuItem zoom75Item;
	protected TIMenuItem zoom100Item;
	protected TIMenuItem zoom200Item;
	protected TIMenuItem zoom300Item;
	protected TIMenuItem zoom400Item;

	/**
	 * @return the item that shows a new captured screen
	 */
	public abstract ScreenItemInterface newScreenItem();

	public abstract void onShow();

	protected abstract void onHide();

	public abstract void setParent(OverlayStackPaneBase parentNode);

	/**
	 * Shows a pane over the list.
	 * @param highlightComponent root node of the pane
	 */
	public abstract void showPane(Node highlightComponent);

	/**
	 * @return the bundle of the list's texts
	 */
	protected abstract ResourceBundle getBundle();

	/**
	 * Creates the context menu and its items.
	 */
	protected abstract void buildContextMenu();

	/**
	 * @return the window of the screen capture list
	 */
	static Stage getWindow() {
		return CommonConstants.getScreenCaptureStage();
	}

	/**
	 * Loads the list and hooks up its mouse, keyboard and drag handling and its context menu.
	 * @param host the host of the screen capture components
	 */
	public void init(ScreenCaptureHostBase host) {
		FXMLLoader loader = new FXMLLoader(ScreenCaptureBase.class.getResource(FXML_FILE));
		// FXML-named classes resolve through this module's class loader.
		loader.setClassLoader(ScreenCaptureBase.class.getClassLoader());
		loader.setResources(getBundle());
		// Injects the @FXML fields during load; they are null before it.
		loader.setController(this);
		try {
			rootNode = loader.load();
		} catch (IOException e) {
			Logger2.error(logTag, "init", e);
			// After a failed load nothing is hooked up and the context menu is not built, so the
			// menu-item setters below fail.
			return;
		}

		scrollContainer.viewportBoundsProperty().addListener(new ViewportBoundsListener(this));
		ScreenCaptureController.getBorderController().screenBordersProperty().addListener(new ScreenBordersListener(this));
		scrollContainer.setOnMouseClicked(new UnselectClickHandler(this));
		scrollContainer.setOnContextMenuRequested(new ContextMenuRequestHandler(this));
		if (AppEnvironment.isMac()) {
			// ctrl-click is the right click of the Mac
			scrollContainer.setOnMousePressed(new MacContextMenuPressHandler(this));
		}
		// Backspace is handled on release, navigation on press.
		scrollContainer.setOnKeyReleased(new BackspaceDeleteHandler());
		scrollContainer.setOnKeyPressed(new KeyNavigationHandler(this));
		screenCaptureContainer.setOnDragDetected(new ItemsDragDetectedHandler(this));
		// Lets the next drag-detected event start a new drag.
		screenCaptureContainer.setOnDragDone(event -> dragging = false);
		ActionStateManager.getInstance().selectAllEnabledProperty().addListener(new EmptyListOverlayListener());

		// Must precede the setters below, which use the menu items it creates.
		buildContextMenu();
		updateActionStates();
	}

	@Override
	public Node getRootNode() {
		return rootNode;
	}

	public void setSendToHHAction(TIAction action) {
		sendToHandheldItem.setAction(action);
	}

	/**
	 * @param constraint true while the items may not be sent to the handhelds
	 */
	public void setSendToHHActionConstraint(BooleanProperty constraint) {
		ActionStateManager.getInstance().setExternalDisable(constraint);
	}

	public void setCopyAction(TIAction action) {
		copyItem.setAction(action);
	}

	public void setDeleteAction(TIAction action) {
		deleteItem.setAction(action);
	}

	public void setSaveAsAction(TIAction action) {
		saveItem.setAction(action);
	}

	public void setSelectAllAction(TIAction action) {
		selectAllItem.setAction(action);
	}

	/**
	 * Converts a captured screen from its pixels.
	 */
	protected Image toImage(TIImage tiImage) {
		int width = tiImage.getPixelsWide();
		int height = tiImage.getPixelsHeight();
		// The ARGB array is read row by row with a stride of width: 320x240 needs 76800 ints, with
		// pixel (x, y) at y*320+x.
		WritableImage image = new WritableImage(width, height);
		image.getPixelWriter().setPixels(0, 0, width, height, PixelFormat.getIntArgbInstance(),
				tiImage.getImageDataAsARGB(), 0, width);
		return image;
	}

	/**
	 * Adds a captured screen at the end of the list and selects it.
	 * @param tiImage the captured screen; nothing is added when it is null
	 */
	public void createScreenCaptureItem(TIImage tiImage) {
		if (tiImage == null) {
			return;
		}
		final ScreenItemInterface item = newScreenItem();
		// Pre-increment of a counter shared by all lists: numbers keep rising and a deleted number
		// is never reused.
		item.init(toImage(tiImage), ++ScreenCaptureItemBase.counter);
		item.setScaling(scaling);
		item.getRootNode().setOnMousePressed(event -> itemPressed(item, event));
		item.getRootNode().setOnMouseClicked(event -> itemClicked(item, event));
		items.add(item);
		screenCaptureContainer.getChildren().add(item.getRootNode());
		// Selected after being added, so its index in items is found.
		selectItem(item);
		Logger2.info2(logTag, "Screen capture " + item.getNumber() + " added");
	}

	/**
	 * Removes a captured screen from the list.
	 */
	public void deleteScreenCaptureItem(ScreenItemInterface item) {
		items.remove(item);
		selectedItems.remove(item);
		screenCaptureContainer.getChildren().remove(item.getRootNode());
		// Keeps renderedCount no larger than the number of items.
		renderedCount = Math.min(renderedCount, items.size());
		updateActionStates();
	}

	public void deleteSelectedScreenCaptureItems() {
		// Iterates a copy because each delete removes the item from selectedItems.
		for (ScreenItemInterface item : new ArrayList<ScreenItemInterface>(selectedItems)) {
			deleteScreenCaptureItem(item);
		}
	}

	/**
	 * @return true when a captured screen was not saved to a file
	 */
	public boolean hasUnsavedItems() {
		for (ScreenItemInterface item : items) {
			if (!item.isSaved()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @param percent size at which the captured screens are shown, in percent
	 */
	public void setScaling(int percent) {
		scaling = percent;
		for (ScreenItemInterface item : items) {
			item.setScaling(percent);
		}
	}

	/**
	 * @param borders true to show the captured screens with a border
	 */
	public void setScreenBorders(boolean borders) {
		// Goes through the border controller; ScreenBordersListener then applies it to the items.
		ScreenCaptureController.getBorderController().setScreenBorders(borders);
	}

	void selectItem(ScreenItemInterface item) {
		// A plain select anchors the range on the selected item, so start equals end.
		selectionEnd = FXSelectableRowBasedListActionHandler.selectItem(items, selectedItems, item, this::updateActionStates);
		selectionStart = selectionEnd;
		noDirectivity = true;
	}

	void shiftSelectItem(ScreenItemInterface item) {
		// One-element array returned as an out value: whether the new selection is anchored.
		boolean[] anchor = new boolean[1];
		int[] selection = FXSelectableRowBasedListActionHandler.shiftSelectItem(items, selectedItems, selectionStart,
				selectionEnd, item, anchor);
		setSelection(selection, anchor[0]);
	}

	private void ctrlCmdSelectItem(ScreenItemInterface item) {
		boolean[] anchor = new boolean[1];
		int[] selection = FXSelectableRowBasedListActionHandler.ctrlCmdSelectItem(items, selectedItems, selectionStart,
				selectionEnd, item, anchor);
		setSelection(selection, anchor[0]);
	}

	private void setSelection(int[] selection, boolean anchored) {
		selectionStart = selection[0];
		selectionEnd = selection[1];
		noDirectivity = anchored;
		updateActionStates();
	}

	public void selectAllItems() {
		selectedItems.clear();
		for (ScreenItemInterface item : items) {
			item.setSelected(true);
			selectedItems.add(item);
		}
		// With no items the range is 0 to -1.
		setSelection(new int[] { 0, items.size() - 1 }, false);
	}

	public void unselectAllItems() {
		for (ScreenItemInterface item : selectedItems) {
			item.setSelected(false);
		}
		selectedItems.clear();
		updateActionStates();
	}

	/**
	 * A press selects the item: with Ctrl (Cmd on the Mac) it is added to or removed from the selection, with Shift
	 * the selection reaches up to it; a press on a selected item keeps the selection, to drag it.
	 */
	private void itemPressed(ScreenItemInterface item, MouseEvent event) {
		if (event.isShortcutDown()) {
			ctrlCmdSelectItem(item);
		} else if (event.isShiftDown()) {
			shiftSelectItem(item);
		} else if (!selectedItems.contains(item)) {
			selectItem(item);
		}
		// Focus goes to the scroll container, where the key handlers are installed.
		scrollContainer.requestFocus();
	}

	/**
	 * A click that was not a drag selects the item alone.
	 */
	private void itemClicked(ScreenItemInterface item, MouseEvent event) {
		// isStillSincePress is false after a drag, so dragging never narrows the selection.
		if (event.getButton() == MouseButton.PRIMARY && event.isStillSincePress() && !event.isShortcutDown()
				&& !event.isShiftDown()) {
			selectItem(item);
		}
		event.consume();
	}

	private void updateActionStates() {
		ActionStateManager.getInstance().setItemsSelected(!selectedItems.isEmpty());
		ActionStateManager.getInstance().setSelectAllEnabled(!items.isEmpty());
	}

	/**
	 * Puts the selected captured screens on the clipboard: the first as image, all as PNG files.
	 * @param clipboard the clipboard or drag board, null for the system clipboard
	 */
	public void copySelectedItemsToClipboard(Clipboard clipboard) {
		if (selectedItems.isEmpty()) {
			return;
		}
		ClipboardContent content = new ClipboardContent();
		// The image is put even when writing the files fails below.
		content.putImage(selectedItems.get(0).getImage());
		try {
			// On a write failure no files are put, not even those already written.
			File folder = Files.createTempDirectory("ScreenCaptures").toFile();
			folder.deleteOnExit();
			List<File> files = new ArrayList<File>();
			for (ScreenItemInterface item : selectedItems) {
				File file = new File(folder, getFileName(item));
				writePng(item, file);
				file.deleteOnExit();
				files.add(file);
			}
			content.putFiles(files);
		} catch (IOException e) {
			Logger2.error(logTag, "Cannot write the screen captures for the clipboard", e);
		}
		(clipboard == null ? Clipboard.getSystemClipboard() : clipboard).setContent(content);
	}

	/**
	 * Saves each selected captured screen to the PNG file the user chooses; stops when the user cancels or a file
	 * cannot be written.
	 */
	public void saveSelectedItemsToDisk() {
		ResourceBundle bundle = getBundle();
		// Iterates a copy so the loop holds even if the selection changes while a dialog is open.
		for (ScreenItemInterface item : new ArrayList<ScreenItemInterface>(selectedItems)) {
			FileChooser chooser = new FileChooser();
			chooser.setTitle(bundle.getString("ScreenCapture.saveDialog.title"));
			chooser.getExtensionFilters().add(
					new FileChooser.ExtensionFilter(bundle.getString("ScreenCapture.saveDialog.filter"), "*.png"));
			chooser.setInitialDirectory(new File(System.getProperty("user.home")));
			chooser.setInitialFileName(getFileName(item));
			// The flag is set only while the save dialog is shown, and cleared again on cancel.
			PromptDialog.setFileChooserVisible(true);
			File file = chooser.showSaveDialog(getWindow());
			PromptDialog.setFileChooserVisible(false);
			// Items saved before a cancel or failure stay saved.
			if (file == null || !saveItemToDisk(item, file)) {
				return;
			}
		}
	}

	/**
	 * Saves the captured screen as PNG file; tells the user when it cannot be written.
	 * @return true when the file was written
	 */
	final boolean saveItemToDisk(ScreenItemInterface item, File file) {
		try {
			writePng(item, file);
			// Set only after a successful write, which hasUnsavedItems relies on.
			item.setSaved(true);
			Logger2.info2(logTag, "Screen capture " + item.getNumber() + " saved to " + file);
			return true;
		} catch (IOException e) {
			Logger2.error(logTag, "Cannot save the screen capture to " + file, e);
			ResourceBundle bundle = getBundle();
			PromptDialog.showUserError(bundle.getString("ScreenCapture.saveDialog.title"),
					MessageFormat.format(bundle.getString("ScreenCapture.saveError.message"), file.getPath()), getWindow());
			return false;
		}
	}

	private String getFileName(ScreenItemInterface item) {
		return MessageFormat.format(getBundle().getString("ScreenCapture.saveDialog.fileName"), item.getNumber());
	}

	private static void writePng(ScreenItemInterface item, File file) throws IOException {
		// ImageIO.write returns false when no PNG writer exists; throwing makes that one failure
		// path with write errors.
		if (!ImageIO.write(SwingFXUtils.fromFXImage(item.getImage(), null), "png", file)) {
			throw new IOException("No PNG writer");
		}
	}

	/**
	 * Sends the selected captured screens as Python images to the connected handhelds that are not busy.
	 * @param event the event that asked for it
	 */
	public void sendSelectedItemsToHandhelds(Event event) {
		List<TIVar> vars = new ArrayList<TIVar>();
		for (ScreenItemInterface item : selectedItems) {
			Image image = item.getImage();
			// Named "IMG" plus the item number, e.g. IMG3.
			TIPythonImagePOJO pojo = new TIPythonImagePOJO(image, VAR_NAME_PREFIX + item.getNumber(),
					(int) image.getWidth(), (int) image.getHeight(), false);
			TIPythonImageUtils.createPyImageData(new TIConvertedImageVarMultiplexer(pojo));
			// A screen whose conversion gives no variable is skipped.
			if (pojo.getPythonImageVar() != null) {
				vars.add(pojo.getPythonImageVar());
			}
		}
		List<TIDevice> devices = DeviceExplorerFactory.getDeviceList().getConnectedDevices();
		devices.removeAll(DeviceExplorerFactory.getDeviceList().getBusyDeviceSet());
		Logger2.info2(logTag, "Sending " + vars.size() + " screen captures to " + devices.size() + " handhelds");
		// With nothing to send or no free handheld only the log line is written.
		if (!vars.isEmpty() && !devices.isEmpty()) {
			((DeviceExplorerController) DeviceExplorerFactory.getDeviceExplorer()).sendVarsToTIDevices(vars, devices);
		}
	}
}

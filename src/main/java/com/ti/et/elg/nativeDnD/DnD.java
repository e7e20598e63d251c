package com.ti.et.elg.nativeDnD;

import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.deviceExplorer.DeviceExplorerTableViewController;
import com.ti.et.elg.deviceExplorer.DeviceTransactionsListener;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;
import com.ti.et.elg.deviceExplorer.transaction.SaveVarsTransaction;
import com.ti.et.utils.log.Logger2;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javafx.scene.image.Image;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.TransferMode;

/**
 * Drags variables of the current device out of the application as files, in plain JavaFX: the variables are read
 * from the device, saved in a temporary folder and put as files on the dragboard of the drag gesture the contents
 * table is detecting, so that the desktop or another application receives them.
 */
public class DnD {

	private static final String LOG_TAG = DnD.class.getSimpleName();

	/**
	 * A single shared instance, created when the class loads.
	 */
	private static final DnD instance = new DnD();

	/** the image shown under the pointer while dragging */
	private Image dragView;

	private DnD() {
	}

	public static DnD getInstance() {
		return instance;
	}

	/**
	 * @param dragView the image shown under the pointer while dragging
	 */
	public void setDragView(Image dragView) {
		this.dragView = dragView;
	}

	/**
	 * Starts dragging the variables as files. Must be called while the contents table handles its drag detected
	 * event.
	 * @param vars the variables of the current device to drag
	 */
	public void beginDrag(TIVar[] vars) {
		DeviceExplorerTableViewController table = DeviceExplorerFactory.getContentTable();
		TIDevice device = table.getCurrentDevice();
		try {
			// A new temporary folder for each drag keeps earlier drags' files out of this one.
			File folder = Files.createTempDirectory("TIVars").toFile();
			// Registered before its files: deleteOnExit deletes in reverse order, so the files go
			// first and the folder is empty when its turn comes.
			folder.deleteOnExit();

			// Reads and saves synchronously, because the dragboard must be filled before the
			// drag-detected event ends; unreadable variables are simply missing from the files.
			SaveVarsTransaction.saveVars(device, Arrays.asList(vars), folder, new DeviceTransactionsListener(device, null));

			File[] files = folder.listFiles();
			for (File file : files) {
				file.deleteOnExit();
			}

			// Throws IllegalStateException outside drag-detected handling, hence the rule in the
			// method comment.
			Dragboard dragboard = table.getRootNode().startDragAndDrop(TransferMode.COPY);
			ClipboardContent content = new ClipboardContent();
			content.putString("TIVars");
			content.putFiles(Arrays.asList(files));
			dragboard.setContent(content);
			if (dragView != null) {
				dragboard.setDragView(dragView);
			}
		}
		catch (IOException e) {
			// On failure no drag is started.
			Logger2.error(LOG_TAG, "Cannot drag the variables of " + device, e);
		}
	}
}

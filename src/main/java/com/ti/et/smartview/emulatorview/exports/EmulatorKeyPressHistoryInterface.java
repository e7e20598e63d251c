package com.ti.et.smartview.emulatorview.exports;

import com.ti.et.elg.commonUISupport.UINavigation.UIKeyNavigationEventHandler;
import com.ti.et.smartview.exports.ISVWorkspaceManager;

import java.util.List;

import javafx.scene.Node;
import javafx.scene.input.Clipboard;

/**
 * The shared instance comes from EmulatorServiceLocator.getKeyPressHistory(), which returns null
 * before EmulatorServiceLocator.init(). Items in the history are KeyPressHistoryItemInterface
 * objects, and each records the faceplate it was made under.
 */
public interface EmulatorKeyPressHistoryInterface {

	/**
	 * The root node of the key press history
	 * @return Node - the UI node of the KPH
	 */
	public Node getRootNode();
	
	/**
	 * Returns the current key press history list 
	 * responsible for keeping track of all
	 * keyPresses.
	 * @return list - the key press history items
	 */
	public List<KeyPressHistoryItemInterface> getKeyHistoryArray();
	
	/**
	 * Initialize the key press history controller
	 * @param workspace - an ISVWorkspaceManager for various input handling
	 * @param minTimeBetweenKPH - the minimum time to record keyPresses
	 */
	public void init(final ISVWorkspaceManager workspace, long minTimeBetweenKPH);
	
	/**
	 * This method is the main point of entry for all key presses.
	 * @param keyPressed - pressed key ID 
	 * @param timeSinceLastKeyPress - time since last key press in millisec
	 */
	public void keyPressed(String keyPressed, long timeSinceLastKeyPress);

	/**
	 * This method is a helper method used to determine if a KPH item is currently
	 * selected.
	 * @param item - the item to search for
	 * @return boolean - true if the item is selected false otherwise
	 */
	public boolean isItemSelected(KeyPressHistoryItemInterface item);
	
	/***
	 * This method selects the item passed in as a parameter.
	 * @param item - kph item
	 */
	public void selectItem(KeyPressHistoryItemInterface item);
	
	/***
	 * This method selects the item passed in as a parameter as well as all items between last selected item
	 * and the current clicked item. Supports multiple selection by SHIFT.
	 * @param itemI - KPH item 
	 */
	public void shiftSelectItem(KeyPressHistoryItemInterface itemI);
	
	/***
	 * This method adds the item passed in as a parameter to the selected items.
	 * Supports multiple selections by CMD/CTL.
	 * @param item - KPH item to be added
	 */
	public void ctrlCmdSelectItem(KeyPressHistoryItemInterface item);

	
	/**
	 * Clears the selection that hasSelectedItems and isItemSelected report on.
	 */
	public void unselectAllItems();
	
	/**
	 * Marks every item selected, so hasSelectedItems is then true unless the history is empty.
	 */
	public void selectAllItems();
	
	/**
	 * Both copy methods write into the clipboard the caller passes in. This one covers the
	 * selected items only.
	 */
	public void copySelectedItemsToClipboard(Clipboard systemClipboard);
	public void copyItemstoClipboardAsFont(Clipboard systemClipboard);
			
	/**
	 * clearKPH and clearKPHWithoutDialog are two separate entry points. Use the second where no
	 * dialog may be shown.
	 */
	public void clearKPH();
	
	public void clearKPHWithoutDialog();

	/** @return If there are any selected items in the KPH */
	public boolean hasSelectedItems();
	
	/** Loads the KPH properties */
	public void loadKPHProperties();
	
	/**
	 * @param eventHandler is an instance of UIKeyNavigationEventHandler that conducts keyboard navigation for the KPH.
	 */
	public void setNavigationEventHandler(UIKeyNavigationEventHandler eventHandler);
	
	/**
	 * Items store their faceplate at init, so the faceplate passed here can differ from the one on
	 * older items.
	 */
	public void changeFaceplate(String faceplate);
}

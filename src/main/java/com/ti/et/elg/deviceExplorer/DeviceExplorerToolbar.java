package com.ti.et.elg.deviceExplorer;

import com.ti.et.elg.commonUISupport.action.TIButton;
import com.ti.et.elg.deviceExplorer.actions.AddToHandheldAction;
import com.ti.et.elg.deviceExplorer.actions.DataImportAction;
import com.ti.et.elg.deviceExplorer.actions.DeleteVarsAction;
import com.ti.et.elg.deviceExplorer.actions.DeviceRefreshAction;
import com.ti.et.elg.deviceExplorer.actions.SaveVarsAction;
import com.ti.et.utils.log.Logger2;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;

/**
 * The toolbar of the Device Explorer: buttons for the actions on the contents of the current device.
 */
public class DeviceExplorerToolbar {

	@FXML private TIButton butnSendToComputer;
	@FXML private TIButton butnAddFromComputer;
	@FXML private TIButton butnImportData;
	@FXML private TIButton butnDelete;
	@FXML private TIButton butnRefresh;

	private Node rootNode;

	/**
	 * Loads the toolbar and binds its buttons to the actions.
	 */
	public void init(DeviceExplorerController controller) {
		try {
			FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/com/ti/et/elg/deviceExplorer/DeviceExplorerToolbar.fxml"));
			fxmlLoader.setClassLoader(DeviceExplorerToolbar.class.getClassLoader());
			fxmlLoader.setResources(DeviceExplorerResourceBundle.BUNDLE);
			fxmlLoader.setController(this);
			rootNode = fxmlLoader.load();
		}
		catch (IOException e) {
			Logger2.error(DeviceExplorerToolbar.class.getSimpleName(), "init", e);
		}

		butnSendToComputer.setAction(SaveVarsAction.getInstance());
		butnAddFromComputer.setAction(AddToHandheldAction.getInstance());
		butnImportData.setAction(DataImportAction.getInstance());
		butnDelete.setAction(DeleteVarsAction.getInstance());
		butnRefresh.setAction(DeviceRefreshAction.getInstance());
	}

	public Node getRootNode() {
		return rootNode;
	}
}

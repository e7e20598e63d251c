/*
 * Adapts the shared Device Explorer controller for SmartView: device add and remove calls go
 * straight to the device list held by DeviceExplorerFactory. init wires the content table, device
 * list, toolbar and empty-state pane to this controller and to their singleton actions. It also
 * registers a transaction-queue listener that keeps the inherited busyDeviceList in step with each
 * device's pending transactions. Finally, init stores the workspace manager that notifyIsActive
 * later uses to add or remove seven top-level menu actions. The remaining methods answer
 * Python-related queries, with the compatibility error routed through the shared prompt queue.
 */
package com.ti.et.elg.deviceExplore;

import com.ti.et.elg.commonUISupport.prompt.QueuePromptFromBackgroundThread;
import com.ti.et.elg.commonUISupport.workspaceFramework.WorkspaceManagerInterface;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.deviceExplorer.DeviceExplorerController;
import com.ti.et.elg.deviceExplorer.actions.AddToHandheldAction;
import com.ti.et.elg.deviceExplorer.actions.DataImportAction;
import com.ti.et.elg.deviceExplorer.actions.DeleteVarsAction;
import com.ti.et.elg.deviceExplorer.actions.DeviceExplorerActionManager;
import com.ti.et.elg.deviceExplorer.actions.DeviceRefreshAction;
import com.ti.et.elg.deviceExplorer.actions.GetHHInformationAction;
import com.ti.et.elg.deviceExplorer.actions.SaveVarsAction;
import com.ti.et.elg.deviceExplorer.actions.SelectAllAction;
import com.ti.et.elg.deviceExplorer.actions.SendOSAction;
import com.ti.et.elg.deviceExplorer.actions.SendToHHAction;
import com.ti.et.elg.deviceExplorer.actions.UnselectAllAction;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;
import com.ti.et.elg.transactionManager.TransactionManager;
import com.ti.et.elg.transactionManager.TransactionQueueListener;
import com.ti.et.smartview.PluginManager;
import com.ti.et.utils.log.Logger2;

import java.util.ArrayList;

/*
 * Device Explorer controller used by SmartView.
 */
public class SVDeviceExplorerController extends DeviceExplorerController
{
	// ---- Atributos Privados Estáticos ----

	private static final String LOG_TAG = SVDeviceExplorerController.class.getSimpleName();


	/**
	 * Use this method to add a TIDevice to the TIDevice list.
	 */
	@Override
	public void addTIDevice(TIDevice tiDevice)
	{
		DeviceExplorerFactory.getDeviceList().addTIDevice(tiDevice);
	}


	/**
	 * Use this method to remove a TIDevice from the TIDevice list.
	 */
	@Override
	public void removeTIDevice(TIDevice tiDevice)
	{
		DeviceExplorerFactory.getDeviceList().removeTIDevice(tiDevice);
	}


	/**
	 * Use this method to initialize the Device Explorer components, their actions and the busy device tracking.
	 */
	@Override
	public void init(WorkspaceManagerInterface workspaceManager)
	{
		this.workspaceManager = workspaceManager;

		// Components receive this controller before any action is attached to them; the
		// nothing-connected pane is initialized without one.
		DeviceExplorerFactory.getContentTable().init(this);
		DeviceExplorerFactory.getDeviceList().init(this);
		DeviceExplorerFactory.getDeviceExplorerToolbar().init(this);
		DeviceExplorerFactory.getNothingConnectedPane().init();

		// The same DeviceRefreshAction singleton goes to both the device list and the content
		// table, so both trigger one shared action object.
		DeviceExplorerFactory.getDeviceList().setDeviceRefreshAction(DeviceRefreshAction.getInstance());
		DeviceExplorerFactory.getDeviceList().setHHInfoSAction(GetHHInformationAction.getInstance());
		DeviceExplorerFactory.getDeviceList().setSendOSAction(SendOSAction.getInstance());

		DeviceExplorerFactory.getContentTable().setDeleteAction(DeleteVarsAction.getInstance());
		DeviceExplorerFactory.getContentTable().setSendToComputerAction(SaveVarsAction.getInstance());
		DeviceExplorerFactory.getContentTable().setDeviceRefreshAction(DeviceRefreshAction.getInstance());
		DeviceExplorerFactory.getContentTable().setSelectAllAction(SelectAllAction.getInstance());
		DeviceExplorerFactory.getContentTable().setSendToHHAction(SendToHHAction.getInstance());

		// Callbacks arrive per device: a non-empty queue marks that device busy and an empty queue
		// clears it.
		TransactionManager.getInstance().addTransactionQueueListener(new TransactionQueueListener()
		{

			@Override
			public void transactionQueueNonEmpty(TIDevice tiDevice)
			{
				// The contains check keeps each device in the busy list at most once, even if a
				// non-empty queue is reported repeatedly.
				if (!busyDeviceList.contains(tiDevice))
				{
					busyDeviceList.add(tiDevice);
				}

			}


			@Override
			public void transactionQueueEmpty(TIDevice tiDevice)
			{
				busyDeviceList.remove(tiDevice);

			}

		});

		// Class.getResource returns null if the image is not on the classpath, in which case
		// toExternalForm throws NullPointerException and init stops here.
		initDIW (getClass().getResource("/com/ti/et/smartview/product/TI SmartView.png").toExternalForm());
	}


	/**
	 * Adds or removes the Device Explorer menu actions depending on whether it is the active workspace.
	 */
	@Override
	public void notifyIsActive(boolean isActive)
	{
		// Relies on the workspace manager stored by init.
		if (isActive)
		{
			workspaceManager.addTopLevelMenuAction(WorkspaceManagerInterface.TopLevelMenuItem.EDIT_DELETE, DeleteVarsAction.getInstance());
			workspaceManager.addTopLevelMenuAction(WorkspaceManagerInterface.TopLevelMenuItem.EDIT_SELECT_ALL, SelectAllAction.getInstance());
			workspaceManager.addTopLevelMenuAction(WorkspaceManagerInterface.TopLevelMenuItem.EDIT_UNSELECT_ALL, UnselectAllAction.getInstance());
			workspaceManager.addTopLevelMenuAction(WorkspaceManagerInterface.TopLevelMenuItem.VIEW_REFRESH, DeviceRefreshAction.getInstance());
			workspaceManager.addTopLevelMenuAction(WorkspaceManagerInterface.TopLevelMenuItem.ACTIONS_SEND_TO_COMPUTER, SaveVarsAction.getInstance());
			workspaceManager.addTopLevelMenuAction(WorkspaceManagerInterface.TopLevelMenuItem.ACTIONS_ADD_TO_HANDHELDS, AddToHandheldAction.getInstance());
			workspaceManager.addTopLevelMenuAction(WorkspaceManagerInterface.TopLevelMenuItem.ACTIONS_DATA_IMPORT, DataImportAction.getInstance());

			// refreshNeeded is inherited state; when it is set, activation reloads the current
			// device's contents, and this method does not clear the flag.
			if ( refreshNeeded )
			{
				Logger2.debug(LOG_TAG, "AutoRefresh needed...");
				DeviceExplorerFactory.getContentTable().refreshCurrentTIDevice();
			}
		}
		else
		{
			// Removes exactly the seven menu items that the active branch adds.
			workspaceManager.removeTopLevelMenuAction(WorkspaceManagerInterface.TopLevelMenuItem.EDIT_DELETE);
			workspaceManager.removeTopLevelMenuAction(WorkspaceManagerInterface.TopLevelMenuItem.EDIT_SELECT_ALL);
			workspaceManager.removeTopLevelMenuAction(WorkspaceManagerInterface.TopLevelMenuItem.EDIT_UNSELECT_ALL);
			workspaceManager.removeTopLevelMenuAction(WorkspaceManagerInterface.TopLevelMenuItem.VIEW_REFRESH);
			workspaceManager.removeTopLevelMenuAction(WorkspaceManagerInterface.TopLevelMenuItem.ACTIONS_SEND_TO_COMPUTER);
			workspaceManager.removeTopLevelMenuAction(WorkspaceManagerInterface.TopLevelMenuItem.ACTIONS_ADD_TO_HANDHELDS);
			workspaceManager.removeTopLevelMenuAction(WorkspaceManagerInterface.TopLevelMenuItem.ACTIONS_DATA_IMPORT);

		}

		// Runs for both activation and deactivation, after the menu changes.
		DeviceExplorerActionManager.getInstance().deviceExplorerActiveWorkspace(isActive);
	}


	/**
	 *  Devuelve el nombre completo (full name) del primer emulador cuyo nombre termina en "CE".
	 */
	@Override
	public String getCurrentCEModelFullName()
	{
		// The empty string is returned when no emulator name ends in "CE".
		String retVal = "";

		ArrayList<String> listOfEmulators;

		listOfEmulators = PluginManager.getInstance().getListOfEmulators ();
		for (String emulatorName : listOfEmulators)
		{
			// The suffix match is case-sensitive and stops at the first hit in list order; for
			// emulators ["A", "BCE", "CCE"] the full name of "BCE" is returned, while a name like
			// "X-CE-T" is skipped.
			if (emulatorName.endsWith("CE"))
			{
				retVal = PluginManager.getInstance().getEmulatorFullName(emulatorName);
				break;
			}
		}

		return retVal;
	}


	/**
	 *  Devuelve la versión actual de compatibilidad del plug-in SVPython para enviar un fichero python al emulador.
	 */
	@Override
	public int getCurrentSVPythonCompatibilityVersion()
	{
		// Fixed value; nothing is read from the plug-in.
		return 2;
	}


	/**
	 * Muestra mensaje de error en caso de que se intente enviar un fichero con una versión menor de compatibilidad.
	 */
	@Override
	public void showPythonCompatibilityError()
	{
		// Hands a fresh prompt object to the shared queue instead of opening a dialog here; the
		// dialog itself is built in PythonCompatibilityErrorPrompt.showPrompt.
		QueuePromptFromBackgroundThread.getInstance().queueMessage(new PythonCompatibilityErrorPrompt());
	}

}

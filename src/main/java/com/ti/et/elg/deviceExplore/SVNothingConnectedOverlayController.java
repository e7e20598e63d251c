package com.ti.et.elg.deviceExplore;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.overlayPanes.OverlayBaseInterface;
import com.ti.et.elg.commonUISupport.overlayPanes.OverlayStackPaneBase;
import com.ti.et.utils.log.Logger2;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;

/**
 * Use this controller to configure the SV DeviceExplorer Nothing Connected pane.
 */
public class SVNothingConnectedOverlayController implements OverlayBaseInterface
{
	// ------- Atributos Privados -------

	private OverlayStackPaneBase parentPane;
	private Node rootNode;


	// ------- Métodos de OverlayBaseInterface -------

	/**
	 * Carga el fichero fxml del overlay y guarda su nodo root.
	 */
	@Override
	public void init()
	{
		// An IOException is logged and not rethrown. rootNode then stays null.
		try
		{
			FXMLLoader fxmlLoader;

			fxmlLoader = new FXMLLoader(getClass().getResource(getFxmlFileName()));
			// FXML class references are resolved through this class's loader.
			fxmlLoader.setClassLoader(SVNothingConnectedOverlayController.class.getClassLoader());
			fxmlLoader.setResources(CommonUISupportResourceBundle.BUNDLE);
			// Because the controller is set here, the FXML file must not declare its own
			// fx:controller; FXMLLoader rejects a controller that is given twice.
			fxmlLoader.setController(this);

			rootNode = fxmlLoader.load();
		}
		catch (IOException e)
		{
			Logger2.error("SVNothingConnectedOverlayController", "init", e);
		}
	}


	/**
	 * Este método devuelve el nodo root del fxml del overlay.
	 */
	@Override
	public Node getRootNode()
	{
		// Null until init has loaded the FXML successfully.
		return rootNode;
	}


	/**
	 * Use this method to register the parent pane for this overlay.
	 */
	@Override
	public void setParent(OverlayStackPaneBase parentPane)
	{
		this.parentPane = parentPane;
	}


	/**
	 * Use this method to hide the given pane through the parent pane.
	 */
	@Override
	public void hidePane(Node parent)
	{
		// setParent must be called first, or this throws a NullPointerException.
		parentPane.hidePane(parent);
	}


	/**
	 * Devuelve el nombre fichero fxml que contiene la definición de la interfaz del overlay.
	 */
	@Override
	public String getFxmlFileName()
	{
		return "/com/ti/et/elg/deviceExplore/SVNothingConnectedOverlay.fxml";
	}

}

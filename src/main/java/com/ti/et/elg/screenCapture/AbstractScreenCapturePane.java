package com.ti.et.elg.screenCapture;

import com.ti.et.elg.commonUISupport.overlayPanes.OverlayBaseInterface;

import javafx.scene.Node;

/**
 * Base of the panes laid over the screen capture list (empty list, capture in progress).
 */
public abstract class AbstractScreenCapturePane implements OverlayBaseInterface {

	/** root node of the pane, null for a pane that shows nothing */
	protected Node rootNode;

	/** layout file of the pane, null for a pane without one */
	protected String fxmlFileName;

	@Override
	public Node getRootNode() {
		return rootNode;
	}

	@Override
	public String getFxmlFileName() {
		return fxmlFileName;
	}
}

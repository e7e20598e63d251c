package com.ti.et.elg.commonUISupport.overlayPanes;

import javafx.scene.Node;
import javafx.scene.layout.StackPane;

/**
 * A stack of overlay panes: the pane shown last lies on top of the others, hiding a pane reveals the one below.
 */
public class OverlayStackPaneBase extends StackPane {

	public OverlayStackPaneBase() {
		super();
	}

	/**
	 * Shows the pane on top of the others.
	 *
	 * @param pane root node of the pane
	 */
	public void showPane(Node pane) {
		if (!getChildren().contains(pane)) {
			getChildren().add(pane);
		} else {
			pane.toFront();
		}
		pane.setVisible(true);
	}

	/**
	 * Hides the pane, revealing the one below.
	 *
	 * @param pane root node of the pane
	 */
	public void hidePane(Node pane) {
		pane.setVisible(false);
		getChildren().remove(pane);
	}
}

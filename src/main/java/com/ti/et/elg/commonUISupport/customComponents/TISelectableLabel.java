package com.ti.et.elg.commonUISupport.customComponents;

import javafx.scene.control.TextField;

/** A label whose text the user can select and copy: a read-only text field styled as a label. */
public class TISelectableLabel extends TextField {

	public TISelectableLabel() {
		super();
		setEditable(false);
		setFocusTraversable(false);
		getStyleClass().add("ti-selectable-label");
	}
}

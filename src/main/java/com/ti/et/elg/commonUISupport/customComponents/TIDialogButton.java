package com.ti.et.elg.commonUISupport.customComponents;

import javafx.scene.control.Button;

/** Button of the application's dialogs, styled by the style class {@code ti-dialog-button}. */
public class TIDialogButton extends Button {

	public TIDialogButton() {
		super();
		getStyleClass().add("ti-dialog-button");
	}

	public TIDialogButton(String text) {
		this();
		setText(text);
	}
}

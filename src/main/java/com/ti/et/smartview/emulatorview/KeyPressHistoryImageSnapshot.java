/*
 * Composites the owner's continuous-press icon onto a key image at the bottom right and returns
 * the result as a new image, so it can be used as a function from a plain key image to the marked
 * one.
 */
package com.ti.et.smartview.emulatorview;

import java.util.function.Function;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

/**
 * Overlays the continuous press icon on the given image
 * and returns a snapshot of the result.
 */
final
class KeyPressHistoryImageSnapshot implements Function<Image, Image> {
    private KeyPressHistoryImpl owner;
	
	/**
	 * @param parentKPH Owning KeyPressHistoryImpl instance
	 */
	KeyPressHistoryImageSnapshot(final KeyPressHistoryImpl parentKPH) {
		this.owner = parentKPH;
	}
	
	@Override
	public final Image apply(final Image image) {
		final StackPane finPane = new StackPane();
        // The icon node belongs to the owner and is reused for every snapshot; a JavaFX node has
        // only one parent, so adding it here detaches it from any earlier pane.
        finPane.getChildren().addAll(new ImageView(image),
                                     this.owner.continuousPressIcon);
		finPane.setAlignment( Pos.BOTTOM_RIGHT);
		StackPane.setMargin(this.owner.continuousPressIcon, new Insets(0,0,0,0));
		final SnapshotParameters params = new SnapshotParameters();
		params.setFill(Color.TRANSPARENT);
		return finPane.snapshot(params, null);
	}
}

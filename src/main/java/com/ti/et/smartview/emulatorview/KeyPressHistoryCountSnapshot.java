package com.ti.et.smartview.emulatorview;

import com.ti.et.utils.environment.AppEnvironment;

import java.util.function.Function;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.SnapshotParameters;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

/**
 * Overlays the press count on the given key image
 * and returns a snapshot of the result.
 */
final
class KeyPressHistoryCountSnapshot implements Function<Image, Image> {
	private int count;
    /**
     * Supplies the shared indicator circle and text nodes that each snapshot reuses.
     */
    private KeyPressHistoryImpl owner;
	
	/**
	 * @param parentKPH Owning KeyPressHistoryImpl instance
	 * @param count The numeric value for the applied number
	 */
	KeyPressHistoryCountSnapshot(final KeyPressHistoryImpl parentKPH, final int count) {
		this.owner = parentKPH;
		this.count = count;
	}
	
	@Override
	public final Image apply(final Image image) {
		final StackPane finalPane = new StackPane();
		int leftMargin = 6;
		
		// A node has one parent, so adding the owner's shared indicator nodes here takes them out
		// of any pane they were in before.
		this.owner.indicatorText.setText(Integer.toString(this.count));
		finalPane.getChildren().addAll(new ImageView(image), 
				                       this.owner.indicatorCircle, 
				                       this.owner.indicatorText);
		finalPane.setAlignment(Pos.BOTTOM_RIGHT);
		// leftMargin is passed as the right inset, so counts 0 to 9 sit 9 px (Mac) or 10 px from
		// the right edge, and larger counts 6 px.
		if (this.count < 10) {
		    // single digits get a wider inset, depending on the platform
			if (AppEnvironment.isMac()) {
				leftMargin = 9;
			} else {
				leftMargin = 10;
			}
		}
		StackPane.setMargin(this.owner.indicatorText, new Insets(0,leftMargin,6,0));
		final SnapshotParameters params = new SnapshotParameters();
		// The transparent fill keeps pixels outside the key image see-through; passing null makes
		// snapshot allocate a new image each call.
		params.setFill(Color.TRANSPARENT);
		return finalPane.snapshot(params, null);
	}
}

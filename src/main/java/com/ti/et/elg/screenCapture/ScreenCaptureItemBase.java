package com.ti.et.elg.screenCapture;

import com.ti.et.elg.commonUISupport.imageUtils.ImageManipulationUtilities;
import com.ti.et.elg.screenCapture.exports.ScreenItemInterface;

import javafx.css.PseudoClass;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;

/**
 * A captured screen shown in the screen capture list, at the chosen size, with or without border.
 */
public class ScreenCaptureItemBase implements ScreenItemInterface {

	private static final PseudoClass SELECTED = PseudoClass.getPseudoClass("selected");

	/** the number of the last capture */
	protected static int counter;

	private final StackPane rootNode = new StackPane();
	private final ImageView imageView = new ImageView();
	private Image sourceImage;
	private int number;
	private boolean border;
	private int scaling = 100;
	private boolean saved;

	@Override
	public void init(Image sourceImage, int number) {
		this.sourceImage = sourceImage;
		this.number = number;
		rootNode.setId("screenCaptureItem" + number);
		rootNode.getStyleClass().add("screenCaptureItem");
		imageView.setSmooth(false);
		rootNode.getChildren().add(imageView);
		showImage();
	}

	@Override
	public int getNumber() {
		return number;
	}

	@Override
	public void setBorder(boolean border) {
		this.border = border;
		if (sourceImage != null) {
			showImage();
		}
	}

	@Override
	public void setScaling(int percent) {
		this.scaling = percent;
		if (sourceImage != null) {
			showImage();
		}
	}

	@Override
	public Image getImage() {
		return border ? ImageManipulationUtilities.addBorderToImage(sourceImage) : sourceImage;
	}

	@Override
	public boolean isSaved() {
		return saved;
	}

	@Override
	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	@Override
	public void setSelected(boolean selected) {
		rootNode.pseudoClassStateChanged(SELECTED, selected);
	}

	@Override
	public Node getRootNode() {
		return rootNode;
	}

	private void showImage() {
		Image image = getImage();
		imageView.setImage(image);
		imageView.setFitWidth(image.getWidth() * scaling / 100.0);
		imageView.setFitHeight(image.getHeight() * scaling / 100.0);
	}
}

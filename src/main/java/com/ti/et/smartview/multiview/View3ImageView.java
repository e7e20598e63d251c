/*
 * Shows one multiview image, starting from the manager's placeholder, and lets the user drag it as
 * a bordered image, a temporary PNG file and a data string of width, height and Base64 PNG. The
 * controller must call setIndex before bindTitleComboBox, and both the combo box and the container
 * must be set before fitToSize or the refresh methods run, since those touch them. During a
 * refresh, startRefreshEffect saves the current image, updateMultiviewItem parks new item images
 * in refreshImage, and stopRefreshEffect rebuilds the container with the parked image behind a
 * hover border.
 */
package com.ti.et.smartview.multiview;

import com.ti.et.elg.commonUISupport.imageUtils.ImageManipulationUtilities;
import com.ti.et.smartview.exports.ITIMultiviewItem;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.binding.Bindings;
import javafx.embed.swing.SwingFXUtils;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Pos;
import javafx.scene.control.ComboBox;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

import javax.imageio.ImageIO;

/**
 * The image view within the Multiview window.
 */
public class View3ImageView extends ImageView {

    /**
     * Scale last applied by fitToSize; starting at 0 means the first positive ratio is always
     * applied.
     */
    private double fitScale = 0;
    /**
     * Display width from the last applied fit, read by the controller to size its buttons.
     */
    private double fittedWidth = 0;

    /**
     * Placeholder image from setupImage, shown again by resetImage.
     */
    private Image originalImage = null;

    ComboBox<String> titleComboBox;

    /**
     * True between startRefreshEffect and stopRefreshEffect; guards both against repeated calls
     * and sends new item images to refreshImage instead of the view.
     */
    private boolean refreshing = false;

    /**
     * Last item accepted by updateMultiviewItem; its AWT image is the preferred source for the PNG
     * bytes.
     */
    private ITIMultiviewItem multiviewItem;

    private static DataFormat imageDataFormat;

    static {
        // DataFormat's constructor rejects a MIME type that is already registered, so an existing
        // format with this type is looked up and reused rather than created a second time.
        if (DataFormat
                .lookupMimeType("com.ti.et.smartview.exports.ITIImage") == null) {
            imageDataFormat = new DataFormat(
                    "com.ti.et.smartview.exports.ITIImage");
        } else {
            imageDataFormat = DataFormat
                    .lookupMimeType("com.ti.et.smartview.exports.ITIImage");
        }
    }

    static final Logger LOGGER = Logger.getLogger(View3ImageView.class
            .getSimpleName());

    /**
     * Image to show when the refresh ends: the image current at start, replaced by any item image
     * that arrives during the refresh.
     */
    private Image refreshImage = null;

    /**
     * This is set at initialization only.
     */
    private StackPane container;

    /**
     * Set when an item image arrives during a refresh, so finishRefreshIfUnchanged leaves that
     * refresh running.
     */
    private boolean pendingImageChange = false;

    /**
     * Position of this view (0 to 2 in the controller); used for the layout view lookup and the
     * temp file name.
     */
    private Integer index;

    String defaultTitle;

    /**
     * Hover border built on the first startRefreshEffect and added to the container by
     * stopRefreshEffect.
     */
    private Rectangle borderRectangle;

    private boolean borderInitialized = false;

    /**
     * One factory per view, used for every list cell of its title combo box.
     */
    private final TitleCellFactory cellFactory;

    public View3ImageView() {
        super();
        cellFactory = new TitleCellFactory(this);
    }

    public final void setIndex(Integer newIndex) {
        this.index = newIndex;
    }

    public final void setContainer(StackPane container) {
        this.container = container;
    }

    /**
     * Shows the placeholder with its aspect ratio kept and installs the drag source.
     */
    protected final void setupImage() {

        originalImage = View3MultiviewManager.getInstance()
                .getPlaceholderItem().getImage();
        setImage(originalImage);
        setPreserveRatio(true);

        // Lets clicks on transparent pixels still hit the view, so the whole rectangle can start a
        // drag.
        setPickOnBounds(true);

        // Three formats are offered at once so a drop target can take a plain image, a file, or
        // this program's data string; COPY leaves the view unchanged.
        setOnDragDetected(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent arg0) {
                /* drag was detected, start drag-and-drop gesture */
                Dragboard db = startDragAndDrop(TransferMode.COPY);
                db.clear();

                ClipboardContent content = new ClipboardContent();
                Image borderedImage = View3ImageView.this.getBorderedImage();

                java.util.List<File> files = new ArrayList<File>();
                files.add(View3ImageView.this.exportToTempFile());

                content.put(DataFormat.IMAGE, borderedImage);

                content.putFiles(files);

                content.put(getImageDataFormat(),
                        View3ImageView.this.toDataString());

                db.setContent(content);

                arg0.consume();
            }
        });
    }

    /**
     * Writes the bordered image as a PNG temp file named with this view's index, removed when the
     * JVM exits; any failure, including an unset index, is logged and gives null.
     */
    public final File exportToTempFile() {
        File tempFile = null;
        try {
            tempFile = File.createTempFile("tismartview-v3-"
                    + this.index.toString(), ".png");
            BufferedImage bImage = SwingFXUtils.fromFXImage(
                    this.getBorderedImage(), null);
            ImageIO.write(bImage, "png", tempFile);
            tempFile.deleteOnExit();
        } catch (Exception e) {
            LOGGER.log(Level.INFO, "Error creating draggable content", e);
            tempFile = null;
        }
        return tempFile;
    }

    /**
     * Scales to the largest size that fits both bounds: a 600x300 image in 300x200 gives ratios
     * 0.5 and 0.667, takes 0.5, and fits to 300x150, widening the title box and the container's
     * minimum size to match.
     */
    public final void fitToSize(double containerWidth, double containerHeight) {
        double imgWidth = getImage().getWidth();
        double imgHeight = getImage().getHeight();

        double wr = containerWidth / imgWidth;
        double hr = containerHeight / imgHeight;
        double ratio = (wr < hr ? wr : hr);
        double delta = Math.abs(ratio - this.fitScale);

        // Changes below 0.001 are ignored so tiny resizes cause no relayout; a zero-size container
        // gives ratio 0, equal to the initial fitScale, and changes nothing.
        if (delta > .001) {
            this.fittedWidth = (imgWidth * ratio);
            this.fitScale = ratio;
            setFitWidth(imgWidth * ratio);
            setFitHeight(imgHeight * ratio);
            this.titleComboBox.setPrefWidth(imgWidth * ratio);
            this.container.setMinWidth(imgWidth * ratio);
            this.container.setMinHeight(imgHeight * ratio);
        }
    }

    public final double getFittedWidth() {
        return this.fittedWidth;
    }

    /**
     * Fills the combo box with the manager's view names and selects the entry for this view's
     * index, so setIndex must already have run.
     */
    public final void bindTitleComboBox(final ComboBox<String> comboBox) {
        this.titleComboBox = comboBox;
        this.titleComboBox.getItems().addAll(View3MultiviewManager
                .getInstance().getViewNames());
        comboBox.getSelectionModel().select(
                View3MultiviewManager.getInstance().getLayoutViewIndex(index));
        comboBox.setCellFactory(cellFactory);

        final View3ImageView view3ImageView = this;

        this.titleComboBox.setOnMousePressed(new EventHandler<MouseEvent>() {
            public void handle(MouseEvent t) {
                if (titleComboBox != null) {
                    // Add and remove a dummy item so the item list is rebuilt
                    titleComboBox.getItems().add("");
                    titleComboBox.getItems().remove(
                            titleComboBox.getItems().size() - 1);
                }
            }
        });

        // Whenever the list closes, the button text goes back to defaultTitle.
        view3ImageView.titleComboBox
                .setOnHiding(new EventHandler<javafx.event.Event>() {
                    @Override
                    public void handle(Event arg0) {
                        LOGGER.log(Level.FINEST, "cmbMultiviewTitle hiding");
                        view3ImageView.titleComboBox.getButtonCell().setText(
                                defaultTitle);
                    }
                });

        /* Set buttonCell as combo box button cell */
        view3ImageView.titleComboBox.setButtonCell(new TitleButtonCell(view3ImageView));
    }

    /**
     * Disables the title, keeps the current image as the one to restore, and swaps in the refresh
     * style class; a call while already refreshing does nothing.
     */
    public final void startRefreshEffect() {

        if (!refreshing) {

            this.titleComboBox.setDisable(true);

            refreshImage = getImage();
            pendingImageChange = false;

            this.getStyleClass().add("multiviewImageRefreshEffect");
            this.getStyleClass().remove("multiviewImageStopRefreshEffect");
            refreshing = true;
            // Built only once, so the size bindings and the hover listener are not added again on
            // later refreshes.
            if (!this.borderInitialized) {
                this.borderInitialized = true;

                borderRectangle = new Rectangle(0, 0, Color.TRANSPARENT);
                borderRectangle.setStrokeWidth(2);
                borderRectangle.setManaged(false);
                // Unmanaged, offset to (-5,-1) and bound to fit size plus 10 by 6: a 200x150 fit
                // gives a 210x156 rectangle spanning x -5 to 205 and y -1 to 155, without changing
                // the StackPane's layout.
                borderRectangle.setLayoutX(-5);
                borderRectangle.setLayoutY(-1);
                borderRectangle.widthProperty().bind(
                        Bindings.add(10, this.fitWidthProperty()));
                borderRectangle.heightProperty().bind(
                        Bindings.add(6, this.fitHeightProperty()));

                // On hover the gray stroke shows and the container loses its multiViewItem style
                // class; leaving hides the stroke and adds the class back.
                this.hoverProperty().addListener(
                        (observable, oldValue, newValue) -> {
                            if (newValue) {
                                borderRectangle.setStroke(Color.rgb(151, 151,
                                        151));
                                container.getStyleClass().remove(
                                        "multiViewItem");
                            } else {
                                borderRectangle.setStroke(Color.TRANSPARENT);
                                container.getStyleClass().add("multiViewItem");
                            }
                        });

            }
        }
    }

    /**
     * Clears the container and adds the border before the view so the border is drawn behind the
     * image; the shown image becomes refreshImage, which may be a newer item image.
     */
    public final void stopRefreshEffect() {
        if (refreshing) {
            refreshing = false;
            this.getStyleClass().remove("multiviewImageRefreshEffect");
            this.getStyleClass().add("multiviewImageStopRefreshEffect");

            container.getChildren().clear();
            super.setImage(this.refreshImage);
            this.container.setAlignment(Pos.CENTER);
            this.container.getChildren().add(this.borderRectangle);
            this.container.getChildren().add(this);
        }
    }

    public final void setTitleDisabled(boolean isDisabled) {
        titleComboBox.setDisable(isDisabled);
    }

    public final boolean isRefreshing() {
        return this.refreshing;
    }

    /**
     * Ends a refresh only if no new image arrived since it began; otherwise the refresh keeps
     * running.
     */
    public final void finishRefreshIfUnchanged() {
        if (refreshing && pendingImageChange == false) {
            stopRefreshEffect();
        }
    }

    /**
     * Gives width,height,Base64 PNG with the sizes truncated to int, for example 320,240 followed
     * by the encoded bytes; sizes come from the shown image while the bytes may come from the
     * item's AWT image.
     */
    public final String toDataString() {
        return ((int) this.getImage().getWidth()) + ","
                + ((int) this.getImage().getHeight()) + ","
                + Base64.getEncoder().encodeToString(getPngBytes());
    }

    final Image getBorderedImage() {
        return ImageManipulationUtilities.addBorderToImage(this.getImage());
    }

    /**
     * Prefers the item's AWT image when it is a RenderedImage and otherwise converts the shown
     * JavaFX image; having no item or an IOException both give an empty array.
     */
    private byte[] getPngBytes() {
        byte[] outBytes = null;
        java.awt.Image image;
        java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream();
        final String outFormat = "png";
        try {
            if (multiviewItem == null) {
                outBytes = new byte[0];
            } else {
                image = multiviewItem.getAWTImage();
                if (image instanceof java.awt.image.RenderedImage) {
                    ImageIO.write((java.awt.image.RenderedImage) image,
                            outFormat, baos);
                } else {
                    ImageIO.write(SwingFXUtils.fromFXImage(this.getImage(),
                            null), outFormat, baos);
                }
                outBytes = baos.toByteArray();
            }
        } catch (IOException e) {
            LOGGER.info("Error while retrieving images from screen");
            outBytes = new byte[0];
        }
        return outBytes;
    }

    public static DataFormat getImageDataFormat() {
        return imageDataFormat;
    }

    public final void setMultiviewItem(ITIMultiviewItem mvItem) {
        updateMultiviewItem(mvItem);
    }

    /**
     * Null items or items without an image are ignored and the current image stays; during a
     * refresh the image is held for stopRefreshEffect instead of shown at once.
     */
    public final void updateMultiviewItem(ITIMultiviewItem mvItem) {
        if (mvItem != null && mvItem.getImage() != null) {
            this.multiviewItem = mvItem;
            if (this.refreshing) {
                refreshImage = multiviewItem.getImage();
                pendingImageChange = true;
            } else {
                super.setImage(multiviewItem.getImage());
            }
        }
        LOGGER.log(Level.FINEST, "TRIED to change imageView's image");
    }

    public final String getSelectedTitle() {
        return this.titleComboBox.getValue();
    }

    /**
     * The listener is told each time the title list opens or closes.
     */
    public final void addTitleShowingListener(ImageStateListener imageStateListener) {
        this.titleComboBox.showingProperty().addListener(imageStateListener);
    }

    /**
     * Shows the placeholder from setupImage again; multiviewItem is not cleared.
     */
    public final void resetImage() {
        this.setImage(this.originalImage);
    }
}

/*
 * Builds and wires the multiview column: one lazily created controller loads the FXML for a VBox
 * with three title combo boxes, image views and containers, and falls back to bare new nodes if
 * loading fails. Each image view is set up, given index 0 to 2, bound to its combo box and given
 * its container, then put in an index map for callers. Width, height and visibility changes refit
 * all three images into equal thirds of the remaining height. setState swaps the refresh button's
 * style or, for INPROGRESS, replaces the button with a spinning cancel control, and
 * setBottomAligned moves the top children between the top and bottom of the box.
 */
package com.ti.et.smartview.multiview;

import com.ti.et.elg.commonUISupport.action.TIButton;
import com.ti.et.smartview.UILayoutManager;
import com.ti.et.utils.log.Logger2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javafx.animation.Animation;
import javafx.animation.RotateTransition;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ComboBox;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.util.Duration;

/**
 * Controller for the view cube VBox.
 *
 */
public final class ViewCubeController {

    /**
     * States of the refresh control: INPROGRESS shows the spinning cancel control, and each other
     * value sets a style class on the refresh button.
     */
    @SuppressWarnings("hiding")

    public enum ViewCubeState {
        UPTODATE, OUTOFSYNC, INPROGRESS, ONEXTAPP
    }

    @FXML
    protected VBox viewCubeVBox;

    @FXML
    protected TIButton viewCubeRefresh;

    @FXML
    protected ComboBox<String> cmbMultiviewTitle1;

    @FXML
    protected StackPane stackPaneContainer1;

    @FXML
    protected View3ImageView imgMultiviewImage1;

    @FXML
    protected ComboBox<String> cmbMultiviewTitle2;

    @FXML
    protected StackPane stackPaneContainer2;

    @FXML
    protected View3ImageView imgMultiviewImage2;

    @FXML
    protected ComboBox<String> cmbMultiviewTitle3;

    @FXML
    protected StackPane stackPaneContainer3;

    @FXML
    protected View3ImageView imgMultiviewImage3;

    @FXML
    protected BorderPane viewCubeCancel;

    @FXML
    protected ImageView imageView3Refresh;

    @FXML
    protected ImageView imageVew3Cancel;

    /**
     * FXML root, or the fallback VBox after a load failure.
     */
    private Node rootNode = null;

    /**
     * Mapping of index to ImageView.
     */
    private HashMap imageViewsByIndex;

    /**
     * Created by the first getInstance call, under the class lock.
     */
    private static ViewCubeController instance = null;

    private static final String logTag = ViewCubeController.class
            .getSimpleName();

    public static ViewCubeController getInstance() {
        synchronized (ViewCubeController.class) {
            if (instance == null) {
                instance = new ViewCubeController();
            }
            return instance;
        }
    }

    public final Node getRootNode() {
        return this.rootNode;
    }

    private ViewCubeController() {

        {

            // Load the FXML resource
            FXMLLoader loader = new FXMLLoader(
                    getClass()
                            .getResource(
                                    "/com/ti/et/smartview/multiview/multiview_vbox.fxml"));

            // The FXML names this module's classes such as View3ImageView and TIButton, so they
            // are resolved through this class's loader; making this object the controller fills
            // the @FXML fields.
            loader.setClassLoader(this.getClass().getClassLoader());
            loader.setController(this);

            try {
                rootNode = loader.load();
            } catch (IOException ioe) {
                // After a load failure each @FXML field gets a fresh node so the wiring below runs
                // without null fields; these nodes are not placed inside the VBox.
                Logger2.error(logTag,
                        "multiview_vbox.fxml cannot been loaded - ", ioe);
                this.viewCubeVBox = new VBox();
                this.rootNode = this.viewCubeVBox;

                this.viewCubeRefresh = new TIButton();

                // Combo boxes
                this.cmbMultiviewTitle1 = new ComboBox<String>();
                this.stackPaneContainer1 = new StackPane();
                this.imgMultiviewImage1 = new View3ImageView();

                this.cmbMultiviewTitle2 = new ComboBox<String>();
                this.stackPaneContainer2 = new StackPane();
                this.imgMultiviewImage2 = new View3ImageView();

                this.cmbMultiviewTitle3 = new ComboBox<String>();
                this.stackPaneContainer3 = new StackPane();
                this.imgMultiviewImage3 = new View3ImageView();

                this.viewCubeCancel = new BorderPane();
                this.imageView3Refresh = new ImageView();
                this.imageVew3Cancel = new ImageView();

            }
        }

        // bindTitleComboBox reads the index to pick the selected title, so setIndex has to come
        // before it.
        imgMultiviewImage1.setupImage();
        imgMultiviewImage2.setupImage();
        imgMultiviewImage3.setupImage();

        imgMultiviewImage1.setIndex(Integer.valueOf(0));
        imgMultiviewImage2.setIndex(Integer.valueOf(1));
        imgMultiviewImage3.setIndex(Integer.valueOf(2));

        imgMultiviewImage1.bindTitleComboBox(cmbMultiviewTitle1);
        imgMultiviewImage2.bindTitleComboBox(cmbMultiviewTitle2);
        imgMultiviewImage3.bindTitleComboBox(cmbMultiviewTitle3);

        // Containers must be set before updateImageSizes below, since fitToSize resizes them.
        imgMultiviewImage1.setContainer(stackPaneContainer1);
        imgMultiviewImage2.setContainer(stackPaneContainer2);
        imgMultiviewImage3.setContainer(stackPaneContainer3);

        // Keys are boxed Integers 0 to 2, matching each view's index.
        imageViewsByIndex = new HashMap();
        imageViewsByIndex.put(0, imgMultiviewImage1);
        imageViewsByIndex.put(1, imgMultiviewImage2);
        imageViewsByIndex.put(2, imgMultiviewImage3);

        viewCubeVBox.setMinSize(20, 20);
        this.viewCubeVBox.setAlignment(Pos.TOP_CENTER);

        // Any width or height change refits all three images.
        viewCubeVBox.widthProperty().addListener(
                new ChangeListener<Number>() {

                    @Override
                    public void changed(ObservableValue<? extends Number> arg0,
                            Number arg1, Number arg2) {
                        updateImageSizes();
                    }
                });

        viewCubeVBox.heightProperty().addListener(
                new ChangeListener<Number>() {

                    @Override
                    public void changed(ObservableValue<? extends Number> arg0,
                            Number arg1, Number arg2) {
                        updateImageSizes();
                    }
                });

        // Refits when the box becomes visible; becoming hidden does nothing.
        viewCubeVBox.visibleProperty().addListener(
                new ChangeListener<Boolean>() {
                    @Override
                    public void changed(ObservableValue<? extends Boolean> arg0,
                            Boolean arg1, Boolean arg2) {
                        if (arg2) {
                            updateImageSizes();
                        }
                    }
                });

        // Clicking the cancel icon asks the manager to stop the running refresh.
        imageVew3Cancel.setOnMouseClicked(new EventHandler<MouseEvent>() {
            public void handle(MouseEvent event) {
                View3MultiviewManager.getInstance().cancelRefresh();
            }
        });

        // Registers the refresh button with the manager.
        View3MultiviewManager.getInstance().setButton(viewCubeRefresh);

        updateImageSizes();

        // The cancel control starts unmanaged so it takes no layout space until
        // showRefreshing(true) manages it.
        viewCubeCancel.setManaged(false);

        // 3600 degrees over 10000 ms is ten turns, one per second, repeated until
        // showRefreshing(false) stops it.
        refreshAnimation = new RotateTransition(Duration.millis(10000),
                imageView3Refresh);
        refreshAnimation.setByAngle(3600);
        refreshAnimation.setCycleCount(Animation.INDEFINITE);

        // Open each title combo box on its first click
        cmbMultiviewTitle1.setOnMouseClicked(new EventHandler<Event>() {

            // Each handler has its own flag, cleared after the first opening, so later clicks are
            // left to the combo box; the isShowing check avoids calling show on a list that is
            // already open.
            private boolean shouldShow = true;

            @Override
            public void handle(Event event) {
                if (shouldShow && !cmbMultiviewTitle1.isShowing()) {
                    cmbMultiviewTitle1.show();
                    shouldShow = false;
                }
            }
        });
        cmbMultiviewTitle2.setOnMouseClicked(new EventHandler<Event>() {

            private boolean shouldShow = true;

            @Override
            public void handle(Event event) {
                if (shouldShow && !cmbMultiviewTitle2.isShowing()) {
                    cmbMultiviewTitle2.show();
                    shouldShow = false;
                }
            }
        });
        cmbMultiviewTitle3.setOnMouseClicked(new EventHandler<Event>() {

            private boolean shouldShow = true;

            @Override
            public void handle(Event event) {
                if (shouldShow && !cmbMultiviewTitle3.isShowing()) {
                    cmbMultiviewTitle3.show();
                    shouldShow = false;
                }
            }
        });

    }

    /**
     * Returns the map itself, not a copy, so changes made through it reach this controller's map.
     */
    public final Map<Integer, View3ImageView> getImageViews() {
        return imageViewsByIndex;
    }

    /**
     * Splits the height left after 156 pixels for other components into three equal slots: a
     * 240x600 box gives (600-156)/3 = 148, and each image is fitted into 240x148.
     */
    public final void updateImageSizes() {
        double width = this.viewCubeVBox.getWidth();
        double height = this.viewCubeVBox.getHeight();

        // The jamb leaves room for the other UI components in the box.
        double jamb = 156;
        double newHeight = (height - jamb) / 3;

        imgMultiviewImage1.fitToSize(width, newHeight);
        // The cancel and refresh controls take the first image's fitted width so they line up with
        // it.
        this.viewCubeCancel.setPrefWidth(imgMultiviewImage1.getFittedWidth());
        viewCubeRefresh.setPrefWidth(imgMultiviewImage1.getFittedWidth());

        imgMultiviewImage2.fitToSize(width, newHeight);

        imgMultiviewImage3.fitToSize(width, newHeight);
    }

    /**
     * Null until the first setState, so that first call always applies.
     */
    private ViewCubeState state = null;

    private RotateTransition refreshAnimation = null;

    /**
     * Repeating the current state does nothing. Other states replace the entry at index 1 of the
     * refresh button's style classes, so that list needs at least two entries with the state class
     * second; INPROGRESS keeps the style and only shows the cancel control, and UPTODATE takes the
     * default branch.
     */
    public final void setState(ViewCubeState newState) {

        if (state == null || !state.equals(newState)) {

            state = newState;

            switch (state) {
            case OUTOFSYNC:
                viewCubeRefresh.getStyleClass().remove(
                        viewCubeRefresh.getStyleClass().get(1));
                viewCubeRefresh.getStyleClass().add("viewCubeOutOfSync");
                showRefreshing(false);
                break;
            case ONEXTAPP:
                viewCubeRefresh.getStyleClass().remove(
                        viewCubeRefresh.getStyleClass().get(1));
                viewCubeRefresh.getStyleClass().add("viewCubeOnExtApp");
                showRefreshing(false);
                break;
            case INPROGRESS:
                showRefreshing(true);
                break;
            default:
                viewCubeRefresh.getStyleClass().remove(
                        viewCubeRefresh.getStyleClass().get(1));
                viewCubeRefresh.getStyleClass().add("viewCubeUptoDate");
                showRefreshing(false);
            }
        }
    }

    public final ViewCubeState getState() {
        return state;
    }

    public final void resetImages() {
        imgMultiviewImage1.resetImage();
        imgMultiviewImage2.resetImage();
        imgMultiviewImage3.resetImage();
    }

    /**
     * Shows either the cancel control or the refresh button, toggling managed with visible so the
     * hidden one takes no space; while refreshing the layout buttons are disabled, and afterwards
     * they are re-enabled only if the calculator tab is selected.
     */
    private void showRefreshing(boolean show) {
        viewCubeCancel.setManaged(show);
        viewCubeCancel.setVisible(show);

        viewCubeRefresh.setManaged(!show);
        viewCubeRefresh.setVisible(!show);

        if (show) {
            refreshAnimation.play();
            UILayoutManager.setLayoutButtonsDisabled(true);
        } else {
            refreshAnimation.stop();
            // Sets the start angle so the next play begins at 0 rather than where the spin was
            // stopped.
            refreshAnimation.setFromAngle(0);

            if (UILayoutManager.isCalculatorTabSelected()) {
                UILayoutManager.setLayoutButtonsDisabled(false);
            }
        }
    }

    /**
     * With false, the first three children, call them A, B and C, are removed and appended as C,
     * A, B after any remaining children, and the box aligns to the bottom. With true, and only if
     * the first child's id equals the first title combo box's id, the last three are taken as X,
     * Y, Z and reinserted at the front as Y, Z, X, which turns [rest, C, A, B] back into [A, B, C,
     * rest] with top alignment.
     */
    public final void setBottomAligned(boolean enable) {

        if (!enable) {
            Node description = viewCubeVBox.getChildren().get(0);
            Node multiViewContainer1 = viewCubeVBox.getChildren().get(1);
            Node multiViewContainer2 = viewCubeVBox.getChildren().get(2);

            viewCubeVBox.getChildren().remove(0, 3);
            viewCubeVBox.getChildren().addAll(multiViewContainer2,
                    description, multiViewContainer1);
            viewCubeVBox.setAlignment(Pos.BOTTOM_CENTER);
        } else {
            if (viewCubeVBox.getChildren().get(0).getId()
                    .contentEquals(cmbMultiviewTitle1.getId())) {
                int size = viewCubeVBox.getChildren().size() - 1;
                Node multiViewContainer2 = viewCubeVBox.getChildren().get(size);
                Node multiViewContainer1 = viewCubeVBox.getChildren().get(
                        size - 1);
                Node description = viewCubeVBox.getChildren().get(size - 2);

                viewCubeVBox.getChildren().remove(size - 2, size + 1);
                viewCubeVBox.getChildren().add(0, description);
                viewCubeVBox.getChildren().add(0, multiViewContainer2);
                viewCubeVBox.getChildren().add(0, multiViewContainer1);

                viewCubeVBox.setAlignment(Pos.TOP_CENTER);
            }
        }
    }
}

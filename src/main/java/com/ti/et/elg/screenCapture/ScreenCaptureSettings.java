package com.ti.et.elg.screenCapture;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.commonUISupport.utils.FXNodeInterface;
import com.ti.et.elg.commonUISupport.workspaceFramework.WorkspaceManagerInterface;
import com.ti.et.elg.screenCapture.actions.ActionStateManager;
import com.ti.et.elg.screenCapture.controller.ScreenCaptureController;
import com.ti.et.smartview.actions.ZoomAction;
import com.ti.et.utils.log.Logger2;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.Slider;

/**
 * Toolbar of the screen capture window: the slider that sets the size of the captured screens.
 * The slider goes through the sizes 50, 75, 100, 200, 300 and 400 percent in steps of one.
 */
public class ScreenCaptureSettings implements FXNodeInterface {

	static final String logTag = ScreenCaptureSettings.class.getSimpleName();

	/** size in percent at each slider value */
	private static final int[] SCALING_PERCENT = { 50, 75, 100, 200, 300, 400 };

	@FXML public Slider sliderScreenCaptureSize;

	private Node rootNode;

	/**
	 * Loads the toolbar and shows the captured screens at 100 percent.
	 * @param host the host of the screen capture components
	 */
	public void init(ScreenCaptureHostBase host) {
		FXMLLoader loader = new FXMLLoader(ScreenCaptureSettings.class.getResource("screenCaptureSettings.fxml"));
		loader.setClassLoader(ScreenCaptureSettings.class.getClassLoader());
		loader.setResources(CommonUISupportResourceBundle.BUNDLE);
		loader.setController(this);
		try {
			rootNode = loader.load();
		} catch (IOException e) {
			Logger2.error(logTag, "init", e);
			return;
		}
		sliderScreenCaptureSize.setValue(get100ValueSlider());
		sliderScreenCaptureSize.valueProperty().addListener(
				(observable, oldValue, newValue) -> applyScaling((int) Math.round(newValue.doubleValue())));
		applyScaling(get100ValueSlider());
	}

	@Override
	public Node getRootNode() {
		return rootNode;
	}

	public int get050ValueSlider() {
		return 0;
	}

	public int get075ValueSlider() {
		return 1;
	}

	public int get100ValueSlider() {
		return 2;
	}

	public int get200ValueSlider() {
		return 3;
	}

	public int get300ValueSlider() {
		return 4;
	}

	public int get400ValueSlider() {
		return 5;
	}

	/**
	 * @param sliderValue the slider value of the size the captured screens are shown at
	 */
	public void changeScreenCaptureScaling(int sliderValue) {
		sliderScreenCaptureSize.setValue(sliderValue);
	}

	private void applyScaling(int sliderValue) {
		ScreenCaptureController.getScreenContents().setScaling(SCALING_PERCENT[sliderValue]);
		ActionStateManager.getInstance().setScaling(sliderValue);
		// the zoom menu of the window follows the slider
		WorkspaceManagerInterface.TopLevelMenuItem zoomMenuItem = ZoomAction.getMenuItem(sliderValue);
		ScreenCaptureWindow.setSelectedMenuItem(zoomMenuItem);
		ScreenCaptureWindow.selectMenuItem(zoomMenuItem);
	}
}

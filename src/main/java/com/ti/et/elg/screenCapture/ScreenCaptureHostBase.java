package com.ti.et.elg.screenCapture;

import com.ti.et.elg.commonUISupport.prompt.PromptDialog;
import com.ti.et.elg.commonUISupport.workspaceFramework.WorkspaceManagerInterface;
import com.ti.et.elg.deviceExplorer.exports.DeviceExplorerInterface;
import com.ti.et.elg.screenCapture.controller.ScreenCaptureController;

import java.util.ResourceBundle;

/**
 * The product's host of the screen capture components: it initializes them, changes their size and decides
 * whether they may be closed.
 */
public abstract class ScreenCaptureHostBase {

	private DeviceExplorerInterface.ProductMode productMode;

	/**
	 * Initializes the registered screen capture components and their actions.
	 * @param workspaceController the workspace manager that holds the menus of the screen capture window
	 */
	public abstract void init(WorkspaceManagerInterface workspaceController);

	public void setScreenCaptureProductMode(DeviceExplorerInterface.ProductMode productMode) {
		this.productMode = productMode;
	}

	public DeviceExplorerInterface.ProductMode getScreenCaptureProductMode() {
		return productMode;
	}

	/**
	 * Shows the captured screens at another size.
	 * @param zoomIndex 0 to 5 for 50, 75, 100, 200, 300 and 400 percent
	 */
	public void changeScreenCaptureScaling(int zoomIndex) {
		ScreenCaptureSettings settings = ScreenCaptureController.getScalingController();
		int[] sliderValues = { settings.get050ValueSlider(), settings.get075ValueSlider(), settings.get100ValueSlider(),
				settings.get200ValueSlider(), settings.get300ValueSlider(), settings.get400ValueSlider() };
		settings.changeScreenCaptureScaling(sliderValues[zoomIndex]);
	}

	/**
	 * Asks the user before captured screens that are not saved are discarded.
	 * @return true when the screen capture components may be closed
	 */
	public boolean shutdown() {
		ScreenCaptureBase contents = ScreenCaptureController.getScreenContents();
		if (!contents.hasUnsavedItems()) {
			return true;
		}
		ResourceBundle bundle = contents.getBundle();
		int choice = PromptDialog.showTwoChoicePrompt(bundle.getString("ScreenCapture.unsavedPrompt.title"),
				"dlgUnsavedScreenCaptures", bundle.getString("ScreenCapture.unsavedPrompt.message"),
				bundle.getString("ScreenCapture.unsavedPrompt.closeBtn"), "butnClose",
				bundle.getString("ScreenCapture.unsavedPrompt.cancelBtn"), "butnCancel");
		return choice == 1;
	}
}

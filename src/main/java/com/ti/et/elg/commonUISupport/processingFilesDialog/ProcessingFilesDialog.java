package com.ti.et.elg.commonUISupport.processingFilesDialog;

import com.ti.et.elg.commonUISupport.utils.FXNodeUtils;
import com.ti.et.utils.thread.ThreadUtil;

import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * Busy indicator shown while files are being processed.
 */
public class ProcessingFilesDialog {
	private static final ProcessingFilesDialog INSTANCE = new ProcessingFilesDialog();

	/** Made on the JavaFX application thread when first shown. */
	private Stage stage;

	private ProcessingFilesDialog() {
	}

	public static ProcessingFilesDialog getInstance() {
		return INSTANCE;
	}

	/**
	 * Shows the busy indicator over the main window. Runs on the JavaFX application thread.
	 *
	 * @return the window of the busy indicator
	 */
	public Stage show() {
		if (stage == null) {
			stage = createStage();
		}
		if (!stage.isShowing()) {
			stage.show();
		}
		return stage;
	}

	/** Hides the busy indicator; may be called from any thread. */
	public void close() {
		ThreadUtil.runOnFxThread(() -> {
			if (stage != null && stage.isShowing()) {
				stage.close();
			}
		});
	}

	private Stage createStage() {
		Stage newStage = FXNodeUtils.createDialogStage(ProcessingFilesDialog.class.getResource("ProcessingFilesDialog.fxml"), this, null);
		newStage.initStyle(StageStyle.UNDECORATED);
		newStage.setOnCloseRequest(event -> event.consume());
		return newStage;
	}
}

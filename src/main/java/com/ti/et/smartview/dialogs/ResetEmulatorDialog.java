/*
 * Shows a modal dialog that lets the user reset the emulator to its current OS version or to the
 * factory default. init loads the FXML layout with this object as controller and builds two list
 * entries showing major.minor versions. The entry matching the OS version in the metadata gets a
 * checkmark and, for the factory default, is also preselected. show blocks until one of the
 * handlers closes the stage and returns result: 1, -1 or 0. init must run before show; if loading
 * fails, dialogStage stays null and show returns at once.
 */
package com.ti.et.smartview.dialogs;

import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.Resources;
import com.ti.et.smartview.config.ProductConstants;
import com.ti.et.smartview.exports.IMetadata;
import com.ti.et.smartview.metadata.MetadataManager;
import com.ti.et.utils.log.Logger2;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.property.SimpleIntegerProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.SVGPath;
import javafx.stage.Modality;
import javafx.stage.Stage;

public class ResetEmulatorDialog {

    private static final String logTag = ResetEmulatorDialog.class.getSimpleName();

    @FXML
    private Button btnCancel;

    @FXML
    private Button btnReset;

    @FXML
    ListView<Label> osListView;
    
    private ObservableList<Label> osItems = FXCollections.observableArrayList();
    
	/**
	 * Null until the FXML loads; show and closeDialog both check for null so a failed init does
	 * nothing.
	 */
	private Stage dialogStage;
    // 1 current OS selected, -1 factory default selected, 0 dialog cancelled
	SimpleIntegerProperty result = new SimpleIntegerProperty(0);

	public void init(final String currentOsVersion) {
		try {
			FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/com/ti/et/smartview/dialogs/resetEmulatorDialog.fxml"));
			// Loads the classes named in the FXML through this class's loader rather than a
			// default one.
			fxmlLoader.setClassLoader(ResetEmulatorDialog.class.getClassLoader());
			fxmlLoader.setResources(Resources.STRINGS);
			// The loader fills the @FXML fields on this object, so btnCancel, btnReset and
			// osListView are null until load returns.
			fxmlLoader.setController(this);
			Parent root = fxmlLoader.load();

			Scene scene = new Scene(root);
			scene.getStylesheets().add(CommonConstants.getMainStyleSheet());
			scene.getStylesheets().add(CommonConstants.getSpecificStyleSheet());
			
			dialogStage = new Stage();
			// WINDOW_MODAL blocks input to the owner main stage only, not to other windows.
			dialogStage.initModality(Modality.WINDOW_MODAL);
			dialogStage.initOwner(ProductConstants.getMainStage());
			dialogStage.setResizable(false);
			dialogStage.setTitle(Resources.STRINGS.getString("updateEmuOS.dialog.title"));
			dialogStage.getIcons().addAll(ProductConstants.getMainStage().getIcons());
			dialogStage.setScene(scene);

			scene.setOnKeyReleased(new EventHandler<KeyEvent>() {
				@Override
				public final void handle(KeyEvent keyEvent) {
					// Escape works like Cancel and leaves result at 0.
					if (keyEvent.getCode() == KeyCode.ESCAPE) {
						result.set(0);
						closeDialog();
					}
				}
			});

			// Set Entries
			Label lblCurrentVersion = new Label(MessageFormat.format(Resources.STRINGS.getString("updateEmuOS.dlgResetEmulator.emulatorOS.current"), 
					extractMajorMinorVersion(currentOsVersion)));
			
			Label lblFactoryDefaultVersion = new Label(MessageFormat.format(Resources.STRINGS.getString("updateEmuOS.dlgResetEmulator.emulatorOS.default"), 
					extractMajorMinorVersion(PluginManager.getInstance().getFactoryDefaultOSVersion())));
			
			// Cleared first so calling init again does not add duplicate entries; index 0 is the
			// current version and index 1 the factory default, an order the Reset handler relies
			// on.
			osItems.clear();
			osItems.add(lblCurrentVersion);
			osItems.add(lblFactoryDefaultVersion);
			
			osListView.setItems(osItems);
			// The current version is the default choice unless the factory-default branch below
			// selects the last entry.
			osListView.getSelectionModel().selectFirst();
			
			// Checkmark graphic for the installed version, empty graphic otherwise
			SVGPath checkmark = new SVGPath();
			checkmark.setContent("M0,5H2L4,8L8,0H10L5,10H3Z");
			checkmark.getStyleClass().add("dlgResetEmulator-checkmark");
			StackPane stp1 = new StackPane(checkmark);
			stp1.setPadding(new Insets(5));
			
			// A 20 by 20 empty placeholder for an entry without the checkmark.
			Rectangle _rectangle = new Rectangle(20,20);
			_rectangle.getStyleClass().add("dlgResetEmulator-emptyGraphics");
			
			// The current version is compared first, so when it equals the factory default the
			// current entry gets the checkmark.
			if (MetadataManager.getInstance().getField(IMetadata.Info.OS_VERSION).equals(currentOsVersion)) {
				lblCurrentVersion.setGraphic(stp1);
				lblFactoryDefaultVersion.setGraphic(_rectangle);
			} else if (MetadataManager.getInstance().getField(IMetadata.Info.OS_VERSION).equals(PluginManager.getInstance().getFactoryDefaultOSVersion())) {
				lblCurrentVersion.setGraphic(_rectangle);
				lblFactoryDefaultVersion.setGraphic(stp1);
				
				osListView.getSelectionModel().selectLast();
			} else {
				lblCurrentVersion.setGraphic(_rectangle);
				// a node has one parent: the second label gets its own empty graphic
				Rectangle rectangle2 = new Rectangle(20,20);
				rectangle2.getStyleClass().add("dlgResetEmulator-emptyGraphics");
				lblFactoryDefaultVersion.setGraphic(rectangle2);
			}
			
			// Register events
			// Cancel Button
			btnCancel.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public final void handle(ActionEvent e) {
					result.set(0);
					closeDialog();
				}
			});

			// Reset Button
			btnReset.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public final void handle(ActionEvent e) {
					// Index 0 maps to 1; any other index maps to -1, including -1 for no
					// selection. For example, selecting the factory-default entry at index 1 gives
					// -1.
					result.set(osListView.getSelectionModel().getSelectedIndex() == 0 ? 1 : -1);
					
					closeDialog();
				}
			});

		} catch (IOException e) {
			Logger2.error(logTag, "Could not create Reset Emulator window.", e);
		}
	}

	/**
	 * Returns the first run of digits, a dot and digits, so "5.3.0.0056" gives "5.3". If there is
	 * no such run, find() returns false and group() throws IllegalStateException.
	 */
	private static String extractMajorMinorVersion(String version) {
		Logger2.debug(logTag, "Version: " + version);
		
		String result;
		
		Pattern p = Pattern.compile("[0-9]+\\.[0-9]+");
	    Matcher m = p.matcher(version);

	    m.find();
	    result = m.group();
		
	    Logger2.debug(logTag, " Mayor.Minor version: " + result);
	    
		return result;
	}

	/**
	 * showAndWait blocks until closeDialog is called. The button and key handlers set result
	 * before closing, so the value read here is the user's choice.
	 */
	public int show() {
		if (dialogStage != null) {
			dialogStage.showAndWait();
		}
		return result.get();
	}

	final void closeDialog() {
		if (dialogStage != null) {
			dialogStage.close();
		}
	}
}

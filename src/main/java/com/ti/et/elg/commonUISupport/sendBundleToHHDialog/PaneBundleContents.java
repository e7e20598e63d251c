package com.ti.et.elg.commonUISupport.sendBundleToHHDialog;

import com.ti.et.elg.commonUISupport.CommonUISupportResourceBundle;
import com.ti.et.elg.connectServer.exports.TIVar;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

/**
 * Shows the contents of a bundle. The variables are placed in a GridPane of
 * HBoxes, 10 rows by 4 columns, filled column by column; at most 40 variables
 * are shown.
 */
public class PaneBundleContents extends VBox implements PaneBundle
{
    
// ==================================================================================================================
// FXML UI Controls.

    @FXML
    private VBox sectionCalcOS;
    
    /**
     * Table of calculator variables.
     */
    @FXML
    private GridPane gridVars;
    
    @FXML
    private Label lblOSFileName;

// ==================================================================================================================
// Fields.

    private final HBox[][] cells = new HBox[10][];

    /**
     * Shared by every cell, which works because Insets is immutable.
     */
    private static final Insets cellPadding = new Insets(0, 0, 0, 25);

    
    /**
     * Header text of pane.
     */
    private String paneHeader;

    /**
     * Current column and row for putting in vars.
     */
    private int currentColumn = 0;
    private int currentRow = 0;

// ==================================================================================================================
// Public instance methods.

    /**
     * Constructor.
     * @throws IOException 
     */
    public PaneBundleContents() throws IOException
    {
         
        // Get the document's control objects.
        FXMLLoader loader = new FXMLLoader();
        // setRoot(this) and setController(this) require the FXML to use this VBox as its root.
        // They also inject the @FXML fields, so gridVars is only usable after load().
        loader.setLocation(PaneBundleContents.class.getResource("PaneBundleContents.fxml"));
        loader.setResources(CommonUISupportResourceBundle.BUNDLE);
        loader.setClassLoader(PaneBundleContents.class.getClassLoader());
        loader.setController(this);
        loader.setRoot(this);
        loader.load();

        for (int i = 0; i < 10; i++) {
            cells[i] = new HBox[4];
        }

        // Start at cell 0x0 so positions and ids line up with the column-by-column fill.
        this.resetCursor();
        
        // Make our remaining table cells and store them in array.
        for (int i = 0; i < 40; i++) {

            // The cursor moves down a column before moving right. For example, i = 9 gives row 9
            // column 0, i = 10 gives row 0 column 1, and i = 39 gives row 9 column 3 with id
            // "cell9x3".
            HBox newHB = new HBox();
            newHB.setPrefHeight(23.0);
            newHB.setPadding(cellPadding);
            newHB.setId(MessageFormat.format("cell{0}x{1}",
                    this.currentRow, this.currentColumn));

            // All rows but the last get the cell style.
            if (this.currentRow < 9) {
                // Row 9, the last row, gets no cell style.
                newHB.getStyleClass().add("bundle-vars-table-cell");
            }

            // Save for later.
            cells[this.currentRow][this.currentColumn] = newHB;

            this.gridVars.add(newHB, this.currentColumn, this.currentRow);

            this.advanceCursor();
        }

    }   

    /**
     * Sets the header text and fills the layout's controls after the pane is
     * created.
     *
     * @param folderNameOfBundle
     * @param varsFromBundle
     * @param hasInterpreter
     */
    public void init(String folderNameOfBundle,
            List<TIVar> varsFromBundle, boolean hasInterpreter)
    {
        // Header text comes from the resource bundle, with the folder name as argument {0}.
        this.paneHeader = MessageFormat.format(
                CommonUISupportResourceBundle.BUNDLE.getString(
                        "sendBundleToHHDialog.contents.header"),
                folderNameOfBundle);
        
        if(hasInterpreter)
        {
            // Precondition: hasInterpreter is true only if the list holds a var of type 35.
            // Otherwise get() throws NoSuchElementException.
            Optional<TIVar> calculatorOs = varsFromBundle
                    .stream()
                    .filter(tiVar ->
                            (tiVar.getVarType() == 35) ? true : false)
                    .findFirst();
            
            this.lblOSFileName.setText("OS " + calculatorOs.get().getRevisionNumber());
        }
        // With no interpreter, the OS section is hidden.
        this.setSectionCalcOSVisible(hasInterpreter);
        this.fillVarsTable(varsFromBundle);
    }
 
    public void setSectionCalcOSVisible(boolean varSectionCalcVisible)
    {
        // Unmanaged as well as invisible, so a hidden section takes no layout space.
        this.sectionCalcOS.setManaged(varSectionCalcVisible);
        this.sectionCalcOS.setVisible(varSectionCalcVisible);
    }
    
// ==================================================================================================================
// Private instance methods.

    /**
     * Resets the current row and column for putting in vars.
     */
    private void resetCursor() {
        this.currentColumn = 0;
        this.currentRow = 0;
    }

    /**
     * Go to next row or column for next var.
     */
    private void advanceCursor() {
        // After 40 advances the column would reach 4, outside the grid. Callers never advance more
        // than 40 times: the constructor loops 40 times and fillVarsTable limits to 40.
        this.currentRow++;
        if (this.currentRow >= 10) {
            this.currentRow = 0;
            this.currentColumn++;
        }
    }

    public void fillVarsTable(List<TIVar> varsFromBundles)
    {

        // Each fill starts again at cell 0x0. Texts are not removed here; cleanUp empties the
        // cells between fills.
        this.resetCursor();

        // Populate in alpha order.
        Comparator<TIVar> compareTIVarName
                = Comparator.comparing(TIVar::getDeviceFileName);

        // Type 35 vars are left out of the grid; only the OS label shows them. The rest are sorted
        // by device file name and capped at 40, so any beyond 40 are not shown.
        varsFromBundles.stream()
                .filter(tiVar ->
                        (tiVar.getVarType() != 35) ? true : false)
                .sorted(compareTIVarName)
                .limit(10 * 4).forEach((TIVar tiVar) ->
        {

            ObservableList<Node> cellChildren
                    = this.cells[this.currentRow][this.currentColumn].getChildren();

            Text newTxt = new Text();
            newTxt.setId(MessageFormat.format("tiVar{0}x{1}",
                    this.currentRow, this.currentColumn));
            // Type 36 vars show their revision number after the name.
            if (tiVar.getVarType() == 36)
            {
                newTxt.setText(tiVar.getDeviceFileName() + " " + tiVar.getRevisionNumber());
            } else {
                newTxt.setText(tiVar.getDeviceFileName());
            }
            cellChildren.add(newTxt);

            this.advanceCursor();

        });
        
    }
    
// ==================================================================================================================
// PaneBundle method implementations.
    
    @Override
    public String getPaneHeaderString()
    {
        return this.paneHeader;
    }

    @Override
    public String getShowHideContentsString()
    {
        return CommonUISupportResourceBundle.BUNDLE.getString("sendBundleToHHDialog.btn.hideContents");
    }
    
    @Override
    public Pane getRoot()
    {
        return this;
    }

    @Override
    public void cleanUp()
    {
        for (HBox[] iRow : this.cells)
        {
            for (HBox cell : iRow)
            {
                // Only the texts are removed; the cells stay in the grid for the next fill.
                cell.getChildren().clear();
            }
        }
    }

// ==================================================================================================================
}

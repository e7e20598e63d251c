package com.ti.et.elg.deviceExplorer.actions;

import static com.ti.et.elg.deviceExplorer.ExplorerFixture.click;
import static com.ti.et.elg.deviceExplorer.ExplorerFixture.onCalculator;
import static com.ti.et.elg.deviceExplorer.ExplorerFixture.waitFor;
import static com.ti.et.elg.deviceExplorer.ExplorerFixture.waitForDialog;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ti.et.elg.deviceExplorer.ExplorerFixture;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;
import com.ti.et.elg.transactionManager.TransactionManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.application.Platform;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Data import: the data sets of a CSV file become lists of the calculator on the link.
 */
class DataImportActionTest {

	@TempDir
	static Path dir;

	@BeforeAll
	static void connect() throws Exception {
		// The calculator is linked once for both tests.
		ExplorerFixture.configure();
		ExplorerFixture.connectCalculator();
		// Waiting for variables makes sure the table has a current device before any import.
		waitFor(() -> DeviceExplorerFactory.getContentTable().getVarCount() > 0);
	}

	private static void importFile(String csv) throws Exception {
		// Each test overwrites the same data.csv.
		File file = Files.writeString(dir.resolve("data.csv"), csv).toFile();
		// on the FX thread, without waiting for the prompts it shows
		Platform.runLater(() -> DataImportAction.getInstance().importFile(file));
	}

	@Test
	void eachColumnBecomesAListOnceTheUserAgrees() throws Exception {
		// Two rows of two columns: 1 and -2.5 make L₁, 10 and 0.05 make L₂.
		importFile("1, 10\n-2.5, 0.05\n");
		// Nothing is sent until the user agrees in the choice dialog.
		click(waitForDialog("dlgChoiceFile"), "butnOk");
		// The lists are read only after every transfer has finished.
		waitFor(() -> !TransactionManager.getInstance().hasActiveTransactions());
		byte[] one = { 2, 0, 0, (byte) 0x80, 0x10, 0, 0, 0, 0, 0, 0, (byte) 0x80, (byte) 0x80, 0x25, 0, 0, 0, 0, 0, 0 };
		assertArrayEquals(one, onCalculator("L\u2081").getData());
		byte[] two = onCalculator("L\u2082").getData();
		assertEquals((byte) 0x81, two[3]);
		assertEquals((byte) 0x7E, two[12]);
		assertEquals(0x50, two[13]);
	}

	@Test
	void aFileThatIsNotATableOfNumbersIsReported() throws Exception {
		// The second row has one field and is not a number, so the file is not a table of numbers;
		// the test ends once the error dialog is shown and closed.
		importFile("1, 2\nthree\n");
		click(waitForDialog("dlgUserError"), "butnClose");
	}
}

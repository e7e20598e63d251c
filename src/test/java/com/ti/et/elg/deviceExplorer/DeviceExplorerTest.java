package com.ti.et.elg.deviceExplorer;

import static com.ti.et.FxTestSupport.drag;
import static com.ti.et.FxTestSupport.onFx;
import static com.ti.et.elg.deviceExplorer.ExplorerFixture.click;
import static com.ti.et.elg.deviceExplorer.ExplorerFixture.onCalculator;
import static com.ti.et.elg.deviceExplorer.ExplorerFixture.waitFor;
import static com.ti.et.elg.deviceExplorer.ExplorerFixture.waitForDialog;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.elg.commonUISupport.workspaceFramework.WorkspaceManagerInterface.TopLevelMenuItem;
import com.ti.et.elg.connectServer.LinkTestSupport;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.elg.deviceExplorer.actions.DeleteVarsAction;
import com.ti.et.elg.deviceExplorer.actions.DeviceRefreshAction;
import com.ti.et.elg.deviceExplorer.actions.GetHHInformationAction;
import com.ti.et.elg.deviceExplorer.actions.SaveVarsAction;
import com.ti.et.elg.deviceExplorer.actions.SelectAllAction;
import com.ti.et.elg.deviceExplorer.actions.SendToHHAction;
import com.ti.et.elg.deviceExplorer.actions.SetAIFAction;
import com.ti.et.elg.deviceExplorer.actions.UnselectAllAction;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;
import com.ti.et.elg.deviceExplorer.transaction.QuitDeviceOutOfExamModeTransaction;
import com.ti.et.elg.deviceExplorer.transaction.SaveVarsTransaction;
import com.ti.et.elg.transactionManager.TransactionListener;
import com.ti.et.elg.transactionManager.TransactionManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Device Explorer jobs, run through DeviceExplorerFactory as TISmartviewApp configures it, against the stand-in
 * TI-84 Plus on the link.
 */
class DeviceExplorerTest {

	/**
	 * The two programs differ in content, so a replace or a skip can be seen in the data on the
	 * calculator.
	 */
	private static final byte[] PROGRAM = { 3, 0, (byte) 0xDE, 0x41, 0x3F };
	private static final byte[] OTHER_PROGRAM = { 2, 0, (byte) 0xDE, 0x42 };

	private static DeviceExplorerTableViewController table;
	private static DeviceExplorerController explorer;
	private static TIDevice device;

	@TempDir
	static Path dir;

	@BeforeAll
	static void connect() throws Exception {
		ExplorerFixture.configure();
		ExplorerFixture.connectCalculator();
		table = DeviceExplorerFactory.getContentTable();
		explorer = (DeviceExplorerController) DeviceExplorerFactory.getDeviceExplorer();
		// Window's appearance shows the first listing has arrived, so the current device can be
		// read.
		waitFor(() -> names().contains("Window"));
		device = table.getCurrentDevice();
	}

	@AfterEach
	void removeProgram() throws Exception {
		// Queued jobs finish first, so a late send cannot put PROG back after the cleanup.
		waitFor(() -> !TransactionManager.getInstance().hasActiveTransactions());
		for (String name : new String[] { "PROG", "L\u2081" }) {
			TIVar var = onCalculator(name);
			// Each name is deleted only if the calculator has it.
			if (var != null) {
				ConnectServerFactory.getCommManager().deleteVar(device, Arrays.asList(var), new TransactionListener());
			}
		}
		// The refresh leaves the next test a table without PROG.
		onFx(() -> { table.refreshCurrentTIDevice(); return null; });
		waitFor(() -> !names().contains("PROG") && !TransactionManager.getInstance().hasActiveTransactions());
	}

	static List<String> names() {
		List<String> names = new ArrayList<>();
		for (TableViewData row : table.tableContent.getItems()) {
			names.add(row.getName().getName());
		}
		return names;
	}

	private static TableViewData row(String name) {
		// Throws IndexOutOfBoundsException if the name is not listed, since indexOf returns -1.
		return table.tableContent.getItems().get(names().indexOf(name));
	}

	private static File programFile(byte[] data) throws Exception {
		// Always writes the same path, overwriting the previous PROG.8xp.
		return Files.write(dir.resolve("PROG.8xp"), LinkTestSupport.varFile(new Object[] { 5, "PROG", data })).toFile();
	}

	/** Puts PROG on the calculator through the explorer and waits until the table shows it. */
	private static void addProgram() throws Exception {
		File file = programFile(PROGRAM);
		onFx(() -> { explorer.commonSendFilesToTIDevices(Arrays.asList(file), Arrays.asList(device)); return null; });
		// Both conditions are needed: the row can appear before the transfer job has ended.
		waitFor(() -> names().contains("PROG") && !TransactionManager.getInstance().hasActiveTransactions());
	}

	private static void select(String name) throws Exception {
		onFx(() -> { table.tableContent.getSelectionModel().clearAndSelect(names().indexOf(name)); return null; });
	}

	@Test
	void theVariablesOfTheCalculatorAreListedWithTypeSizeAndLocation() throws Exception {
		TableViewData window = onFx(() -> row("Window"));
		assertEquals("Window Settings", window.getType());
		assertEquals("RAM", window.getLocation());
		assertEquals("64 bytes", window.getSize().getSizeFormat());
		assertEquals(device, DeviceExplorerFactory.getDeviceList().getSelectedDevice());
		assertEquals(DeleteVarsAction.getInstance(), ExplorerFixture.menus.get(TopLevelMenuItem.EDIT_DELETE));
	}

	@Test
	void refreshShowsWhatChangedOnTheCalculatorAndAKeyPressMakesTheNextVisitRefresh() throws Exception {
		// Sent past the explorer, so the table learns of PROG only through a refresh.
		ConnectServerFactory.getCommManager().sendVar(device, ConnectServerFactory.getCommManager().createTIVar(programFile(PROGRAM).getPath()),
				new TransactionListener());
		assertFalse(onFx(() -> names().contains("PROG")));
		onFx(() -> { DeviceRefreshAction.getInstance().getEventHandler().handle(null); return null; });
		waitFor(() -> names().contains("PROG"));

		// A pending refresh must be carried out and cleared as soon as the explorer becomes
		// active.
		onFx(() -> { explorer.setRefreshNeeded(true); explorer.notifyIsActive(true); return null; });
		assertFalse(explorer.refreshNeeded);
	}

	@Test
	void selectAllAndUnselectAllDriveTheActions() throws Exception {
		onFx(() -> { SelectAllAction.getInstance().getEventHandler().handle(null); return null; });
		assertEquals(names().size(), table.getCurrentlySelectedVars().length);
		assertFalse(SaveVarsAction.getInstance().getDisabled());
		assertTrue(onFx(() -> row("Window").getName().getIsSelected()));

		onFx(() -> { UnselectAllAction.getInstance().getEventHandler().handle(null); return null; });
		assertEquals(0, table.getCurrentlySelectedVars().length);
		assertTrue(DeleteVarsAction.getInstance().getDisabled());
	}

	/** @return the icon in the shown name cell of the variable */
	private static ImageView nameIcon(String name) {
		// Layout first, so cells exist for the current items.
		table.tableContent.layout();
		for (Node node : table.tableContent.lookupAll(".table-cell")) {
			// Cells are reused across rows, so the match is by item identity, and hidden rows are
			// skipped.
			if (node instanceof NameCell cell && cell.getTableRow().isVisible() && cell.getItem() == row(name).getName()) {
				return (ImageView) ((HBox) cell.getGraphic()).getChildren().get(0);
			}
		}
		return null;
	}

	@Test
	void aNameCellReusedBySortingFollowsOnlyTheVariableItShows() throws Exception {
		// The icon is captured before sorting moves Window to another cell.
		ImageView before = onFx(() -> nameIcon("Window"));
		onFx(() -> {
			TableColumn<TableViewData, ?> name = table.tableContent.getColumns().get(0);
			name.setSortType(TableColumn.SortType.DESCENDING);
			table.tableContent.getSortOrder().setAll(name);
			table.tableContent.layout();
			return null;
		});
		assertEquals("Window", onFx(() -> names().get(0)));
		select("Window");
		assertTrue(onFx(() -> nameIcon("Window").getImage().getUrl().endsWith("_selected.png")));
		// The cell that showed Window before sorting must not keep the selected icon.
		assertFalse(onFx(() -> before.getImage().getUrl().endsWith("_selected.png")), "the cell that showed Window before");
		// Clearing the sort leaves the default order for the other tests.
		onFx(() -> { table.tableContent.getSortOrder().clear(); return null; });
	}

	@Test
	void aDragWithNothingSelectedLeavesTheNextDragWorking() throws Exception {
		Point2D[] at = onFx(() -> {
			Node window = table.tableContent.lookupAll(".table-row-cell").stream()
					.filter(cell -> ((TableRow<?>) cell).getItem() == row("Window")).findFirst().orElseThrow();
			Bounds row = window.localToScreen(window.getBoundsInLocal());
			Bounds all = table.tableContent.localToScreen(table.tableContent.getBoundsInLocal());
			table.tableContent.getSelectionModel().clearSelection();
			// Bringing the stage to the front lets the screen-level drags land on the table.
			ExplorerFixture.stage.toFront();
			return new Point2D[] { new Point2D(all.getMinX() + 20, all.getMaxY() - 40), new Point2D(row.getMinX() + 20, row.getCenterY()) };
		});
		// from below the rows, nothing to drag
		drag(at[0]);
		// The second drag must still carry exactly Window after the empty first drag.
		drag(at[1]);
		assertArrayEquals(new TIVar[] { onFx(() -> row("Window").getTiVar()) }, onFx(() -> table.draggedVars));
	}

	@Test
	void theSelectedVariableIsDeletedFromTheCalculator() throws Exception {
		addProgram();
		select("PROG");
		onFx(() -> { DeleteVarsAction.getInstance().getEventHandler().handle(null); return null; });
		waitFor(() -> !names().contains("PROG"));
		assertNull(onCalculator("PROG"));
	}

	@Test
	void aTransferErrorIsShownToTheUser() throws Exception {
		addProgram();
		select("PROG");
		TIVar[] vars = table.getCurrentlySelectedVars();
		// Deleted past the explorer, so the explorer's own delete fails and must show an error.
		ConnectServerFactory.getCommManager().deleteVar(device, Arrays.asList(vars), new TransactionListener());
		onFx(() -> { DeleteVarsAction.getInstance().getEventHandler().handle(null); return null; });
		Stage error = waitForDialog("dlgUserError");
		// Closed so the dialog does not block later tests.
		click(error, "butnClose");
	}

	@Test
	void theSelectedVariableIsSavedToTheComputer() throws Exception {
		addProgram();
		select("PROG");
		Path folder = Files.createDirectories(dir.resolve("saved"));
		// what SaveVarsAction queues once the folder is chosen
		SaveVarsTransaction transaction = new SaveVarsTransaction();
		transaction.initialize(device, Arrays.asList(table.getCurrentlySelectedVars()), folder.toFile(), null);
		TransactionManager.getInstance().addTransaction(device, transaction, null);
		// The file can exist before the job has finished writing it, so the queue must also be
		// empty.
		waitFor(() -> Files.exists(folder.resolve("PROG.8xp")) && !TransactionManager.getInstance().hasActiveTransactions());
		assertArrayEquals(PROGRAM, ConnectServerFactory.getCommManager().createTIVar(folder.resolve("PROG.8xp").toString()).get(0).getData());
	}

	@Test
	void filesAddedFromTheComputerAreSentAndAnInvalidOneIsReported() throws Exception {
		File junk = Files.write(dir.resolve("junk.8xp"), new byte[] { 1, 2, 3 }).toFile();
		File file = programFile(PROGRAM);
		onFx(() -> { explorer.commonSendFilesToTIDevices(Arrays.asList(junk, file), Arrays.asList(device)); return null; });
		// The invalid file is reported, and the valid one is still sent.
		click(waitForDialog("dlgUserNotification"), "butnOk");
		waitFor(() -> names().contains("PROG"));
		assertArrayEquals(PROGRAM, onCalculator("PROG").getData());
	}

	@Test
	void filesDroppedOntoTheTableAreSentOnceTheDropHasEnded() throws Exception {
		File file = programFile(PROGRAM);
		onFx(() -> {
			// what the drop handler of the table calls for the current device
			explorer.commonSendFilesToTIDevicesDropHandler(Arrays.asList(file), new ArrayList<>(Arrays.asList(device)));
			return null;
		});
		// A modal dialog is up right after the drop call, yet the send completes without it being
		// clicked.
		assertTrue(onFx(() -> com.ti.et.elg.commonUISupport.prompt.PromptDialog.isModalDialogActive()));
		waitFor(() -> names().contains("PROG"));
	}

	@Test
	void aVariableOfTheSameNameIsReplacedOnlyWhenTheUserAgrees() throws Exception {
		addProgram();
		File other = programFile(OTHER_PROGRAM);
		onFx(() -> { explorer.commonSendFilesToTIDevices(Arrays.asList(other), Arrays.asList(device)); return null; });
		click(waitForDialog("dlgVarExists"), "butnSkip");
		waitFor(() -> !TransactionManager.getInstance().hasActiveTransactions());
		assertArrayEquals(PROGRAM, onCalculator("PROG").getData());

		onFx(() -> { explorer.commonSendFilesToTIDevices(Arrays.asList(other), Arrays.asList(device)); return null; });
		click(waitForDialog("dlgVarExists"), "butnReplace");
		waitFor(() -> !TransactionManager.getInstance().hasActiveTransactions());
		assertArrayEquals(OTHER_PROGRAM, onCalculator("PROG").getData());
	}

	@Test
	void variablesAreCopiedToTheOtherHandhelds() throws Exception {
		addProgram();
		select("PROG");
		// With only this handheld connected the action is disabled, so the copy is started through
		// the explorer directly.
		assertTrue(SendToHHAction.getInstance().getDisabled());
		// the only other handheld is the calculator itself, which already has PROG
		explorer.getVarsFromDeviceToOtherDevices(device, table.getCurrentlySelectedVars(), Arrays.asList(device),
				com.ti.et.elg.commonUISupport.sendToHandheldDialog.SendToHandheldDialog.HandHeldTargets.ALL_CONNECTED);
		Stage prompt = waitForDialog("dlgVarExists");
		assertTrue(onFx(() -> ((javafx.scene.text.Text) prompt.getScene().lookup("#txtPromptMessage").lookup("Text")).getText())
				.startsWith("PROG already exists on TI-84 Plus"));
		click(prompt, "butnReplace");
		waitFor(() -> !TransactionManager.getInstance().hasActiveTransactions());
		// Replacing PROG with its own copy leaves the data unchanged.
		assertArrayEquals(PROGRAM, onCalculator("PROG").getData());
	}

	/** @return the bundle file of that type for the TI-84 Plus CE, holding the files given as name, contents, ... */
	static File bundle(Path bundle, String type, Object... files) throws Exception {
		// ISO-8859-1 gives one byte per character, and these same bytes go into the CRC and into
		// the METADATA entry.
		byte[] metadata = ("bundle_identifier:TI Bundle\nbundle_format_version:1\nbundle_target_device:84CE\nbundle_target_type:" + type
				+ "\nbundle_comments:none\n").getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(metadata);
		// The checksum is the sum of the CRC32 of METADATA and the CRC32 of each file's contents,
		// kept in a long.
		long sum = crc.getValue();
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(bundle))) {
			zip.putNextEntry(new ZipEntry("METADATA"));
			zip.write(metadata);
			// files alternates name, contents. An odd count throws ArrayIndexOutOfBoundsException.
			for (int i = 0; i < files.length; i += 2) {
				// Reset so each CRC covers one file only.
				crc.reset();
				crc.update((byte[]) files[i + 1]);
				sum += crc.getValue();
				zip.putNextEntry(new ZipEntry((String) files[i]));
				zip.write((byte[]) files[i + 1]);
			}
			zip.putNextEntry(new ZipEntry("_CHECKSUM"));
			// The cast keeps the low 32 bits, and toHexString writes them unsigned without leading
			// zeros. For example, 0xF0000000 + 0x20000000 = 0x110000000 is written "10000000".
			zip.write(Integer.toHexString((int) sum).getBytes(StandardCharsets.ISO_8859_1));
		}
		return bundle.toFile();
	}

	/** @return a TI-84 Plus CE OS file (.8eu) */
	static byte[] osFile() {
		// Only the fields set below are non-zero.
		byte[] header = new byte[78];
		System.arraycopy("**TIFL**".getBytes(StandardCharsets.ISO_8859_1), 0, header, 0, 8);
		header[16] = 8;
		System.arraycopy("BASECODE".getBytes(StandardCharsets.ISO_8859_1), 0, header, 17, 8);
		header[48] = 0x73;
		header[49] = 0x23;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		os.writeBytes(header);
		// Two Intel HEX records: one data byte, then end of file. The checksum is the two's
		// complement of the byte sum: 01+00+00+00+AB = AC, and 100 - AC = 54.
		os.writeBytes(":01000000AB54\n:00000001FF\n".getBytes(StandardCharsets.ISO_8859_1));
		return os.toByteArray();
	}

	@Test
	void aBundleIsRefusedByAHandheldThatIsNotACE() throws Exception {
		// The bundle targets 84CE, and the connected handheld is a TI-84 Plus.
		File bundle = bundle(dir.resolve("custom.b84"), "CUSTOM", "PROG.8xp", LinkTestSupport.varFile(new Object[] { 5, "PROG", PROGRAM }));
		onFx(() -> { explorer.commonSendFilesToTIDevices(Arrays.asList(bundle), Arrays.asList(device)); return null; });
		Stage error = waitForDialog("dlgUserError");
		assertEquals("Bundles Not Supported", onFx(() -> error.getTitle()));
		click(error, "butnClose");
	}

	@Test
	void aBundleWithABlankMetadataLineIsReportedDamaged() throws Exception {
		// the type "CUSTOM\n" leaves a blank line in METADATA
		File bundle = bundle(dir.resolve("blank.b84"), "CUSTOM\n", "PROG.8xp", LinkTestSupport.varFile(new Object[] { 5, "PROG", PROGRAM }));
		onFx(() -> { explorer.commonSendFilesToTIDevices(Arrays.asList(bundle), Arrays.asList(device)); return null; });
		Stage error = waitForDialog("dlgUserError");
		assertEquals("Damaged Bundle", onFx(() -> error.getTitle()));
		click(error, "butnClose");
	}

	@Test
	void anOSIsRefusedBySmartView() throws Exception {
		Path os = Files.write(dir.resolve("os.8eu"), osFile());
		onFx(() -> { explorer.commonSendFilesToTIDevices(Arrays.asList(os.toFile()), Arrays.asList(device)); return null; });
		Stage error = waitForDialog("dlgCalculatorOSFileNotAllowed");
		assertEquals("A calculator OS cannot be sent to the TI-84 Plus CE emulator. The file type .8eu is not supported.",
				onFx(() -> ((javafx.scene.text.Text) error.getScene().lookup("#txtPromptMessage").lookup("Text")).getText()));
		click(error, "butnClose");
		// The refused OS must not appear in the table.
		assertFalse(onFx(() -> names().contains("BASECODE")));
	}

	@Test
	void aPythonFileOfANewerCompatibilityVersionIsRefused() throws Exception {
		byte[] data = { 6, 0, 'P', 'Y', 'C', 'D', 0, 0 };
		byte[] file = LinkTestSupport.varFile(new Object[] { 0x15, "PYTEST", data });
		// the variable's version byte, after the 13-byte header of the file section and the type and name of the entry
		file[55 + 4 + 9] = 3;
		// After the version byte changes, the file checksum is recomputed: a 16-bit sum of the
		// bytes from offset 55 up to the last two, stored low byte first. The & 0xFF reads each
		// byte unsigned.
		int sum = 0;
		for (int i = 55; i < file.length - 2; i++) {
			sum += file[i] & 0xFF;
		}
		file[file.length - 2] = (byte) sum;
		file[file.length - 1] = (byte) (sum >> 8);
		Path python = Files.write(dir.resolve("PYTEST.8xv"), file);
		onFx(() -> { explorer.commonSendFilesToTIDevices(Arrays.asList(python.toFile()), Arrays.asList(device)); return null; });
		click(waitForDialog("dlgPythonAppFileNotAllowed"), "butnClose");
		// A refused file must not reach the calculator.
		assertFalse(onFx(() -> names().contains("PYTEST")));
	}

	@Test
	void handheldInformationIsShown() throws Exception {
		onFx(() -> { GetHHInformationAction.getInstance().getEventHandler().handle(null); return null; });
		Stage dialog = waitForDialog("dlgHandheldInformation");
		assertEquals("TI-84 Plus", onFx(() -> ((Label) dialog.getScene().lookup("#lblDeviceName")).getText()));
		onFx(() -> { dialog.close(); return null; });
	}

	@Test
	void quittingExamModeIsReportedForAHandheldThatIsNotACE() throws Exception {
		QuitDeviceOutOfExamModeTransaction transaction = new QuitDeviceOutOfExamModeTransaction();
		transaction.initialize(device);
		TransactionManager.getInstance().addTransaction(device, transaction, null);
		// Closed so later tests are not blocked by the dialog.
		click(waitForDialog("dlgUserError"), "butnClose");
	}

	@Test
	void alwaysInFrontTogglesTheWindows() throws Exception {
		boolean before = CommonConstants.AIFenabled.get();
		onFx(() -> { SetAIFAction.getInstance().getEventHandler().handle(null); return null; });
		assertEquals(!before, CommonConstants.AIFenabled.get());
		assertEquals(!before, onFx(() -> ExplorerFixture.stage.isAlwaysOnTop()));
		// Toggled back, so the setting is left as it was found.
		onFx(() -> { SetAIFAction.getInstance().getEventHandler().handle(null); return null; });
	}

	@Test
	void aCanceledHandheldSkipsItsWaitingTransfersUntilItsQueueIsEmpty() throws Exception {
		DeviceList.DeviceHolder holder = DeviceExplorerFactory.getDeviceList().findDeviceHolder(device);
		// The canceled handheld must skip the queued send and clear its canceled flag once its
		// queue is empty, so PROG never arrives.
		holder.setTransactionCanceled(true);
		File file = programFile(PROGRAM);
		onFx(() -> { explorer.sendVarsToTIDevices(ConnectServerFactory.getCommManager().createTIVar(file.getPath()), Arrays.asList(device)); return null; });
		waitFor(() -> !TransactionManager.getInstance().hasActiveTransactions() && !holder.isTransactionCanceled());
		assertNull(onCalculator("PROG"));
	}
}

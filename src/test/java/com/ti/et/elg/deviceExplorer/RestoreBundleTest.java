package com.ti.et.elg.deviceExplorer;

import static com.ti.et.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ti.et.elg.connectServer.LinkTestSupport;
import com.ti.et.elg.connectServer.exports.TIDevice;
import com.ti.et.elg.deviceExplorer.factory.DeviceExplorerFactory;
import com.ti.et.elg.transactionManager.TransactionManager;
import com.ti.et.smartview.MainWindowFixture;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javafx.scene.control.TabPane;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A RESTORE bundle sent from the Handheld Explorer of the main window to the TI-84 Plus CE emulator linked to it.
 */
class RestoreBundleTest {

	/**
	 * Static, so one folder is shared by the tests of the class.
	 */
	@TempDir
	static Path dir;

	/**
	 * Counts the showing windows whose root has that id; 0 when there are none.
	 */
	private static long shown(String rootId) throws Exception {
		return onFx(() -> Window.getWindows().stream().filter(w -> w.isShowing() && rootId.equals(w.getScene().getRoot().getId())).count());
	}

	@Test
	void theOSIsRefusedOnceAndTheOtherVariablesAreSent() throws Exception {
		MainWindowFixture.start();
		onFx(() -> {
			((TabPane) MainWindowFixture.lookup("tabPaneWorkspaces")).getSelectionModel().select(1);
			return null;
		});
		DeviceExplorerTableViewController table = DeviceExplorerFactory.getContentTable();
		// The current device is read only after the linked emulator's variables fill the table.
		MainWindowFixture.waitUntil("the emulator in the explorer", () -> !table.tableContent.getItems().isEmpty());
		TIDevice device = onFx(table::getCurrentDevice);
		// The bundle holds an OS file and two programs, PRGA and PRGB; only the OS must be
		// refused.
		File bundle = DeviceExplorerTest.bundle(dir.resolve("restore.b84"), "RESTORE", "os.8eu", DeviceExplorerTest.osFile(),
				"PRGA.8xp", LinkTestSupport.varFile(new Object[] { 5, "PRGA", new byte[] { 1, 0, 0x41 } }),
				"PRGB.8xp", LinkTestSupport.varFile(new Object[] { 5, "PRGB", new byte[] { 1, 0, 0x42 } }));

		// Started without waiting, since the send shows dialogs that this thread has to click.
		MainWindowFixture.later(() -> ((DeviceExplorerController) DeviceExplorerFactory.getDeviceExplorer()).commonSendFilesToTIDevices(List.of(bundle), List.of(device)));
		// The user confirms the bundle before anything is sent.
		ExplorerFixture.click(ExplorerFixture.waitForDialog("dlgSendBundleToHH"), "butnSend");
		Stage refusal = ExplorerFixture.waitForDialog("dlgCalculatorOSFileNotAllowed");
		assertEquals("A calculator OS cannot be sent to the TI-84 Plus CE emulator. The file type .8eu is not supported.",
				onFx(() -> ((Text) refusal.getScene().lookup("#txtPromptMessage").lookup("Text")).getText()));
		ExplorerFixture.click(refusal, "butnClose");

		// Both programs are listed only once every transaction is over.
		MainWindowFixture.waitUntil("both variables listed", () -> !TransactionManager.getInstance().hasActiveTransactions()
				&& table.tableContent.getItems().stream().filter(row -> row.getName().getName().startsWith("PRG")).count() == 2);
		// Refused once: after the refusal is closed, neither it nor a user error may show again.
		assertEquals(0, shown("dlgCalculatorOSFileNotAllowed") + shown("dlgUserError"), "no other message");
	}
}

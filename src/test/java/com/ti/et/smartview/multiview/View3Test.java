package com.ti.et.smartview.multiview;

import static com.ti.et.FxTestSupport.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ti.et.FxTestSupport;
import com.ti.et.elg.commonUISupport.action.TIButton;
import com.ti.et.smartview.PluginManager;
import com.ti.et.smartview.UILayoutManager;
import com.ti.et.smartview.MainWindowFixture;
import com.ti.et.smartview.exports.ITIMultiviewItem;
import com.ti.et.smartview.multiview.ViewCubeController.ViewCubeState;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.scene.control.ComboBox;
import javafx.scene.control.MenuButton;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class View3Test {
	private static View3MultiviewManager v3;
	private static ViewCubeController cube;

	@BeforeAll
	static void startApp() throws Exception {
		MainWindowFixture.start();
		v3 = View3MultiviewManager.getInstance();
		cube = ViewCubeController.getInstance();
		// View3 is made visible for all tests. Firing flips the state, so it is fired only when
		// hidden.
		if (!onFx(UILayoutManager::isView3Visible)) {
			TIButton toggle = MainWindowFixture.lookup("tglView3");
			onFx(() -> {
				toggle.fire();
				return null;
			});
		}
	}

	private static View3ImageView tile(int i) throws Exception {
		// Tiles are numbered 1 to 3, and their ids are ViewCube0 to ViewCube2.
		return MainWindowFixture.lookup("ViewCube" + (i - 1));
	}

	/** The user picks the views in the title lists of the three tiles. */
	private static void choose(String... titles) throws Exception {
		for (int i = 0; i < 3; i++) {
			ComboBox<String> title = MainWindowFixture.lookup("cmbMultiviewTitle" + (i + 1));
			String name = titles[i];
			onFx(() -> {
				// The list is opened and closed around the selection, as a user would do it.
				title.show();
				title.getSelectionModel().select(name);
				title.hide();
				return null;
			});
		}
		FxTestSupport.waitForFx();
	}

	/** A key pressed on the emulator puts the views out of sync. */
	private static void keyPress() throws Exception {
		onFx(() -> PluginManager.getInstance().sendAndReleaseKeyJS("enter", 0));
		FxTestSupport.waitForFx();
		assertEquals(ViewCubeState.OUTOFSYNC, onFx(cube::getState));
	}

	/** Clicks the refresh button; the refresh is under way until the emulator reports it complete. */
	private static void refresh() throws Exception {
		TIButton button = MainWindowFixture.lookup("viewCubeRefresh");
		MenuButton models = MainWindowFixture.lookup("comboCalculatorModel");
		// The state is read in the same FX call as the click, before the emulator can report
		// completion.
		assertEquals(ViewCubeState.INPROGRESS, onFx(() -> {
			button.fire();
			return cube.getState();
		}));
		// During a refresh the model menu is disabled and Cancel shows.
		assertTrue(onFx(() -> v3.isOngoing() && models.isDisabled() && cube.viewCubeCancel.isVisible()), "locked while refreshing");
	}

	/** The ids of the items shown in the tiles, checked against their images. */
	private static List<Integer> shownViews() throws Exception {
		return onFx(() -> {
			List<Integer> ids = new ArrayList<>();
			for (int i = 1; i <= 3; i++) {
				ITIMultiviewItem item = v3.getItemByName(tile(i).getSelectedTitle());
				// A tile must show the very image of its item, not a copy.
				assertSame(item.getImage(), tile(i).getImage(), "tile " + i);
				ids.add(item.getId());
			}
			return ids;
		});
	}

	@Test
	void refreshShowsTheViewsTheEmulatorSupplies() throws Exception {
		String[] names = v3.getViewNames();
		keyPress();
		// Titles 1, 2 and 3 show items 0, 2 and 1.
		choose(names[1], names[2], names[3]);
		refresh();
		MainWindowFixture.waitUntil("refresh complete", () -> !v3.isOngoing());
		assertEquals(ViewCubeState.UPTODATE, onFx(cube::getState));
		assertEquals(List.of(0, 2, 1), shownViews(), "equation, graph, table");
		MenuButton models = MainWindowFixture.lookup("comboCalculatorModel");
		assertFalse(onFx(models::isDisabled));

		choose(names[4], names[5], names[6]);
		// Choosing other views puts them out of sync without a key press.
		assertEquals(ViewCubeState.OUTOFSYNC, onFx(cube::getState), "new views to fetch");
		refresh();
		MainWindowFixture.waitUntil("refresh complete", () -> !v3.isOngoing());
		assertEquals(List.of(4, 3, 5), shownViews(), "list, stat plot, window");
	}

	@Test
	void imagesFromTheEmulatorThreadAreSetOnTheFxThread() throws Exception {
		String[] names = v3.getViewNames();
		choose(names[4], names[5], names[6]);
		List<Boolean> onFxThread = new ArrayList<>();
		Image image = new WritableImage(288, 192);
		ITIMultiviewItem list = new ITIMultiviewItem() {
			public Image getImage() {
				// Records the thread of every call.
				onFxThread.add(Platform.isFxApplicationThread());
				return image;
			}

			public int getId() {
				return 4;
			}

			public int[][] getRawImageData() {
				return new int[0][];
			}

			public java.awt.Image getAWTImage() {
				return null;
			}

			public boolean isUpToDate() {
				return true;
			}

			public void setUpToDate(boolean upToDate) {
			}
		};
		// Called from the test thread, as an emulator thread would call it.
		v3.updateItem(list);
		FxTestSupport.waitForFx();
		// Item 4 goes to tile 1 because names[4] was chosen there.
		assertSame(image, onFx(() -> tile(1).getImage()));
		assertFalse(onFxThread.contains(false), "getImage called off the FX thread");
	}

	@Test
	void cancelAndCloseEndTheRefresh() throws Exception {
		String[] names = v3.getViewNames();
		keyPress();
		choose(names[1], names[2], names[3]);
		refresh();
		onFx(() -> v3.cancelRefresh());
		MainWindowFixture.waitUntil("cancelled", () -> !v3.isOngoing());
		// A cancelled refresh leaves the views out of sync.
		assertEquals(ViewCubeState.OUTOFSYNC, onFx(cube::getState));

		refresh();
		onFx(() -> {
			// Closing ends the refresh, enables the model menu again and resets the tiles to the
			// placeholder.
			v3.closeViews();
			return null;
		});
		MenuButton models = MainWindowFixture.lookup("comboCalculatorModel");
		assertTrue(onFx(() -> !v3.isOngoing() && !models.isDisabled()));
		assertSame(onFx(v3::getPlaceholderItem), onFx(() -> v3.getItemByName(tile(2).getSelectedTitle())), "views reset");
		MainWindowFixture.waitUntil("cancelled refresh ended", () -> cube.getState() == ViewCubeState.OUTOFSYNC);
		// A refresh after the close still completes.
		refresh();
		MainWindowFixture.waitUntil("refresh complete", () -> !v3.isOngoing());
		assertEquals(List.of(0, 2, 1), shownViews());
	}
}

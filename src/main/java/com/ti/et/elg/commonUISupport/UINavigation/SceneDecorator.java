package com.ti.et.elg.commonUISupport.UINavigation;

import javafx.scene.Scene;
import javafx.scene.control.MenuBar;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/** Gives keyboard access to a window's menu bar: F10 opens its first menu. */
public final class SceneDecorator {

	private SceneDecorator() {
	}

	/**
	 * Hooks the menu bar to the scene it is (or will be) shown in.
	 *
	 * @param menuBar the main menu bar
	 */
	public static void SD_directMainMenuNavigationHook(MenuBar menuBar) {
		if (menuBar.getScene() != null) {
			SD_directMainMenuNavigationHook(menuBar.getScene(), menuBar);
		} else {
			menuBar.sceneProperty().addListener((observable, oldScene, newScene) -> {
				if (oldScene == null && newScene != null) {
					SD_directMainMenuNavigationHook(newScene, menuBar);
				}
			});
		}
	}

	/**
	 * Opens the first menu of the menu bar when F10 is pressed in the scene.
	 *
	 * @param scene the scene receiving the keys
	 * @param menuBar the main menu bar
	 */
	public static void SD_directMainMenuNavigationHook(Scene scene, MenuBar menuBar) {
		scene.addEventFilter(KeyEvent.KEY_PRESSED, event -> {
			if (event.getCode() == KeyCode.F10 && FXKeysetDefinitions.shiftable_isSimpleKeyEvent(event)
					&& !event.isShiftDown() && !menuBar.getMenus().isEmpty()) {
				menuBar.getMenus().get(0).show();
				event.consume();
			}
		});
	}
}

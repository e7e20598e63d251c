/*
 * Static helpers for JavaFX stages: they list the open stages, shrink a stage to the primary
 * screen, swallow mouse events on minimized stages, re-show a stage's native peer, and on Mac wrap
 * the native window's event handler. The last two reach internal JavaFX classes through
 * StageHelper and reflection, and they need the stage to already have a peer.
 */
package com.ti.elg.utils.stage;

import com.sun.javafx.stage.StageHelper;
import com.sun.javafx.stage.StagePeerListener;
import com.sun.javafx.tk.TKStage;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.environment.AppEnvironment;

import java.lang.reflect.Field;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;
import javafx.stage.Screen;
import javafx.stage.Stage;
import javafx.stage.Window;

public final class StageUtils {

	private static final String LOG_TAG = StageUtils.class.getSimpleName();

	/**
	 * One shared handler instance, so removeMouseFilter can remove exactly the filter that
	 * addMouseFilter installed; it consumes every mouse event whose source is an iconified stage.
	 */
	private static final EventHandler<MouseEvent> MOUSE_FILTER = event -> {
		if ((event.getSource() != null) && (event.getSource() instanceof Stage) && ((Stage) event.getSource()).isIconified()) {
			event.consume();
		}
	};

	/**
	 * Builds a new list on each call from the windows open at that moment, keeping only Stage
	 * instances and dropping other Window kinds.
	 */
	public static ObservableList<Stage> getStages() {
		return Window.getWindows().stream().filter(window -> window instanceof Stage).map(window -> (Stage) window)
				.collect(Collectors.toCollection(FXCollections::observableArrayList));
	}

	/**
	 * Adjusts the size of the main stage to the minimum - between the screen size and the panel size.
	 */
	public static void fitToScreen(final Stage stage) {
		// If we are not running on Windows then we don't have to go through all the hoops
		if (!AppEnvironment.isWindows()) {
			return;
		}

		final Screen screen = Screen.getPrimary();

		// Compares against the visual bounds, the screen area left free by taskbars. For example,
		// a stage 1200 high on a 1040 high visual area becomes 1040 high, while a width already
		// below the limit stays as it is.
		if (stage.getHeight() > screen.getVisualBounds().getHeight()) {
			stage.setHeight(screen.getVisualBounds().getHeight());
		}

		if (stage.getWidth() > screen.getVisualBounds().getWidth()) {
			stage.setWidth(screen.getVisualBounds().getWidth());
		}

		// Centering runs after the clamping so it uses the final size.
		stage.centerOnScreen();
	}

	public static void addMouseFilter(final Stage stage) {
		Logger2.debug(LOG_TAG, "Adding mouse filter to stage.");
		stage.addEventFilter(MouseEvent.ANY, MOUSE_FILTER);
	}

	public static void removeMouseFilter(final Stage stage) {
		Logger2.debug(LOG_TAG, "Removing mouse filter from stage.");
		stage.removeEventFilter(MouseEvent.ANY, MOUSE_FILTER);
	}

	/**
	 * Hide and show a stage.
	 *
	 * @param stage The stage to hide and show
	 */
	public static void hideAndShow(final Stage stage) {
		// The peer is null until the stage has been shown, and in that case nothing is scheduled.
		if (StageHelper.getPeer(stage) == null) {
			Logger2.error(LOG_TAG, "Failed to hide and Show. No peer for the given Stage.");
		} else {
			// Deferred to the FX application thread; the peer is looked up again inside the task
			// when it runs.
			Platform.runLater(() -> {
						StageHelper.getPeer(stage).setVisible(false);
						StageHelper.getPeer(stage).setVisible(true);
					}
			);
		}
	}


	/**
	 * Wraps the event handler of the stage's glass window so that a window event of type 532 received while the
	 * window is not focused is followed by a window event of type 531.
	 */
	public static void fixFocusEvents(final Stage stage) {
		if (AppEnvironment.isMac()) {
			try {
				// getDeclaredField looks only at the stage's exact runtime class, so for a
				// subclass of Stage this throws NoSuchFieldException, which is logged below.
				final Field staccessorField = stage.getClass().getDeclaredField("STAGE_ACCESSOR");
				staccessorField.setAccessible(true);

				StagePeerListener.StageAccessor accessor = null;

				if (staccessorField.get(stage) instanceof StagePeerListener.StageAccessor) {
					accessor = (StagePeerListener.StageAccessor) staccessorField.get(stage);
				}

				if (accessor != null) {
					final TKStage tKStage = StageHelper.getPeer(stage);
					final Field pwindowField = tKStage.getClass().getDeclaredField("platformWindow");
					pwindowField.setAccessible(true);

					if (pwindowField != null) {
						if (pwindowField.get(tKStage) instanceof com.sun.glass.ui.Window) {
							final com.sun.glass.ui.Window gWindow = (com.sun.glass.ui.Window) pwindowField.get(tKStage);
							// The old handler is kept so that every event is still passed on to
							// it.
							final com.sun.glass.ui.Window.EventHandler previousHandler = gWindow.getEventHandler();

							gWindow.setEventHandler(new com.sun.glass.ui.Window.EventHandler() {

								private boolean focusLost;

								{
									this.focusLost = false;
								}

								@Override
								public void handleWindowEvent(final com.sun.glass.ui.Window window, final long time, final int type) {
									// The flag is set before forwarding because the window's focus
									// state is read on the incoming event.
									if ((type == 532) && !window.isFocused()) {
										this.focusLost = true;
									}

									previousHandler.handleWindowEvent(window, time, type);

									if (this.focusLost) {
										// Sent after the original event and with the same time;
										// resetting the flag stops the extra event from repeating
										// on later events.
										previousHandler.handleWindowEvent(window, time, 531);
										this.focusLost = false;
									}
								}

							});
						}
					}
				} else {
					Logger2.error(LOG_TAG, "Failed to find StageAccessor");
				}

			} catch (final SecurityException | NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
				// Any reflection failure is logged, and the stage keeps its original handler.
				Logger2.error(LOG_TAG, e.getMessage(), e);
			}
		}
	}


}

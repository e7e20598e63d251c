/*
 * Mouse-enter handler that setButton installs on the multiview button. It pauses the manager's
 * fade animation only if it is running, so ResumeFadeOnExitHandler can resume it on exit.
 */
package com.ti.et.smartview.multiview;

import javafx.animation.Animation;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final /* package */ class PauseFadeOnEnterHandler  implements EventHandler<MouseEvent>{

	private View3MultiviewManager manager;
	
	/*package*/ PauseFadeOnEnterHandler(final View3MultiviewManager owner) {
		this.manager = owner;
	}
	
	@Override
	public final void handle(MouseEvent arg0) {
		if(manager.fadeAnimation != null && manager.fadeAnimation.getStatus() == Animation.Status.RUNNING) {
			manager.fadeAnimation.pause();
		}
	}
}

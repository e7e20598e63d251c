/*
 * Mouse-exit handler paired with PauseFadeOnEnterHandler. It resumes the fade only from PAUSED, so
 * an animation that setFadeAnimating(false) stopped and set to null stays off.
 */
package com.ti.et.smartview.multiview;

import javafx.animation.Animation;
import javafx.event.EventHandler;
import javafx.scene.input.MouseEvent;

final /* package */ class ResumeFadeOnExitHandler  implements EventHandler<MouseEvent> {
	
	private View3MultiviewManager manager;
	
	/*package*/ ResumeFadeOnExitHandler(final View3MultiviewManager owner) {
		this.manager = owner;
	}
	
	@Override
	public final void handle(MouseEvent arg0) {
		if(manager.fadeAnimation != null && manager.fadeAnimation.getStatus() == Animation.Status.PAUSED) {
			manager.fadeAnimation.play();
		}
	}
}

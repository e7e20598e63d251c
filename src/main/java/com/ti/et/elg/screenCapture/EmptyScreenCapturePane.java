package com.ti.et.elg.screenCapture;

import com.ti.et.elg.commonUISupport.overlayPanes.OverlayStackPaneBase;

import javafx.scene.Node;

/**
 * Very basic screen capture implementation whose overlay operations do nothing.
 */
public final class EmptyScreenCapturePane
        extends AbstractScreenCapturePane
{
    /**
     * Every hook here is a final no-op, so this pane never sets up, attaches to or hides from a
     * parent overlay.
     */
    @Override
    public final void init()
    {
        // Empty body as there is nothing to initialize
    }

    @Override
    public final void setParent(OverlayStackPaneBase parentNode)
    {
        // Empty body because there is no need to set any parent
    }

    @Override
    public final void hidePane(Node highlightComponent)
    {
        // Empty body because there is no layer to hide
    }
}

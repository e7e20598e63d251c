package com.ti.et.elg.programEditor.exports;

import com.ti.et.elg.commonUISupport.workspaceFramework.WorkspaceManagerInterface;

/**
 * The interface to the program editor
 */
public interface ProgramEditorInterface
{
    /**
     * Initialize the program editor
     * @param workSpaceManager
     */
    void init(WorkspaceManagerInterface workSpaceManager);
    /**
     * Notify the editor if it is active or not 
     * @param active
     */
    void notifyIsActive(boolean active);
    /**
     * Shutdown the program editor and give the user the chance to save the edits as needed
     * @return true if the shutdown is successful
     */
    boolean shutdown();
    /**
     * Update the focusable nodes
     */
    void updateFocusableNodes();


}

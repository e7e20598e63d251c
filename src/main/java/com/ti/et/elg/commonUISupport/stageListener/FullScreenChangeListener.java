/*
 * When the AIF flag is set, this listener reapplies always-on-top to every open stage each time
 * its watched stage enters or leaves full screen, then brings that stage to the front. It matches
 * stages by identity against the list from StageUtils.getStages().
 */
package com.ti.et.elg.commonUISupport.stageListener;

import com.ti.elg.utils.stage.StageUtils;
import com.ti.et.elg.commonUISupport.commonConstants.CommonConstants;
import com.ti.et.utils.environment.AppEnvironment;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.stage.Stage;

/** FullScreenChangeListener class 
 * This class is used to set the correct locations for alwaysOnTop among windows
 *  when the full screen state of a stage changes. */
public class FullScreenChangeListener implements ChangeListener<Boolean>  { 

    private Stage stage;
    
    public FullScreenChangeListener(Stage stage)
    {
    	this.stage = stage;
    }
    
    /* (non-Javadoc)
     * @see javafx.beans.value.ChangeListener#changed(javafx.beans.value.ObservableValue, java.lang.Object, java.lang.Object)
     */
    @Override
    public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {

    if(CommonConstants.AIFenabled.get())
    {
    	ObservableList<Stage> openStages = StageUtils.getStages();
    	
        for (Stage oStage : openStages) {
            if (AppEnvironment.isEnabled() && oStage == stage)
            {
                // With the environment enabled, the watched stage is kept on top only outside full
                // screen: a newValue of true gives false.
                oStage.setAlwaysOnTop(!newValue);
            }
            else if (!oStage.isFullScreen())
            {
                oStage.setAlwaysOnTop(!CommonConstants.AIFenabled.get());
            }
        }
        
        for (Stage oStage : openStages) {
            // The first loop cleared these non-full-screen stages, and the flag is true here, so
            // each one goes from false to true, a real change rather than setting the same value
            // again.
            if ((!AppEnvironment.isEnabled() || oStage != stage) && !oStage.isFullScreen())
            {
            	oStage.setAlwaysOnTop(CommonConstants.AIFenabled.get());
            }
        }
        stage.toFront();
      }
    }
}

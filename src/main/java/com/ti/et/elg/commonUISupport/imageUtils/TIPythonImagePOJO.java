/*
 * Bundles a JavaFX image with a user-chosen name, width, height and aspect-ratio flag, plus a
 * TIVar slot. The constructor fills every field except the TIVar, which stays null until
 * setPythonImageVar is called, so callers of getPythonImageVar must allow for null. Every field
 * can be changed through a plain setter, and none of them checks its value.
 */
package com.ti.et.elg.commonUISupport.imageUtils;

import com.ti.et.elg.connectServer.exports.TIVar;

import javafx.scene.image.Image;

public class TIPythonImagePOJO {
  
  private Image originalImage;
  private String customName;
  /**
   * Boxed, so null is stored as given, and neither dimension is checked against any range here.
   */
  private Integer customWidth;
  private Integer customHeight;
  private boolean customAspectRatio;
  
  private TIVar pythonImageVar;
  
  /**
   * Stores each argument as given, with no null or range checks.
   */
  public TIPythonImagePOJO(Image originalImage, String customName, Integer customWidth, Integer customHeight, boolean customAspectRatio) {
    this.originalImage = originalImage;
    this.customName = customName;
    this.customWidth = customWidth;
    this.customHeight = customHeight;
    this.customAspectRatio = customAspectRatio;
  }
  
  public Image getOriginalImage() {
    return originalImage;
  }
  
  public void setOriginalImage(Image originalImage) {
    this.originalImage = originalImage;
  }
  
  public String getCustomName() {
    return customName;
  }
  
  public void setCustomName(String customName) {
    this.customName = customName;
  }
  
  public Integer getCustomWidth() {
    return customWidth;
  }
  
  public void setCustomWidth(Integer customWidth) {
    this.customWidth = customWidth;
  }
  
  public Integer getCustomHeight() {
    return customHeight;
  }
  
  public void setCustomHeight(Integer customHeight) {
    this.customHeight = customHeight;
  }
  
  public boolean isCustomAspectRatio() {
    return customAspectRatio;
  }
  
  public void setCustomAspectRatio(boolean customAspectRatio) {
    this.customAspectRatio = customAspectRatio;
  }
  
  public TIVar getPythonImageVar() {
    return pythonImageVar;
  }
  
  public void setPythonImageVar(TIVar pythonImageVar) {
    this.pythonImageVar = pythonImageVar;
  }
  
}

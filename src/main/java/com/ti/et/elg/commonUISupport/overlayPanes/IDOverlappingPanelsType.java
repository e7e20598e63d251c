/*
 * Lists nine overlapping-panel identifiers, with no fields or behaviour.
 */
package com.ti.et.elg.commonUISupport.overlayPanes;

public enum IDOverlappingPanelsType {
  
  TABLEVIEW, REFRESH, NOTHING_CONNECTED, RECEIVING, SENDING, SENDING_OS, DISTRESS_DEVICE, DELETING, CAPTURING_SCREEN;
}

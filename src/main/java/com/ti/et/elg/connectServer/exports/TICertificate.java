package com.ti.et.elg.connectServer.exports;

/* Represents a certificate that can be loaded to the calculator.
 */
public interface TICertificate {
}

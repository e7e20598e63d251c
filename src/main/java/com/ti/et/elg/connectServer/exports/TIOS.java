/*
 * Declares an empty interface with no members, usable only as a type.
 */
package com.ti.et.elg.connectServer.exports;

public interface TIOS {
}

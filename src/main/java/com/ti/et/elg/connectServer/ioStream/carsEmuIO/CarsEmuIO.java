package com.ti.et.elg.connectServer.ioStream.carsEmuIO;

/**
 * This interface is expected to be implemented in communication channels that
 * behave basically like a transparent byte stream.
 */

public interface CarsEmuIO {
    /**
     * To simulate the sending of bytes.
     * 
     * @param pData : to be sent.
     * @param len :length to be sent.
     * @return the number of bytes written.
     */
    public int writeBytes(byte[] pData, int len);

    /**
     * Blocking read to receive bytes.
     * 
     * @param waittime : max wait time.
     * @param len : number of bytes to read.
     * @return bytes read.
     */
    public byte[] readBytes(int waittime, int len);

    /**
     * Force disconnection from the socket connection, if any is established.
     */
    public void forceDisconnect();
}

package com.ti.et.elg.connectServer.ioStream.tcp;

import com.ti.et.elg.connectServer.exports.IOStreamInterface;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.elg.connectServer.ioStream.carsEmuIO.CarsEmuIO;
import com.ti.et.utils.log.Logger2;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Byte stream over a TCP socket to a server on this machine. Reads, writes and available() open
 * the connection on first use, and the connected flag is what keeps them off a null socket or
 * stream.
 */
public class IOStreamTCP implements IOStreamInterface, CarsEmuIO {

    private Socket socket = null;
    private boolean connected = false;
    private DataInputStream dataIn = null;
    private DataOutputStream dataOut = null;
    private Logger logger = Logger.getLogger(IOStreamTCP.class.getSimpleName());

    public IOStreamTCP() {
        // empty constructor
    }

    @Override
    public TIStatus openStream(String portName) {
        return null;
    }

    @Override
    public TIStatus closeStream(String portName) {
        return null;
    }

    @Override
    public DataInputStream getDataIn() {
        return dataIn;
    }

    @Override
    public void setDataIn(OutputStream outStr) {
    }

    @Override
    public DataOutputStream getDataOut() {
        return dataOut;
    }

    /**
     * Debug translate bytes to hex values
     */
    public String toHexString(byte[] bytes, int length) {
        StringBuilder builder = new StringBuilder();
        for (int n = 0; n < length; n++) {
            // A byte formatted with %02x gives two lowercase digits even when negative, e.g.
            // (byte) -1 gives "ff". Only the first length bytes are used.
            builder.append(String.format("%02x", bytes[n]));
        }
        return builder.toString();
    }

    public String fromHexString(String hexString) {
        StringBuilder builder = new StringBuilder();
        // Expects an even length, since an odd one makes substring throw. Each pair becomes one
        // char from 0 to 255.
        for (int n = 0, len = hexString.length(); n < len; n += 2) {
            // grab the hex in pairs
            String output = hexString.substring(n, n + 2);
            // convert hex to decimal
            int decimal = Integer.parseInt(output, 16);
            // convert the decimal to character
            builder.append((char) decimal);
        }
        return builder.toString();
    }

    /**
     * Connect to TCPServer
     */
    public void connectToTCPServer() {
        try {
            // Port 6969 with a 4000 ms read timeout. If this fails, connected stays false and the
            // calling method goes on with nothing read or written.
            socket = new Socket("localhost", 6969);
            socket.setSoTimeout(4000);
            dataIn = new DataInputStream(socket.getInputStream());
            dataOut = new DataOutputStream(socket.getOutputStream());
            // Set only after both streams exist, so connected implies dataIn and dataOut are
            // usable.
            connected = true;
            logger.log(Level.INFO, "Connected to TCPServer.");
        } catch (IOException ex) {
            Logger2.error(IOStreamTCP.class.getSimpleName(), ex.getMessage());
        }
    }

    /**
     * Read in bytes from TCPServer
     *
     * @param waittime the longest wait for them, in milliseconds
     * @param len the most bytes to read
     * @return the bytes read, none if not connected, at the end of the stream or on an error
     */
    public byte[] readBytesFromTCPServer(int waittime, int len) {
        byte[] result = new byte[len];
        int numberOfBytesRead = 0;

        // check if connected and if not connect
        if (!connected) {
            logger.log(Level.INFO, "Connecting in readBytesFromTCPServer!");
            connectToTCPServer();
        }

        // read in the bytes
        try {
            // block to wait for a response
            if (connected) {
                // The per-call wait replaces the 4000 ms default. A timeout raises an IOException,
                // so the caller gets an empty array.
                socket.setSoTimeout(waittime);
                // read may return fewer than len bytes, or -1 at end of stream. Both cases are
                // handled by the size check below.
                numberOfBytesRead = dataIn.read(result, 0, len);
            }
            if (numberOfBytesRead > 0) {
                byte[] tmp = new byte[numberOfBytesRead];
                System.arraycopy(result, 0, tmp, 0, numberOfBytesRead);
                result = tmp;
            } else {
                result = new byte[0];
            }
            // show bytes in hex
            String bytes = toHexString(result, numberOfBytesRead);
            // With -1 the hex loop does not run and an empty string is logged.
            logger.log(Level.INFO, "Read " + numberOfBytesRead + " bytes from the TCPServer.");
            logger.log(Level.INFO, "Read " + bytes);
        } catch (IOException ex) {
            Logger2.error(IOStreamTCP.class.getSimpleName(), ex.getMessage());
            result = new byte[0];
        }
        return result;
    }

    /**
     * Number of bytes available
     *
     * @return the number of bytes available
     */
    public int getNumberOfBytesAvailableFromTCPServer() {

        int numberOfBytesAvailable = 0;

        // check if connected and if not connect
        if (!connected) {
            logger.log(Level.INFO, "Connecting in getNumberOfBytesAvailableFromTCPServer!");
            connectToTCPServer();
        }

        // find the number of bytes available
        try {
            // Counts only bytes readable without blocking. It is 0 when not connected or on an
            // error.
            numberOfBytesAvailable = connected ? dataIn.available() : 0;
            logger.log(Level.INFO, "Input bytes available from TCPServer = " + numberOfBytesAvailable);
        } catch (IOException ex) {
            Logger2.error(IOStreamTCP.class.getSimpleName(), ex.getMessage());
        }

        return numberOfBytesAvailable;
    }

    /**
     * Write bytes to TCP Server
     *
     * @param bytes the bytes to write, as a hex string
     * @return true if they were written
     */
    public boolean writeBytesToTCPServer(String bytes) {

        // check if connected and if not connect
        if (!connected) {
            logger.log(Level.INFO, "Connecting in writeBytesToTCPServer!");
            connectToTCPServer();
        }
  
        // If we are connected then write bytes else skip

        if (connected) {
            // This logs the hex string length, which is twice the number of bytes.
            logger.log(Level.INFO, "Write " + bytes.length() + " bytes to the TCPServer.");
            logger.log(Level.INFO, "write " + bytes);
            
            // write out the bytes 
            String rawBytes = fromHexString(bytes);
            
            // writeBytes sends the low byte of each char, and fromHexString made chars 0 to 255,
            // so the bytes go out unchanged.
            try {
                dataOut.writeBytes(rawBytes);
                logger.log(Level.INFO, "Bytes written to the TCPServer");
                return true;
            } catch (IOException ex) {
                Logger2.error(IOStreamTCP.class.getSimpleName(), ex.getMessage());
            }
        }
        return false;
    }

    /**
     * Disconnect from the TCPServer
     */
    public void disconnectFromTCPServer() {
        if (connected) {
            try {
                socket.close();
                logger.log(Level.INFO, "Disconnected from the TCPServer");
            } catch (IOException ex) {
                Logger2.error(IOStreamTCP.class.getSimpleName(), ex.getMessage());
            }
            // Cleared even if close fails, so the next call reconnects.
            connected = false;
        }
    }

    @Override
    public int writeBytes(byte[] pData, int len) {
        // Bytes go through hex and back, e.g. {0x0a, 0xff} becomes "0aff" and is written as 0a ff.
        // Returns len on success and -1 otherwise.
        return writeBytesToTCPServer(toHexString(pData, len)) ? len : -1;
    }

    @Override
    public byte[] readBytes(int waittime, int len) {

        return readBytesFromTCPServer(waittime, len);
    }

    @Override
    public void forceDisconnect() {
    }

}

package com.ti.et.elg.connectServer.ioStream.IOStreamPlugin;

import com.ti.et.elg.inputStreamWithTimeout.export.InputStreamTimeoutInterface;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Pipe;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class will allow an input stream to timeout in a read if it does not read anything within the pause period.
 *
 */
public class InputStreamWithTimeout extends InputStream implements InputStreamTimeoutInterface
{
    /**
     * This is the number of 20 ms waits allowed per read. Integer division applies, so a timeout
     * under 20 ms gives 0, and every read then fails without touching the channel.
     */
    private int pollCount;
    private Pipe.SourceChannel source = null;
    private boolean carsFramed = false;
    private final Logger logger = Logger.getLogger(getClass().getSimpleName());

    /**
     * Construct an InputStreamWithTimeout from a pipe - Initialize in non-blocking mode.
     * @param sourceArg the pipe whose source channel is read
     * @param timeout of this read in milliseconds
     */
    public InputStreamWithTimeout(Pipe sourceArg, int timeout, boolean carsFramed) throws IOException {
        final int pausePollMs = 20; // Milliseconds to pause between checking if there is data available.
        pollCount = timeout / pausePollMs;
        
        source = sourceArg.source();
        // In non-blocking mode, read returns 0 instead of blocking, which lets the poll loop count
        // toward a timeout.
        source.configureBlocking(false);
        this.carsFramed = carsFramed;
    }

    /**
     * Read from pipe the next byte of data.
     *
     * @return the next byte of data.
     * @exception IOException  if an I/O error occurs or nothing is read before the timeout.
     */
    @Override
    public synchronized int read() throws IOException {
        int result = 0;
        byte[] b;
        ByteBuffer temp = ByteBuffer.wrap((b = new byte[1]));

        /* Return value:   The number of bytes read, possibly zero, or -1  if the channel has reached end-of-stream */
        try {
            // The total wait is about pollCount * 20 ms; for example, 200 polls is about 4 s.
            for (int i = 0; i < pollCount; i++) {
                result = source.read(temp);
                if (result > 0) {
                    break;
                }
                synchronized (this) {
                    // wait releases the monitor, so forceDisconnect can enter and notifyAll. The
                    // loop bound is re-read each pass, so after it is set to 0 the loop ends.
                    this.wait(20);
                }
            }
            // End of stream (-1) is reported the same way as a timeout, as an IOException rather
            // than -1.
            if (result <= 0) {
                logger.log(Level.SEVERE, "TIMEOUT1:");
                throw new IOException("read interrupted");
            }

        } catch (InterruptedException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw new IOException("read interrupted", e);
        }
        return b[0] & 0xFF;
    }

    /**
     * Read from the pipe into the buffer.  Will timeout if nothing can be read in the given time.
     */
    @Override
    public synchronized int read(byte[] b, int off, int len) throws IOException
    {
        if (this.carsFramed) {
            return carsRead(b, off, len);
        }
        else {
            return dbusRead(b, off, len);
        }
    }

    public synchronized int dbusRead(byte[] b, int off, int len) throws IOException
    {
        int result = 0;
         final int pausePollMs = 20;
        // Milliseconds to pause between checking if there is data available.
        logger.log(Level.FINEST, "read with timeout=" + (pausePollMs * pollCount));
        // The caller's buffer is wrapped, so data lands directly at b[off]. A single read may
        // return fewer than len bytes.
        ByteBuffer temp = ByteBuffer.wrap(b, off, len);
        // Return value:   The number of bytes read, possibly zero, or -1  if the channel has reached end-of-stream
        try {
            for (int i = 0; i < pollCount; i++) {

                result = source.read(temp);
                if ((2500) < (i * pausePollMs)) {
                    logger.log(Level.FINEST, "''''''''''''''''''''''''''''''''''''''''''''''''''''''''''' milliseconds:"
                            + (i * pausePollMs));
                }
                if (result > 0) {
                    logger.log(Level.FINEST, "read2 success" + " total bytes: " + " " + result + "  " + "bytes:"
                            + formatHexBytes(b, result));
                    break;
                }
                this.wait(pausePollMs);
            }
            if (result <= 0) {
                logger.log(Level.SEVERE, "TIMEOUT");
                throw new IOException("read interrupted");
            }

        } catch (InterruptedException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw new IOException("read interrupted", e);
        }
        return result;
    }

    public synchronized int carsRead(byte[] b, int off, int len) throws IOException
    {
        // The frame is always copied from b[0], ignoring off and len, so only b.length is checked
        // here.
        if (b.length < 5) {
            logger.log(Level.SEVERE, "read byte buffer is less than 5, so can't even hold a header");
            throw new IOException("read byte buffer is less than 5, so can't even hold a header");
        }

        int result = 0;
        final int pausePollMs = 20;

        logger.log(Level.FINEST, "read with timeout=" + (pausePollMs * pollCount));
        int bodyLength = 0;
        int AccumulatedResult = 0;
        ByteBuffer[] temps = new ByteBuffer[2];
        // The header is 5 bytes: a 4-byte big-endian body length plus one more byte.
        temps[0] = ByteBuffer.wrap(new byte[5]);

        int STATE_INITIAL = 0;
        int STATE_BODY = 1;
        int STATE_DONE = 2;
        int state = STATE_INITIAL;

        try {
            for (int i = 0; i < pollCount; i++) {
                if (state == STATE_DONE) {
                    break;
                }
                // Only one buffer is read per pass: the header buffer while in the initial state,
                // then the body buffer. Buffer positions persist, so body chunks accumulate across
                // passes.
                result = (int) source.read(temps, ((state == STATE_INITIAL) ? 0 : 1), 1);
                if ((2500) < (i * pausePollMs)) {
                    logger.log(Level.FINE, "''''''''''''''''''''''''''''''''''''''''''''' milliseconds:"
                            + (i * pausePollMs));
                }
                if (result > 0) {
                    if (state == STATE_INITIAL) {
                        AccumulatedResult = 0;
                        // The whole header must arrive in one read. A shorter read is copied into
                        // b and ends the frame at that length.
                        if (result == 5) {
                            AccumulatedResult += result;
                            for (int j = 0; j < AccumulatedResult; j++) {
                                b[j] = temps[0].get(j);
                            }
                            // Example: bytes 00 00 01 02 give a body length of 258.
                            bodyLength = ((b[0] & 0xFF) << 24) |
                                    ((b[1] & 0xFF) << 16) |
                                    ((b[2] & 0xFF) << 8) |
                                    (b[3] & 0xFF);    // len is in big endian
                            if (bodyLength == 0) {
                                // header only frame. no body. so we are done.
                                state = STATE_DONE;
                            } else if (bodyLength < 0) {
                                state = STATE_DONE;
                                logger.log(Level.SEVERE, "BAD: len is negative. len=" + bodyLength);
                            } else if (bodyLength > 65535) {
                                state = STATE_DONE;
                                logger.log(Level.SEVERE, "BAD: len is too big. len=" + bodyLength);
                            } else {
                                //body frame
                                temps[1] = ByteBuffer.wrap(new byte[bodyLength]);
                                state = STATE_BODY;
                            }
                        } else {
                            bodyLength = 0;
                            AccumulatedResult += result;
                            for (int j = 0; j < AccumulatedResult; j++) {
                                b[j] = temps[0].get(j);
                            }
                            logger.log(Level.SEVERE, "BAD: accumulatedResult < 5, accumulatedResult=" + AccumulatedResult);
                            state = STATE_DONE;
                        }
                    } else if (state == STATE_BODY) {
                        // body read
                        AccumulatedResult += result; // accumulate the length of the existing body data

                        if (AccumulatedResult < (bodyLength + 5)) {
                            logger.log(Level.FINE, "OK: Partial Body read: accumulatedResult < len + 5.  accumulatedResult=" + AccumulatedResult + " len=" + bodyLength);
                            // Each partial chunk restarts the poll count, so the timeout runs from
                            // the last data received, not from the start of the frame.
                            i=0; //allow for a fresh timeout of the read loop.
                        } else {
                            state = STATE_DONE;
                        }
                    }
                } else {
                    this.wait(pausePollMs);
                }
            }
            // result is from the last read only. If the body times out partway, this throws, and
            // the header and body bytes already read are discarded.
            if (result <= 0) {
                logger.log(Level.SEVERE, "TIMEOUT");
                throw new IOException("read interrupted");
            }
            if (AccumulatedResult > 5) {
                // The size is checked only after the frame has been taken from the pipe, so on
                // this exception the frame is lost.
                if (b.length < AccumulatedResult) {
                    logger.log(Level.SEVERE, "read byte buffer is less than amount of data read.  b.length =" + b.length + " accumulatedResult=" +AccumulatedResult );
                    throw new IOException("read byte buffer is less than amount of data read.");
                }
                for (int j = 5; j < AccumulatedResult; j++) {
                    // This shouldn't throw an exception because we should have been adding buffers as needed to get the AccumulatedResult up to where it is.
                    b[j] = temps[1].get(j-5);
                }
                if (AccumulatedResult != (bodyLength + 5)) {
                    logger.log(Level.SEVERE, "Bad: accumulatedResult != len + 5: accumulatedresult="+AccumulatedResult + " len=" + bodyLength);
                }
            }
            // The count returned is header plus body; for example, 5 + 258 = 263.
            result = AccumulatedResult;
            logger.log(Level.FINE, "read success" + " total bytes: " + " " + result + "  " + "bytes:"
                    + formatHexBytes(b, result));

        } catch (InterruptedException e) {
            logger.log(Level.SEVERE, e.getMessage(), e);
            throw new IOException("read interrupted", e);
        }
        return result;
    }

    private static String formatHexBytes(byte[] bytes, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(String.format("%02x ", bytes[i]));
        }
        return sb.toString();
    }

    @Override
    public void close() throws IOException
    {
        source.close();
        super.close();
    }

    /**
     * Set the read timeout.
     * @param timeout The new timeout in milliseconds.
     */
    public void setTimeout(int timeout)
    {
        final int pausePollMs = 20; // Milliseconds to pause between checking if there is data available.
        // Example: 30 ms gives 1 poll, and 0 gives none.
        pollCount = timeout / pausePollMs;
        logger.log(Level.FINE, "setTimeout=" + timeout);
    }

    // make any pending read give up
    public void forceDisconnect() {
        logger.log(Level.FINER, "forceDisconnect");
        // notifyAll requires the monitor. The read methods hold it except while in wait, so this
        // waits until a pending read is polling.
        synchronized(this) {
            // this will make the read loop exit and return an exception out a little faster. So we don't have to wait through so many reads.
            setTimeout(0 /* exit the loops immediately */);
            this.notifyAll();
        }
    }
}

package com.ti.et.elg.connectServer.pythonProgramProcessing;

import com.ti.et.utils.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * It implements support for having TI variable records (which could be 'AppVar' specific ones) as generic objects.
 * 
 */
class VarRecord {
    /** Record header. */
    private byte[] header;
    /** Record type. */
    private byte type = 0x00;
    /** Record body. */
    private byte[] body;

    /** Only constructor. */
    VarRecord() {
    }

    /**
     * Sets the payload of the record, also including all header bytes corresponding to the length of it.
     *
     * @param payload - the data to exactly write in the payload of the record.
     * 
     * @throws IllegalArgumentException if any invalid argument is passed in.
     */
    protected final void setPayload(byte[] payload) throws IllegalArgumentException {
        /* Set VarRecord body data. */
        body = Arrays.copyOf(payload, payload.length);

        /* Prepare header for this file name (with default type, 'null' byte). Size is packed into two bytes (14 bits, 1 bit per
         * byte the most left one indicating whether a next byte is part of the integer in the next byte or not): */
        int size = ((getBody() != null) ? getBody().length : 0) + 1 /* Add default type ('null' byte) for now. */;
        // The size counts the body plus one type byte, and getRecordEnd relies on this when it
        // skips a record as header plus size.
        int i = 0;

        /* Convert packed size into bytes array and assign it to the corresponding header field. */
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while (true) {
            // Little-endian 7-bit groups, with the high bit set when another byte follows. For
            // example size 200 gives 0xC8 0x01.
            byte sizePart = (byte) (size & 0x7f);
            size = size >>> 7;
            if (size != 0) {
                sizePart |= 0x80;
            }
            i++;
            // At most two bytes, so size can be up to 16383 and the body up to 16382 bytes. When
            // this throws, body is already replaced but header is not.
            if (i > 2) {
                throw new IllegalArgumentException("Invalid format: record size beyond the boundaries!");
            }
            baos.write(sizePart);

            if (size == 0) {
                break;
            }
        }
        byte[] tempHeader = baos.toByteArray();
        header = Arrays.copyOf(tempHeader, tempHeader.length);
    }

    /**
     * Returns the position (in bytes) right after the null byte that ends a list of records starting at byte 6.
     * 
     * @param recordBufferList - byte buffer containing the whole list of variable records within a file.
     * 
     * @return an <b>integer</b> representing the byte position following the end of the records within 'recordBufferList'.
     */
    public static int getRecordEnd(byte[] recordBufferList) {
        boolean nullByteFound = false;
        // Records start after the 2 length bytes and the 4 prefix bytes.
        int i = 6;

        while (!nullByteFound) {
            // A zero where a record would start ends the list. Without one, indexing runs past the
            // array and throws.
            if (recordBufferList[i] != 0x00) {
                /* First, get the size of this record, from byte 'i'. */
                int n = i;

                /* Get the header file name (variable) size bytes. */
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte byteData;
                do {
                    byteData = recordBufferList[n];
                    baos.write(recordBufferList[n]);
                    n++;
                } while ((byteData & 0x80) != 0); // Check at least the first bit at 1 is found to proceed with one more byte.
                byte[] headerVarSizeArray = baos.toByteArray();

                /* Convert variable size into an integer. */
                int varSize = 0;
                if (headerVarSizeArray != null) {
                    /* Convert single or double bytes into an actual integer. */
                    boolean noMoreBytesToProcess = false;
                    int j = 0;
                    int bitsShift = 0;
                    int fileNameVarSize = 0;
                    while (!noMoreBytesToProcess) {
                        byte nextByte = headerVarSizeArray[j++];
                        int intPart = nextByte & 0x7f;
                        fileNameVarSize |= intPart << bitsShift; // Move 'intPart' to the left by 'bitsShift' bits.
                        if ((nextByte & 0x80) == 0x80) {
                            /* Another size byte is expected to come. */
                            bitsShift += 7;
                            // More than two size bytes is rejected, the same limit setPayload
                            // applies.
                            if (bitsShift > 7) {
                                throw new IllegalArgumentException("Invalid format: record size beyond the boundaries!");
                            }
                        } else {
                            /* No more size bytes expected. */
                            noMoreBytesToProcess = true;
                        }
                    }
                    varSize = fileNameVarSize;
                }

                // The size already includes the type byte, so this lands on the next record.
                i += (headerVarSizeArray.length + varSize);
            } else {
                /* NUL byte found: it marks the end of the list of records. */
                nullByteFound = true;
                i++;
            }
        }
        return i;
    }

    /**
     * Returns the type of this record.
     *
     * @return a byte representing the type of this record.
     */
    public byte getType() {
        // The base type is 0. toBytes calls getType(), so a subclass override is what gets
        // written.
        return type;
    }

    /**
     * Returns the whole payload of the record.
     *
     * @return all the payload of this record (<b>without the record header!</b>), as a byte array.
     */
    private byte[] getBody() {
        // A copy is returned, so callers cannot change the stored body.
        return Arrays.copyOf(body, body.length);
    }

    /**
     * Returns all required bytes such that this record can be transferred within a list (ready to be added to a file).
     *
     * @return a byte array that represents this record.
     */
    public final byte[] toBytes() {
        /* Write record size field. */
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            // Layout is size header, then the type byte, then the body.
            baos.write(Arrays.copyOf(header, header.length));
            baos.write(getType());
            baos.write(getBody());

            return baos.toByteArray();
        } catch (Exception ex) {
            Logger2.error(VarRecord.class.getSimpleName(), ex.getMessage(), ex);
            // An empty array stands for failure, so callers measuring the length get 0.
            return new byte[0];
        }
    }
}

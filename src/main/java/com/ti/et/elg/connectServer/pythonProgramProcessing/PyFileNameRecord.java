package com.ti.et.elg.connectServer.pythonProgramProcessing;

/**
 * Only provides a suitable implementation of a 'VarRecord' specifically instantiated with a Python file name.<br>
 * <br>
 * NOTE: this class is only visible from inside its package.
 * 
 */
final class PyFileNameRecord extends VarRecord {
    /**
     * Only constructor, which sets the name (payload) of the record (to be then properly packed with the header and type).
     *
     * @param fileName - the file name to set in the record.
     *
     * @throws IllegalArgumentException if any invalid argument is passed in.
     */
    public PyFileNameRecord(String fileName) throws IllegalArgumentException {
        if (fileName != null) {
            // getBytes uses the platform default charset, so the payload length is a byte count
            // that can exceed the character count.
            setPayload(fileName.getBytes());
        } else {
            // A null name is rejected here, before setPayload would use it.
            throw new IllegalArgumentException("A file name string shall be passed in!");
        }
    }

    /** @return <b>1</b> as the default type value for file names. */
    @Override
    public final byte getType() {
        /* Type 1 marks the payload of this variable as a file name. */
        return 0x01;
    }
}

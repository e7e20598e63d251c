package com.ti.et.elg.connectServer.pythonProgramProcessing;

import com.ti.et.elg.connectServer.exports.TIVar;
import com.ti.et.elg.connectServer.factory.ConnectServerFactory;
import com.ti.et.elg.connectServer.translator.Translator;
import com.ti.et.utils.log.Logger2;

import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.text.MessageFormat;
import java.util.Arrays;

/**
 * This class implements a 'Singleton' to provide different kind of support to deal with Python programs, 
 * while interacting with the TI calculators (including adding a master AppVar header to any Py program).
 * 
 */
public class TIPythonProgram {
    /**
     * Singleton instance. Constructor is private to prevent instantiating this class.
     */
    private static final TIPythonProgram INSTANCE = new TIPythonProgram();

    /**
     * Python program extension.
     */
    public static final String PYTHON_FILE_EXT = ".py";

    /**
     * Path matcher to check whether a file is intended to be a Python program file or not.
     */
    private static PathMatcher PY_PATH_MATCHER = FileSystems.getDefault().getPathMatcher("glob:**.{py,PY,Py,pY}");

    /** Class name used in log messages. */
    private static final String CLASS_NAME = TIPythonProgram.class.getSimpleName();

    /**
     * A temporary file name suffix that is increased every time a Py file name needs to be assigned a temporary ObjectName as
     * name of a Py file (obviously after checking the given ObjectName is not valid!).
     */
    private int tempPyNameCounter = 1;

    /** UTF-8's Byte Order Mark: "0xEF BB BF" */
    private static final byte[] UTF8_BOM = { (byte) 0xef, (byte) 0xbb, (byte) 0xbf };

    /** Only constructor. */
    private TIPythonProgram() {
    }

    /**
     * Access method for the Singleton instance.
     * 
     */
    public static TIPythonProgram getInstance() {
        return INSTANCE;
    }

    /**
     * Checks whether a file is analyzed already to be a Python program one or not, based on its already known extension.
     * 
     * @param filePath - path to file to be analyzed.
     * 
     * @return true when the file is a Python program file.
     */
    public boolean isPyFile(Path filePath) {
        // The glob applies to the whole path and accepts ".py" in any letter case. The file must
        // also be readable.
        if ((filePath == null) || !PY_PATH_MATCHER.matches(filePath) || !Files.isReadable(filePath)) {
            return false;
        }
        return true;
    }

    /**
     * It takes an existing Python program file and converts it into an AppVar, so then it could be transferred to the TI device.
     * 
     * @param filePath - path to the file to be converted into an AppVar.
     * 
     * @return a TIVar object containing the Py program file as a proper AppVar, or null if any error happens.
     * 
     * @throws Exception
     *         if any issue is found while reading the content of the given Py file.
     */
    public TIVar convertFileToAppVar(Path filePath) throws Exception {
        if (filePath == null) {
            return null;
        }

        // Determine file name for just the expected 8 characters name without extension.
        String fileLocalName = null;
        String objectName = null;

        Path filePathFileName = filePath.getFileName();
        if (filePathFileName == null) {
            Logger2.error(CLASS_NAME, "Path file name is invalid, cannot convert file: " + filePath.toAbsolutePath());
            return null;
        }

        // Determine the ObjectName for this file.
        if (((fileLocalName = filePathFileName.toString()) != null) && (fileLocalName.toUpperCase().matches("^[A-Z][A-Z_0-9]{0,7}\\." + PYTHON_FILE_EXT.substring(1).toUpperCase()))) {
            // Minus 3 characters corresponding to the Python extension.
            objectName = fileLocalName.toUpperCase().substring(0, fileLocalName.length() - PYTHON_FILE_EXT.length());
            // The uppercased name is a letter followed by up to seven letters, digits or
            // underscores, then ".PY". For example "my_prog1.Py" gives the ObjectName "MY_PROG1".
            Logger2.debug(CLASS_NAME, "Py file name matches format, using it as is...");
        } else {
            // Suggest an ObjectName based on a temporary counter.
            if (tempPyNameCounter > 0x63 /* 99 in decimal */) {
                // After 99 the counter returns to 1, so temporary names repeat from PYTHON01.
                resetTempPYnameCounter();
            }
            // Pads to two digits and post-increments, e.g. a counter of 7 gives "PYTHON07" and
            // leaves 8. The counter is shared by every call on the singleton.
            objectName = MessageFormat.format("PYTHON{0}", ((tempPyNameCounter < 10) ? "0" : "") + (tempPyNameCounter++));
            Logger2.debug(CLASS_NAME, "Py file name does not match format, using temporary file name...");
        }

        // Create the 'TIVar' for this file to be prepared for sending.
        TIVar tiVar = ConnectServerFactory.getCommManager().createTIVar(filePath.toAbsolutePath().toString(), objectName, null, 0, 0, 0, 21,
            false, 19, 115, false, TIVar.APPVAR_ID.PYTHON_CODE.intValue());

        // Check this 'TIVar' has a valid 'ObjectName' and 'DeviceName' before continue.
        if (Translator.getInstance().getObjectNameFromDisplayableName(tiVar).isFailure() ||
            Translator.getInstance().getDisplayableNamefromObjectName(tiVar).isFailure()) {
            // The caller gets null here and no data is attached.
            Logger2.error(CLASS_NAME, "Couldn't obtain an 8-byte-ObjectName and/or DeviceName for the file '" + filePath.getFileName() + "'");
            return null;
        } else {
            // Attach this local Python file data to the 'TIVar'.
            tiVar.setData(createMsg2DataBlobWithFilename(filePathFileName.toString(), filePath));
            // The record carries the local file name, not the ObjectName chosen above.
            return tiVar;
        }
    }

    /**
     * This does not check whether the file exists or not, it just generates the block of data to be sent through message 2.<br>
     * The file (at least its name) will be added as an "AppVar variable" at the beginning of its contents.
     * 
     * @param fileName - name to add at the beginning of the generated 'data' block.
     * 
     * @throws Exception
     *         if any io error happen while reading the contents of the given file.
     * 
     * @return a byte array that represents the data to be sent through message 2.
     */
    public byte[] createMsg2DataBlobWithFilename(String fileName) throws Exception {
        return createMsg2DataBlobWithFilename(fileName, null);
    }

    /**
     * This does not check whether the file exists or not, it just generates the block of data to be sent through message 2.<br>
     * The file (at least its name) will be added as an "AppVar variable" at the beginning of its contents.<br>
     * <br>
     * NOTE: a leading UTF-8 Byte Order Mark (BOM, three bytes) is removed from the file stream in memory (not an actual
     * physical file in storage) before adding the file contents.
     * 
     * @param fileName - name to add at the beginning of the file when generating the 'data' block.
     * @param filePath - path to the file to attach at the beginning of the generated 'data' block.
     * 
     * @throws Exception
     *         if any io error happen while reading the contents of the given file.
     * 
     * @return a byte array that represents the data to be sent through message 2.
     */
    public byte[] createMsg2DataBlobWithFilename(String fileName, Path filePath) throws Exception {
        byte[] fileContent = null;
        // Throws IllegalArgumentException for a null name before any file is read.
        PyFileNameRecord pyNameRecord = new PyFileNameRecord(fileName);

        // Size of the header part: "AppVar" prefix, filename record and its null terminator.
        int maxPyDataSize = pyNameRecord.toBytes().length /* filename record size */
                + 4 + /* "AppVar" */
                1 /* \0 */;

        // Get the file content in bytes.
        fileContent = (filePath == null) ? new byte[0] : Files.readAllBytes(filePath);

        // Remove UTF-8 BOM if found.
        if ((fileContent != null) && (fileContent.length >= UTF8_BOM.length) && (fileContent[0] == UTF8_BOM[0]) && (fileContent[1] == UTF8_BOM[1]) &&
            (fileContent[2] == UTF8_BOM[2])) {
            // Stripped only when all three leading bytes match the BOM.
            fileContent = Arrays.copyOfRange(fileContent, UTF8_BOM.length, fileContent.length);
        }

        // Remove last CR/LFs from the content file as well to avoid having more than 1 of these characters at the end.
        int fileContentMargin = fileContent.length;
        // Trims every trailing CR and LF, because exactly one "\r\n" is appended at the end.
        // Content made only of line breaks becomes empty.
        while ((fileContentMargin > 0) && ((fileContent[fileContentMargin - 1] == 0xd) || (fileContent[fileContentMargin - 1] == 0xa))) {
            fileContentMargin--;
        }

        // Check for Py file content size not going beyond 64KB. If it does, reduce the size of such content without overflowing
        // the 64KB boundary.
        int dataLength = maxPyDataSize + 2 /* Py data size (in bytes) */+ fileContentMargin + 2 /* length of '\r\n' (2 bytes again) */;
        // The layout is 2 length bytes, 4 prefix bytes, the name record, a null byte, the content,
        // then "\r\n". For "A.py" the record is 6 bytes, so 100 content bytes give 115 in total.
        if (dataLength > 65514) {
            // Reduce the file content size accordingly.
            fileContentMargin -= (dataLength - 65514);
            // Only the content is cut, possibly in the middle of a multi-byte character. The
            // header and the "\r\n" always fit.
            dataLength = 65514;
        }

        // Now, allocate the real buffer to be finally transferred in the 'TIVar data'.
        byte[] data = new byte[dataLength];

        // Write down the first two bytes as an indicator of the message's length.
        data[0] = (byte) ((data.length - 2) & 0xff);
        // Little-endian length without its own two bytes, e.g. 115 gives 0x71 0x00. The 65514 cap
        // keeps it within 16 bits.
        data[1] = (byte) (((data.length - 2) >> 8) & 0xff);

        // Write down the "AppVar" prefix at the beginning of the file.
        System.arraycopy(TIVar.APPVAR_ID.PYTHON_CODE.toString().getBytes(), 0, data, 2, 4);

        // Copy the file's name record.
        System.arraycopy(pyNameRecord.toBytes(), 0, data, 6, pyNameRecord.toBytes().length);

        // Add the null terminated.
        data[6 + pyNameRecord.toBytes().length] = 0x00;

        // Write down all actual content of the file, with all necessary added records.
        System.arraycopy(fileContent, 0, data, 6 + pyNameRecord.toBytes().length + 1 /* null */, fileContentMargin);

        // Finally, finish the data contents with '\r\n' characters.
        data[dataLength - 2] = 0x0d; // \r
        data[dataLength - 1] = 0x0a; // \n

        return data;
    }

    /**
     * Returns only the data contents part from a 'TIVar' object.
     * 
     * @param tiVar - the 'TIVar' object containing the target data contents.
     * 
     * @return a byte array that represents just the data contents of the given 'TIVar' object.
     */
    public byte[] convertTIVarToByteArray(TIVar tiVar) {
        // Skips the 6 leading bytes and the records up to their null byte. What remains is the
        // file content plus the trailing "\r\n".
        int i = VarRecord.getRecordEnd(tiVar.getData());
        byte[] result = new byte[tiVar.getDataSize() - i];
        System.arraycopy(tiVar.getData(), i, result, 0, tiVar.getDataSize() - i);
        return result;
    }

    /** Only resets the temporary file name counter to its initial value. */
    public void resetTempPYnameCounter() {
        tempPyNameCounter = 1;
    }
}

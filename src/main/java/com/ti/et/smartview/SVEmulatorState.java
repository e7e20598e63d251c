/*
 * Holds emulator state as one string and moves it between that string and files, while subclasses
 * supply the state file and name. loadFromFile fills the shared stateData field from a UTF-8 file.
 * saveToFile first writes that field to a temporary file, checks free space at the target, then
 * copies the temporary file over the target and deletes it. Both return 0 on success and -1 on
 * failure. Static helpers add an extension to a file name and resolve a preference path, falling
 * back to the user's home folder.
 */
package com.ti.et.smartview;

import com.ti.et.smartview.exports.ITIStateFile;
import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.preferences.PreferenceReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public abstract class SVEmulatorState implements ITIStateFile {
	private static final String logTag = SVEmulatorState.class.getSimpleName();
	private static final String userHomeDir = System.getProperty("user.home") + File.separator;
	/**
	 * Shared by getData, setData, loadFromFile and saveToFile; it is null until set or loaded, and
	 * saveToFile refuses to run while it is null.
	 */
	private String stateData;

	public interface LoadEmulatorStateListener {
		public void notifyLoadEmulatorState(SVEmulatorState stateFile);
	}

	public interface SaveSessionStateListener {
		public void notifySaveSession(SVEmulatorState stateFile, File saveFile);
	}

	public abstract File getStateFile();

	public abstract String getStateName();

	@Override
	public String getData() {
		return stateData;
	}

	@Override
	public void setData(String newStateData) {
		stateData = newStateData;
	}

	/**
	 * Only the first line of the file is read, so an empty file sets stateData to null; a missing
	 * or unreadable file leaves stateData unchanged and returns -1.
	 */
	public final int loadFromFile(String stateToLoad) {
		if (null == stateToLoad || stateToLoad.equals("")) {
			return -1;
		}

        try(InputStream is = new FileInputStream(stateToLoad);
        	BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"))){
        	stateData = reader.readLine();
        } catch (Exception ex) {
            Logger2.error(logTag, ex.getMessage(), ex);
            return -1;
        }

		return 0;
	}

	public final int saveToFile(String stateToSave) {
		if (stateToSave == null || stateToSave.equals("") || stateData == null)
			return -1;
		
		// Writing to a temporary file first means the target is replaced only once the whole
		// string has been written and closed without error.
		final File tempFile = writeTempFile();
		if (tempFile == null) {
			return -1;
		}

		try {
			File saveFile = new File(stateToSave);
			// The target's own length is added back because it will be overwritten; for example,
			// 100 bytes free plus an existing 50-byte file allows a 120-byte temporary file, since
			// 120 <= 150.
			long availableFreeSpace = new File(saveFile.getParent()).getFreeSpace();					
			
			if (saveFile.exists()) {
				availableFreeSpace = availableFreeSpace + saveFile.length();
			}
			Logger2.debug(logTag, "Trying to save a " + tempFile.length() + " length file in a " + availableFreeSpace + " available memory");
            if (tempFile.length() <= availableFreeSpace) {
				Files.copy(tempFile.toPath(), saveFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			} else {
				return -1;
			}
		} catch (IOException e) {
			Logger2.error(logTag, "Fail comparing file sizes", e);
			return -1;
		} finally {
			// Runs on every path once the temporary file exists, including the -1 return for too
			// little space, so no temporary copy is left behind.
			tempFile.delete();
		}

		return 0;
	}

	/**
	 * Uses the default temporary folder with default prefix and suffix; if writing, flushing or
	 * closing fails, the partial file is deleted and null is returned.
	 */
	private File writeTempFile() {
		File stateFile = null;
		BufferedWriter writer = null;
		boolean written = true;
		try {
			Path tempPath = Files.createTempFile(null, null);
			stateFile = new File(tempPath.toString());
			writer = new BufferedWriter(new OutputStreamWriter(
	             new FileOutputStream(tempPath.toString()), "UTF-8"));
			writer.write(stateData);
		} catch (IOException e) {
			Logger2.error(logTag, "Cannot write state file on the temporary location", e);
			written = false;
		} finally {
			try {
		        if (writer != null) {
					writer.flush();
					writer.close();
				}
			} catch (IOException e) {
				Logger2.error(logTag, "Cannot close the file", e);
				written = false;
			}
		}
		if (!written && stateFile != null) {
			stateFile.delete();
			return null;
		}
		
		return stateFile;
	}

    /**
     * Appends ext unless the text from the last dot on already equals ext exactly, case-sensitive,
     * so ext should include its dot; "game" or "game.txt" with ".sav" become "game.sav" or
     * "game.txt.sav", while "game.sav" is unchanged and a null file is returned as null.
     */
    public static File withExtension(File file, String ext) {
        if(null != file) {
            int idxOfDot = file.getName().lastIndexOf('.'); // idxOfDot will be -1 if no dot is found
            if (idxOfDot == -1) {
            	file = new File(file.getParent(), file.getName().concat(ext));
            } else if (!file.getName().substring(idxOfDot).equals(ext)) {
            	file = new File(file.getParent(), file.getName().concat(ext));
            }
        }
        return file;
    }

    /**
    * @param filePath
    * File Path as a String
    * @return
    * the resolved path, or the user's home directory when it cannot be read
    */     
	protected static File resolveStateFile(String filePath) {

		String fullPath = null;
		// The preference path is kept only when it is non-null and readable; otherwise the result
		// is the user's home folder.
		final String path = PreferenceReader.readPath(filePath);
		if (path != null && new File(path).canRead()) { 
			fullPath =path;
		} else {
			fullPath= userHomeDir;
		}
		return new File(fullPath);

	}
}

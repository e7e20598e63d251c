/*
 * Opens a zipped bundle file, extracts it into a fresh temporary directory and checks it,
 * recording the outcome in a status that callers read through getStatus. The constructor runs in a
 * fixed order: resolve the file, then unzip, which also sums the CRC of every entry except
 * _CHECKSUM into checksum, then list the top-level extracted files, validate METADATA and finally
 * compare _CHECKSUM against the sum. The first failing validation ends the constructor, so later
 * fields such as metadata may stay null. METADATA and _CHECKSUM are taken out of the contents
 * list, leaving only payload files for clients.
 */
package com.ti.et.elg.connectServer.bundleProcessing;

import com.ti.et.elg.connectServer.exports.ITIBundle;
import com.ti.et.elg.connectServer.exports.TIStatus;
import com.ti.et.utils.file.LogFileUtils;
import com.ti.et.utils.log.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ITIBundle implementation class
 */
public class TIBundle implements ITIBundle {

    private static final String logTag = TIBundle.class.getSimpleName();

    private File bundleFile;

    private String bundleName;

    private List<File> contents;

    /**
     * Stays at code 0 unless a step replaces it; each failure overwrites it with the code chosen
     * by that step.
     */
    private TIStatus status = new TIStatus(0);

    private TIBundleMetaData metadata;

    private File unzipDir;

    /**
     * Sum of the CRC-32 values of the extracted entries, assigned only at the end of unzip and
     * read by validateChecksum, so validation must follow unzipping.
     */
    private long checksum;

    /*
      Class constructor.
      Contents parsing should occur within
     */
    public TIBundle(File compressedBundle) {
        if(compressedBundle != null) {
            this.bundleFile = compressedBundle;
            File tmpFileBundle;
            // From here on the constructor works on the file returned by LogFileUtils.resolveFile;
            // a null result leaves status 118 and every other field null.
            if( (tmpFileBundle = LogFileUtils.resolveFile(bundleFile)) == null) {
                status = new TIStatus(118);
                Logger2.debug(logTag,"Could not read from file, marking it as UNSUPPORTED!");
                return;
            }
            bundleFile = tmpFileBundle;
            bundleName = tmpFileBundle.getName();
            try {
                unzipDir = Files.createTempDirectory("TMPUnZipFolder").toFile();
                Logger2.debug(logTag,"Temporary directory created to unzip contents: " + unzipDir.getAbsolutePath());
                unzip(bundleFile, unzipDir);
                File[] fileList;
                // Only top-level files and folders of the temp directory become contents; if
                // nothing was extracted, contents stays null and validateMetadata then fails
                // because findFile returns null.
                if((fileList = unzipDir.listFiles()) != null && fileList.length > 0) {
                    contents = new ArrayList<>(Arrays.asList(fileList));
                } else {
                    Logger2.error(logTag,"No files unzipped from file!!");
                }
            } catch (IOException e) {
                // Any unzip failure skips the listing above and leaves contents null, so
                // construction goes on and validateMetadata then fails with status 113.
                Logger2.error(logTag,e.getMessage(), e);
            }
            /*
                Validate METADATA file
             */
            if(!validateMetadata()) return;

            /*
                Validate bundle checksum
             */
            if(!validateChecksum()) return;

            // Reached only when both validations returned true, and neither of those paths changes
            // status, so it is still code 0 here.
            Logger2.info2(logTag,"Bundle abstraction created correctly");
        } else {
            // A null argument leaves every field except status null.
            status = new TIStatus(118);
            InvalidParameterException exp = new InvalidParameterException("You need to pass is a File instance!");
            Logger2.error(logTag,exp.getMessage(), exp);
        }
    }

    /**
     * METADATA validation function parsing attributes
     * and checking that the bundle it's correct
     */
    private boolean validateMetadata() {
        File tmpMetadata;
        // Only a top-level entry named exactly METADATA counts; a file of that name inside a
        // folder is not found.
        if( (tmpMetadata = findFile("METADATA")) == null ) {
            Logger2.error(logTag,"METADATA File not found within unzip files");
            status = new TIStatus(113);
            return false;
        } else {
            /*
                Remove file from arraylist avoiding to be used by client aps
             */
            contents.remove(tmpMetadata);
        }

        try {
            // The parser throws InvalidParameterException for an unknown key, a bad version or a
            // missing required field, and each of these ends as status 113.
            metadata = new TIBundleMetaData(tmpMetadata);
        } catch (InvalidParameterException e) {
            Logger2.error(logTag,e.getMessage(), e);
            status = new TIStatus(113);
            return false;
        }

        boolean isCorrectBundle = false;
        // The value must equal "TI Bundle" exactly, since the parser keeps everything after the
        // first colon; the line "bundle_identifier: TI Bundle" yields " TI Bundle" and fails here.
        if(metadata.getIdentifier().equals("TI Bundle")) {
            int metadataVersion = metadata.getVersion();
            // Only the exact current version is accepted; a newer one gets status 65 and one of
            // zero or below gets status 119, which includes a METADATA file with no
            // bundle_format_version line, because version then stays 0.
            if(metadataVersion == METADATA_BUNDLE_CURRENT_VERSION) {
                Logger2.debug(logTag,"Correct Bundle Version!");
                isCorrectBundle = true;
            } else {
                if(metadataVersion > METADATA_BUNDLE_CURRENT_VERSION) {
                    Logger2.error(logTag,"BundleVersion it's NEWER thant the supported!");
                    status = new TIStatus(65);
                } else if(metadataVersion <= 0) {
                    Logger2.error(logTag,"BundleVersion it's OLDER than the supported!");
                    status = new TIStatus(119);
                }
            }
        } else {
            Logger2.error(logTag,"Not a TIBundle, marking it as UNSUPPORTED!");
            status = new TIStatus(118);
        }
        return isCorrectBundle;
    }

    /**
     * Helper method to retrieve required File within a List of File
     * @param fileName
     */
    private File findFile(String fileName) {
        // Matches on file name only, against the top-level list built by the constructor; a null
        // list means nothing was extracted.
        if(contents == null) return null;

        Optional<File> tmp;
        if((tmp = contents.stream().filter(f -> f.getName().equals(fileName)).findFirst()).isPresent()) return tmp.get();

        return null;
    }

    /**
     * Method to vaidate that the bundleChecksum is correct
     * @return
     */
    private boolean validateChecksum() {
        boolean isValidated = false;
        File tmpChecksum;
        if( (tmpChecksum = findFile("_CHECKSUM")) == null) {
            Logger2.error(logTag,"_CHECKSUM File not found within unzip files");
            status = new TIStatus(113);
            return isValidated;
        } else {
            /*
                Remove file from arraylist avoiding to be used by client aps
             */
            contents.remove(tmpChecksum);
        }
        try {
            List<String> content;
            // An empty _CHECKSUM file gives an empty list and status 113, and a read error also
            // ends as status 113.
            if((content = Files.readAllLines(Paths.get(tmpChecksum.toURI()))) != null && !content.isEmpty()) {
                String readChecksum = content.get(0);
                // Only the first line is compared, and it must be the lowercase hex of the low 32
                // bits of the summed CRCs, with no leading zeros and no 0x prefix. For entry CRCs
                // 0x10 and 0x20 the sum is 0x30 and the expected text is "30"; for 0xFFFFFFFF and
                // 0x2 the sum 0x100000001 is cut by the int cast to 1, so the expected text is
                // "1".
                if(readChecksum.equals(Integer.toHexString((int) checksum))) {
                    Logger2.debug(logTag,"Bundle correct checksum=" + readChecksum);
                    isValidated = true;
                } else {
                    Logger2.error(logTag,"Checksum verification failed!");
                    status = new TIStatus(113);
                }
            } else {
                Logger2.error(logTag,"_CHECKSUM file's INVALID format");
                status = new TIStatus(113);
            }
        } catch (IOException e) {
            Logger2.error(logTag,e.getMessage(), e);
            status = new TIStatus(113);
        }
        return isValidated;
    }

    /**
     * Helper method to unzip contents from a File and place the contents into the passed
     * dest to the function.
     * @param srcFile
     * @param destDir
     */
    private void unzip(File srcFile, File destDir) throws IOException {
        if(srcFile != null && destDir != null) {
            ZipFile zipFile = null;
            try {
                long crc = 0;
                zipFile = new ZipFile(srcFile);
                // The directory from createTempDirectory already exists and is empty, so delete
                // succeeds and mkdir recreates it. deleteOnExit is registered for the directory
                // before any file inside it, and the JVM deletes registered paths in reverse
                // order, so the files go first.
                if(destDir.exists())
                    destDir.delete();
                destDir.mkdir();
                destDir.deleteOnExit();
                Logger2.info2(logTag,"Unzipping total of " + zipFile.size() + " to:'"+
                        destDir.getAbsolutePath()+"'");
                // The trailing separator stops a sibling whose name only begins with the temp
                // directory name from passing the prefix check below; an entry such as "../x"
                // resolves outside and aborts the whole unzip with an IOException.
                String destDirPath = destDir.getCanonicalPath() + File.separator;
                Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();
                while(zipFileEntries.hasMoreElements()) {
                    ZipEntry entry = zipFileEntries.nextElement();
                    File destFile = new File(destDir, entry.getName());
                    if(!destFile.getCanonicalPath().startsWith(destDirPath)) {
                        throw new IOException("Zip entry is outside of the target dir: " + entry.getName());
                    }
                    /*
                        Mark it as deleteOnExit to avoid be used across processing
                     */
                    destFile.deleteOnExit();

                    /*
                        Add crc to calculate checksum if file it's not _CHECKSUM
                     */
                    if(!entry.getName().equals("_CHECKSUM")) crc += entry.getCrc();

                    Logger2.debug(logTag,"zipFile='"+entry.getName()+"'" + " destFile='"+destFile.getName() +"' crc=0x"+Long.toHexString(entry.getCrc()) +
                            " checksum=0x"+Long.toHexString(crc));
                    if(entry.isDirectory()) {
                        destFile.mkdir();
                    } else {
                        extractEntry(zipFile,entry,destFile);
                    }
                }
                // Assigned only after every entry has been extracted, so a failed unzip leaves
                // checksum at 0.
                checksum = crc;
            } finally {
                if(zipFile != null) zipFile.close();
            }
        }
    }

    /**
     * Private helper method to extract a ZipEntry into a destination File
     * @param zipFile
     * @param entry
     * @param destFile
     */
    private static void extractEntry(ZipFile zipFile, ZipEntry entry, File destFile) throws IOException {
        int BUFFER = 2048;
        byte data[] = new byte[BUFFER];
        int count;

        try(BufferedInputStream is = new BufferedInputStream(zipFile
                .getInputStream(entry));
        BufferedOutputStream dest = new BufferedOutputStream(new FileOutputStream(
                destFile)) ) {
            // Copies in 2048-byte chunks until read returns -1; try-with-resources closes both
            // streams, even on failure.
            while ((count = is.read(data, 0, BUFFER)) != -1) {
                dest.write(data, 0, count);
            }
            dest.flush();
        } catch (Exception e) {
            Logger2.error(logTag,e.getMessage(), e);
            // Any failure, runtime exceptions included, is logged and rethrown as IOException, so
            // unzip has a single exception type to pass on.
            throw new IOException(e.getMessage(), e);
        }
    }

    @Override
    public TIStatus getStatus() {
        return status;
    }

    @Override
    public List<File> getBundleContentsList() {
        // Returns the live list, without METADATA and _CHECKSUM once validation has reached them;
        // it is null when nothing was extracted or the argument was null.
        return contents;
    }

    @Override
    public TIBundleMetaData getMetadataBundle() {
        return metadata;
    }

    @Override
    public String getName() {
        return bundleName;
    }
}

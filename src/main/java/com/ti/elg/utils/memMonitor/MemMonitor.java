package com.ti.elg.utils.memMonitor;

import com.ti.et.utils.log.Logger2;
import com.ti.et.utils.environment.AppEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.nio.charset.Charset;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

/**
 * Sums the memory of this JVM process and all its descendants. It runs wmic and tasklist on
 * Windows, and pgrep and ps elsewhere.
 */
public class MemMonitor {

    /**
     * Are we running on Windows platform?
     */
    private static boolean isWindows = AppEnvironment.isWindows();

    /**
     * Total Memory
     */
    private static long totalMemory = 0;

    /**
     * Runtime Information
     */
    private static Runtime runtime = Runtime.getRuntime();

    /**
     * LOG_TAG constant for our logging purposes.
     */
    private static final String logTag = MemMonitor.class.getSimpleName();

    /**
     * Standalone entry point. Writes the log to ./Logs/MemMonitor.log
     * 
     * @param args not used
     */
    public static void main(final String[] args) {

        final String path = "./Logs/MemMonitor.log";

        Logger2.configure(Level.FINEST, path, true);

        sumProcessMemory();

    }

    /**
     * Add up memory occupied by this process and all children.
     * 
     * @return Sum of all memory occupied by this process and any process that has this as its parent - in bytes.
     */
    public static long sumProcessMemory() {
        // Get ProcessID
        final String loggedProcess = ManagementFactory.getRuntimeMXBean().getName();
        // Holds the root pid first, then the descendants in depth-first order.
        final List<Integer> pidList = new ArrayList<Integer>();

        // Extract the PID from the pattern <pid>@<host>
        String pid = loggedProcess.split("@")[0];

        try {
            // On a NumberFormatException nothing is summed and -1 is returned.
            collectChildPids(Integer.parseInt(pid), pidList);
            Logger2.debug(MemMonitor.logTag, "List of PIDs = " + pidList.toString());
        } catch (final NumberFormatException e) {
            Logger2.error(logTag, "Could not obtain process id from " + pid, e);
            return -1;
        }

        // Calculate the total memory; a process whose memory could not be read (-1) adds nothing
        totalMemory = 0;
        for (final Integer childPid : pidList) {
            totalMemory += Math.max(0, getProcessMemory(childPid));
        }
        Logger2.debug(MemMonitor.logTag, "TOTAL MEMORY = (Bytes) " + totalMemory);

        return totalMemory;

    }


    /**
     * Collect all child PIDs for specified PID. Formats the output for Windows or Linux/Mac to compose a valid command to wmic or pgrep.
     *
     * @param pid         Process Id for whom children will be found.
     * @param processIds  List to add any found children.
     */
    private static void collectChildPids(final int pid, final List<Integer> processIds) {
        // The arguments are joined with ';' and then split, so each one becomes its own exec
        // argument without a shell. No argument may contain ';'.
        String processCmd = String.format(isWindows ? "wmic;process;where;(parentprocessid=%d);get;executablepath,processid,parentprocessid" : "pgrep;-P;%d", pid);
        String[] command = processCmd.split(";");

        final String msgErrorPrefix = isWindows ? "Error executing TASKLIST function " : "Error executing PS function ";
        final String msgException = isWindows ? "Exception executing PS function" : "Exception executing TASKLIST function";
        // -1 means the last token, resolved against each line's own token count.
        final int processIdCol = isWindows ? -1 : 0;

        // Process Id passed in is guaranteed to be a valid process Id, so add it to the list.
        if (!processIds.contains(pid)) {
            // A pid is listed only once even if it is reached again.
            processIds.add(pid);
        }

        Logger2.debug(logTag, "Executing Command \n" + Arrays.toString(command));

        String commandOutput = runCommand(command, msgErrorPrefix, msgException);

        Logger2.debug(logTag, "Command Output \n" + commandOutput);

        // Null output means the command failed or wrote to stderr. Then only the pid itself stays
        // in the list.
        if ((commandOutput != null) && !commandOutput.isEmpty() && (commandOutput.length() != 0)) {
            // Any of these markers means the output is treated as having no children.
            if (!commandOutput.contains("No Instance(s) Available.")
                    && !commandOutput.startsWith("Error")
                    && !commandOutput.contains("More than one process with the same process ID")
                    && !commandOutput.contains("No tasks are running which match the specified criteria.")) {

                // Break out the output into lines of text
                final String[] outputLines = commandOutput.trim().split("\n");

                // Skip first row for Windows version, as that contains header info

                for (int i = isWindows ? 1 : 0; i < outputLines.length; i++) {
                    // After trimming, a run of spaces counts as one separator.
                    final String[] args = outputLines[i].trim().split(" +");

                    if ((args != null) && (args.length > 0)) {
                        // A negative column index counts from the end of the line: WMIC puts the process id last,
                        // PGREP prints only the process id.
                        final int adjustedIndex = processIdCol >= 0 ? processIdCol : processIdCol + args.length;

                        if (args.length > adjustedIndex) {
                            final String processId = extractColumn(args, adjustedIndex);

                            try {
                                // Recursing collects grandchildren too, so the recursion is as
                                // deep as the process tree.
                                collectChildPids(Integer.parseInt(processId), processIds);
                            } catch (final NumberFormatException e) {
                                Logger2.error(logTag, "Process ID format is not parseable. PID = " + processId);
                            }
                        }
                    }
                }
            } else {
                Logger2.error(logTag, "Problem finding subprocesses for ID " + pid);
            }
        }
    }

    /**
     * Get memory occupied by a process.
     *
     * @param pid
     *            Process ID to find memory size for
     * @return Size of memory occupied (Bytes)
     */
    private static long getProcessMemory(final int pid) {

        // Format the command
        final String processCmd = String.format(isWindows ? "tasklist;/FO;\"LIST\";/FI;\"PID eq  %d\"" : "ps;-m;-o;rss,pid;-p;%d", pid);
        // Splitting on ';' gives the exec arguments. The quotes around LIST and the filter stay in
        // the arguments as written.
        final String[] command = processCmd.split(";");

        // On Windows the memory value is the second to last token of output line 5,
        // with ps it is the first token of output line 1.
        final int index = isWindows ? -2 : 0;
        final int memoryLine = isWindows ? 5 : 1;

        final String msgErrorPrefx = isWindows ? "Error executing TASKLIST function " : "Error executing PS function ";
        final String msgException = isWindows ? "Exception executing PS function" : "Exception executing TASKLIST function";

        final String commandOutput = runCommand(command, msgErrorPrefx, msgException);

        if ((commandOutput != null) && !commandOutput.isEmpty()) {
            // Flags occurance of No process exists with provided PID
            if (!commandOutput.contains("No Instance(s) Available.")
                    && !commandOutput.startsWith("Error")
                    && !commandOutput.contains("More than one process with the same process ID")
                    && !commandOutput.contains("No tasks are running which match the specified criteria.")) {

                // The output is not trimmed, so memoryLine counts from the very first raw line,
                // blank lines included.
                final String[] outputLines = commandOutput.split("\n");

                // Make sure the output has the line holding the memory value
                if (outputLines.length > memoryLine) {
                    final String[] args = outputLines[memoryLine].trim().split(" +");

                    // A negative index counts from the end. Tokens [a, b, "12,345", "K"] with
                    // index -2 give "12345".
                    final String memoryStr = extractColumn(args, index >= 0 ? index : args.length + index);

                    long memory = -1;

                    try {
                        memory = Long.parseLong(memoryStr);
                    } catch (final NumberFormatException e) {
                        Logger2.error(logTag, "Could not parse Memory", e);

                        // A value that does not parse returns -1, which sumProcessMemory counts as
                        // 0.
                        return -1;
                    }

                    // Convert kilobytes to bytes.
                    memory = memory << 10;


                    Logger2.debug(MemMonitor.logTag, "MEMORY FOR " + pid + " = " + memory);

                    return memory;
                } else {
                    Logger2.error(logTag, "More than one process with the same process ID");
                }
            } else {
                Logger2.error(logTag, "Problem getting Memory Size for ID " + pid);
            }
        }

        // -1 means the memory could not be read.
        return -1;
    }

    /**
     * Helper function to execute a system command.
     *
     * @param command
     *            Command to run.
     * @param errorMsgToPrefix
     *            Text to prepend to error output.
     * @param exceptionMsg
     *            Text to log with any exception thrown when executing command.
     * @return Output from command, or null if the command failed.
     */
    private static String runCommand(final String[] command, final String errorMsgToPrefix, final String exceptionMsg) {
        // Waits for the process to exit before reading anything. Any pending stderr bytes make the
        // call return null, and at most 512 of them are logged.
        String commandOutput = null;
        byte[] buffer = new byte[512];
        Process process = null;

        try {
            process = runtime.exec(command);

            if (process != null) {
                process.waitFor();

                final InputStream err = process.getErrorStream();

                // Pending stderr counts as failure even if stdout also has output.
                if (err.available() > 0) {
                    err.read(buffer);

                    final String errorMessage = new String(buffer, Charset.forName("UTF-8"));

                    Logger2.error(MemMonitor.logTag, errorMsgToPrefix + errorMessage);

                    return null;
                } else {
                    buffer = process.getInputStream().readAllBytes();
                }
            }
        } catch (IOException | InterruptedException e) {
            Logger2.error(logTag, exceptionMsg, e);

            // commandOutput is still null here.
            return commandOutput;
        } finally {
            if (process != null) {
                // The child process is destroyed on every path, including exceptions.
                process.destroy();
            }
        }

        try {
            commandOutput = new String(buffer, Charset.forName("UTF8"));
            Logger2.debug(MemMonitor.logTag, commandOutput);
        } catch (final IllegalArgumentException w) {
            Logger2.error(logTag, "No UTF-8 in this platform.");

            return commandOutput;
        }

        return commandOutput;
    }

    /**
     * Helper function to strip out locale dependent delimiters, and return to caller a raw number string.  Windows sometimes places
     * these characters in to pad large numbers.
     *
     * @param line
     *            Tokens of one output line.
     * @param columnIndex
     *            Index of the token to extract.
     * @return The token without separator characters.
     */
    private static String extractColumn(String[] line, int columnIndex) {
        // Removes the locale's monetary decimal separator, its grouping separator and any comma
        // from one token. In an English locale "1,234" becomes "1234".
        char monetaryDecimalSepartor = DecimalFormatSymbols.getInstance().getMonetaryDecimalSeparator();
        char groupingSeparator = DecimalFormatSymbols.getInstance().getGroupingSeparator();

        // Replace any recognized locale delimiters with white space, and then remove that white space.
        String translatedString = line[columnIndex].replace(monetaryDecimalSepartor, ' ');
        translatedString = translatedString.replace(groupingSeparator, ' ');
        translatedString = translatedString.replace(',', ' ');
        translatedString = translatedString.replaceAll(" ", "");

        return translatedString;
    }
}

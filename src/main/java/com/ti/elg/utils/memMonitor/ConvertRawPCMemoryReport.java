/*
 * Converts a raw memory report file into comma-separated rows on standard output. main requires
 * exactly one argument, the file path, and passes it to printReport. printReport reads the file
 * line by line through three overridable hooks: getSkipLines gives the leading lines to drop,
 * parseValue turns one line into one value, and getColumnCount says how many values make one
 * output row. A subclass handles another input format by overriding these hooks.
 */
package com.ti.elg.utils.memMonitor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/*
 * An windows / linux version of the conversion tool for the memory report. Also,
 * acts as parent for the Mac version 
 */
public class ConvertRawPCMemoryReport {

    public ConvertRawPCMemoryReport() {
        super();
    }

    /**
     * Command line entry point. Usage ConvertRawPCMemoryReport <file>
     * 
     * @param args the full path to the file to convert
     */
    public static void main(final String[] args) {

        if (args.length != 1) {
            System.out.println("Provide 1 argument that specifies the full path to the file to convert");
            return;
        }

        final ConvertRawPCMemoryReport c = new ConvertRawPCMemoryReport();
        c.printReport(args[0]);
    }

    protected final void printReport(final String reportFile) {
        FileReader fr = null;
        BufferedReader reader = null;

        try {
            fr = new FileReader(reportFile);
            reader = new BufferedReader(fr);

            for (int i = 0; i < getSkipLines(); i++) {
                reader.readLine();
            }

            String line = reader.readLine();
            int columnCounter = 0;

            while (line != null) {
                System.out.print(parseValue(line));
                columnCounter++;

                if (columnCounter == getColumnCount()) {
                    columnCounter = 0;
                    System.out.println();
                } else {
                    System.out.print(",");
                }

                line = reader.readLine();
            }

        } catch (final IOException e) {
        } finally {
            if (fr != null) {
                try {
                    fr.close();

                    if (reader != null) {
                        fr.close();
                    }
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected int getSkipLines() {
        return 3;
    }

    protected int getColumnCount() {
        return 3;
    }

    /**
     * Returns the last double-quoted field, quotes included, minus a trailing " K" unit. For the
     * line "x","1,234 K" the last quote ends the line, the quote before it opens the field, value
     * is "1,234 K", and the result is "1,234" in quotes. A line with fewer than two quotes makes
     * substring throw.
     */
    protected String parseValue(final String data) {
        final int lastQoute = data.lastIndexOf('"');
        final String trimmedData = data.substring(0, lastQoute);
        final int previousQuote = trimmedData.lastIndexOf('"');
        final String value = data.substring(previousQuote, lastQoute + 1);
        final int spaceIndex = value.lastIndexOf(" K");

        String outValue = value;
        // Only a unit found after the opening quote is cut, so a value without " K" comes back
        // unchanged.
        if (spaceIndex > 0) {
            outValue = value.substring(0, spaceIndex) + "\"";
        }

        return outValue;
    }

}

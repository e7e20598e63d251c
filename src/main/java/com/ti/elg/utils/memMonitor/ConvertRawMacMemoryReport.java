package com.ti.elg.utils.memMonitor;

/*
 * A mac version of the conversion tool for the memory report 
 */
public class ConvertRawMacMemoryReport extends ConvertRawPCMemoryReport {

    public ConvertRawMacMemoryReport() {
        super();
    }

    /**
     * Command line entry point. Usage ConvertRawMacMemoryReport <file>
     * 
     * @param args the full path to the file to convert
     */
    public static void main(final String[] args) {

        if (args.length != 1) {
            System.out.println("Provide 1 argument that specifies the full path to the file to convert");
            return;
        }

        final ConvertRawMacMemoryReport c = new ConvertRawMacMemoryReport();
        c.printReport(args[0]);
    }

    @Override
    public final int getSkipLines() {
        // One header line is skipped before values are read.
        return 1;
    }

    @Override
    public final int getColumnCount() {
        // Every four values make one output row.
        return 4;
    }

    @Override
    protected final String parseValue(final String data) {
        final String trimmedData = data.trim();
        final int spaceIndex = trimmedData.indexOf(' ');
        // Keeps the text before the first space after trimming; a line with no space makes indexOf
        // return -1 and substring throw StringIndexOutOfBoundsException.
        return trimmedData.substring(0, spaceIndex);
    }
}

package com.ti.et.utils.text;

/**
 * This class will define concrete utilities that are not provided by any
 * external utility (e.g. commons lang)
 */
public final class TextUtils {

    /**
     * This method will decode all the \\uxxxx items in the string. In case that
     * the string has no occurrence of \\uxxxx the method will return same
     * string; a \\u not followed by four hex digits is kept as it is.
     * 
     * @param text
     *            - the string to be evaluated.
     * @return - the new string with all its \\uxxxx occurrences decoded.
     */
    public static String decodeUnicodeEscapes(String text) {
        if (text == null) {
            return text;
        }

        if (!text.contains("\\u")) {
            return text;
        }

        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < text.toCharArray().length; i++) {
            char currentChar = text.charAt(i);

            if (currentChar != '\\' || (i + 1 >= text.toCharArray().length) || text.charAt(i + 1) != 'u'
                    || !text.substring(i + 2, Math.min(i + 6, text.length())).matches("[0-9a-fA-F]{4}")) {
                buffer.append(currentChar);
                continue;
            }

            final int CHARS_TO_READ = 4;
            String unicodeTxt = text.substring(i + 2, i + 2 + CHARS_TO_READ);
            // Four hex digits never exceed 0xFFFF, so each escape yields a single char. A
            // surrogate pair needs two consecutive escapes.
            buffer.append(Character.toChars(Integer.parseInt(unicodeTxt, 16)));
            // Together with the loop increment this skips all six characters of the escape.
            i += CHARS_TO_READ + 1;

        }

        return buffer.toString();
    }

    /**
     * This method will add zeros to the beginning of the given number in order
     * to have 4 digits.
     * 
     * examples:<br>
     * 
     * number 156 returns "0156"<br>
     * number 12 returns "0012"<br>
     * number 9 returns "0009"<br>
     * number 1252 returns "1252"<br>
     * number 12543 returns "12543"<br>
     * 
     * @param number
     * @return - the number in string format with leading zeros
     */
    public static String zeroPad(int number) {
        String expandedNumber = Integer.toString(number);

        // Any number of 1000 or more is returned as is. Zero falls through to the last branch and
        // gives "0000".
        if (number / 1000 > 0) {
            return expandedNumber;
        }

        if (number / 100 > 0) {
            expandedNumber = "0" + expandedNumber;
        }

        else if (number / 10 > 0) {
            expandedNumber = "00" + expandedNumber;
        }

        else {
            expandedNumber = "000" + expandedNumber;
        }

        return expandedNumber;
    }

}

/*
 * Splits values like "12c" into the number before the last character (12) and that character's
 * alphabet position (3).
 */
package com.zenritec.rave.ife.utils;

public class NumberSuffixParser {

    public static int parseLeadingNumber(String value) {
        String result = value.substring(0, value.length() - 1);
        return Integer.parseInt(result);
    }

    public static int getLetterPosition(String value) {
        String lastChar = value.substring(value.length() - 1);
        String alphabet = "abcdefghijklmnopqrstuvwxyz";
        // A last character that is not a letter gives 0, since indexOf returns -1.
        return alphabet.indexOf(lastChar.toLowerCase()) + 1;
    }

}

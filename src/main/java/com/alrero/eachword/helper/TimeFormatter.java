/*
 * Formats seconds as zero-padded minutes:seconds, e.g. 125 gives 02:05; non-positive input gives
 * 00:00.
 */
package com.alrero.eachword.helper;

import java.util.Locale;

public abstract class TimeFormatter {

    public static String format(int seconds) {
        if (seconds <= 0)
            return "00:00";

        int leftOver = seconds % 60;
        int minutes = seconds / 60;
        return String.format(Locale.US, "%02d:%02d", minutes, leftOver);
    }
}

/*
 * Formats durations for display: whole seconds as minute and second marks, and milliseconds as a
 * minutes:seconds clock such as 65000 giving "01:05".
 */
package com.company.shequ.audio;

public class TimeFormatter {
    public static String formatShortDuration(int duration) {
        int minute = duration / 60;
        int second = duration % 60;
        // A zero remainder shows as 1, so 120 gives " 2’ 1”" while 125 gives " 2’ 5”".
        second = second == 0? 1: second;
        if (minute > 0) {
            return String.format("%2d’%2d”", minute, second);
        }
        return String.format("%2d”", second);
    }

    public static String formatClock(long duration) {
        int minute = (int) (duration / 1000) / 60;
        int second = (int) (duration / 1000) % 60;
        if (second < 10) {
            return String.format("%2s:%2s", "0" + minute, "0" + second);
        }
        return String.format("%2d:%2d", minute, second);
    }
}

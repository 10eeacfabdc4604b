/*
 * Formats a count of seconds as zero-padded minutes and seconds, mm:ss.
 */
package com.obletec.bplusc.reader.listeningbook;

import android.content.Context;

public class TimeFormatter {

    public static int cachedSeconds;
    /**
     * format time
     *
     * @param ctx     Application context
     * @param seconds the seconds of the time
     */
    public static String formatTime(Context ctx, long seconds) {

        String formatedTime = "";

        // Minutes are neither capped nor split into hours: 3725 seconds gives 62:05 and 6000
        // seconds gives 100:00. The (int) cast applies before the division.
        int minute = (int) seconds / 60;

        int surplus = (int) seconds % 60;

        // Zero returns 00:00 directly, the same text the padded path would build.
        if (minute == 0 && surplus == 0) {
            formatedTime = "00:00";
        } else {

            String timeSec = "";
            String timeMin = "";

            if (surplus < 10) {
                timeSec = "0" + surplus;
            } else {
                timeSec = surplus + "";
            }

            if (minute < 10) {
                timeMin = "0" + minute;
            } else {
                timeMin = minute + "";
            }

            formatedTime = timeMin + ":" + timeSec;
        }
        return formatedTime;
    }


}

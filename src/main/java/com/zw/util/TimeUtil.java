/*
 * Formats millisecond durations as day, hour, minute and second text, and gives the epoch second
 * of a midnight a number of days back, using Joda-Time in the default time zone.
 */
package com.zw.util;

import org.joda.time.DateTime;

public class TimeUtil {

    /**
     * 毫秒时长转为 x天x小时x分x秒, 省去开头为 0 的单位.
     */
    public static String formatDuring(long millis) {
        long seconds = millis / 1000;
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        StringBuilder sb = new StringBuilder();
        if (days > 0) {
            sb.append(days).append("天");
        }
        // Once a larger unit is written, smaller units follow even when zero, so 3600000 gives
        // 1小时0分0秒.
        if (sb.length() > 0 || hours > 0) {
            sb.append(hours).append("小时");
        }
        if (sb.length() > 0 || minutes > 0) {
            sb.append(minutes).append("分");
        }
        return sb.append(seconds % 60).append("秒").toString();
    }

    public static String timeMillisToString(long millis) {
        // Milliseconds follow the seconds, so 1500 gives 1秒500毫秒.
        return formatDuring(millis) + (millis % 1000) + "毫秒";
    }

    /**
     * advanceDay 天前的零点, 秒.
     */
    public static Integer getAdvanceDayTime(int advanceDay) {
        return (int) (new DateTime().minusDays(advanceDay).withTimeAtStartOfDay().getMillis() / 1000);
    }
}

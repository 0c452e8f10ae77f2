/*
 * Computes the gap between two millisecond timestamps, either as raw milliseconds or as whole
 * days.
 */
package com.garvobex.jalnovel.common.utils;

public class DataTimeUtil {
    /**
     * 用结束时间减去开始时间，计算相差的天数
     * @param startTime 开始时间
     * @param endTime  结束时间
     */
    public static int calculateDaysEndTimeToStartTime(long startTime, long endTime) {
        // Integer division truncates toward zero, so a gap of 86,399,999 ms gives 0 days and a gap
        // of -1.5 days gives -1.
        return (int) ((endTime - startTime) / 24 / 60 / 60 / 1000);
    }

    public static long calculateEndTimeToStartTime(long startTime, long endTime) {
        return (endTime - startTime);
    }


}

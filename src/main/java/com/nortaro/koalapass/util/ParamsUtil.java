/*
 * Number-formatting helpers for the player and downloads: durations, megabyte strings, lenient
 * integer parsing, and dp to px.
 */
package com.nortaro.koalapass.util;

import android.content.Context;

import java.util.Locale;

/**
 * 播放器与下载用到的数值转换
 */
public class ParamsUtil {

    /** 毫秒 → "mm:ss"，超过一小时为 "H:mm:ss" */
    public static String millsecondsToStr(int ms) {
        // Negative input is clamped to 0. Example: 3725000 ms is 3725 s, which gives h=1, m=2 and
        // s=5, so the result is "1:02:05".
        int seconds = Math.max(ms, 0) / 1000;
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** 字节 → 兆，保留两位小数 */
    public static String byteToM(long bytes) {
        // Example: 1572864 bytes gives "1.50".
        return String.format(Locale.US, "%.2f", bytes / 1024f / 1024f);
    }

    public static int getInt(String str) {
        try {
            // Null input also returns 0, because the broad catch covers the NullPointerException
            // from trim.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

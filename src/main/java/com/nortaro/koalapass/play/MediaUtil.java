/*
 * Builds the file a downloaded video is saved to, inside the koalapass/download folder of external
 * storage.
 */
package com.nortaro.koalapass.play;

import android.os.Environment;

import java.io.File;

/**
 * 视频文件路径工具
 */
public class MediaUtil {

    /**
     * 下载视频保存的文件：<SD卡>/koalapass/download/<videoId><suffix>，目录不存在时先创建
     */
    public static File createFile(String videoId, String suffix) {
        File dir = new File(Environment.getExternalStorageDirectory(), "koalapass/download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Example: videoId "abc" with suffix ".mp4" gives koalapass/download/abc.mp4.
        return new File(dir, videoId + suffix);
    }
}

/*
 * Builds file paths under koalapass/download on external storage and checks whether downloaded
 * files exist there. isExit and getVideoFile name the file after a video id with a .pcm extension.
 * The other two methods take the last path segment of a download address as the file name.
 */
package com.nortaro.koalapass.download;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * 文件路径选择工具
 */

public class DownLoadUtil {

    /**
     * 查看视频文件是否存在手机
     * @param videoId  视频Id
     */
    public static boolean  isExit(String videoId) {
        // "/".concat(...) is evaluated before the +, so videoId "abc" gives the storage root
        // followed by "/koalapass/download/abc.pcm".
        String filePath = Environment.getExternalStorageDirectory() + "/".concat("koalapass/download")
                .concat("/").concat(videoId).concat(".pcm");
        File file = new File(filePath);
        return file.exists();
    }


    public static File getVideoFile(String videoId) {
        String filePath = Environment.getExternalStorageDirectory() + "/".concat("koalapass/download")
                .concat("/").concat(videoId).concat(".pcm");
        return new File(filePath);
    }

    public static String getDownLoadFilePath(String downloadPath) {
        // Keeps the text after the last slash, for example "videos/a.mp4" gives "a.mp4". A string
        // with no slash is kept whole, because lastIndexOf returns -1.
        String videoName = downloadPath.substring(downloadPath.lastIndexOf("/") + 1, downloadPath.length());
        // A path that ends in a slash leaves an empty name, and an empty string is returned
        // instead of the folder path.
        if (TextUtils.isEmpty(videoName)) {
            return "";
        } else {
            String filePath = Environment.getExternalStorageDirectory() + "/".concat("koalapass/download")
                    .concat("/").concat(videoName);
            File file = new File(filePath);
            if (file.exists()) {
                return filePath;
            }
            return "";
        }
    }

    /**
     * Returns the File even if it does not exist yet. It returns null only when the name after the
     * last slash is empty.
     */
    public static File getDownLoadFile(String downloadPath) {
        String videoName = downloadPath.substring(downloadPath.lastIndexOf("/") + 1, downloadPath.length());
        if (TextUtils.isEmpty(videoName)) {
            return null;
        } else {
            String filePath = Environment.getExternalStorageDirectory() + "/".concat("koalapass/download")
                    .concat("/").concat(videoName);
            return new File(filePath);
        }
    }

}

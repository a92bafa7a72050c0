/*
 * Recursively deletes every file and subdirectory under the given path while keeping that
 * directory itself.
 */
package com.nortaro.koalapass.cache;

import java.io.File;

/**
 * 清除缓存
 */
public class DataCleanManager {

    /**
     * 清除自定义路径下的文件, 目录本身保留
     */
    public static void cleanCustomCache(String filePath) {
        deleteFilesByDirectory(new File(filePath));
    }

    private static void deleteFilesByDirectory(File directory) {
        File[] files = directory.listFiles();
        // listFiles returns null when the path is not a readable directory, so nothing is deleted
        // then.
        if (files == null) {
            return;
        }
        for (File item : files) {
            // Subdirectories are emptied first, because File.delete fails on a directory that
            // still has entries.
            if (item.isDirectory()) {
                deleteFilesByDirectory(item);
            }
            item.delete();
        }
    }
}

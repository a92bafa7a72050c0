/*
 * File size helpers: recursive directory size, free external-storage space, and a size string for
 * display.
 */
package com.nortaro.koalapass.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

/** 文件工具 */
public class FileUtil {

	/** 目录大小（字节） */
	public static long getDirSize(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (dir.isFile()) {
			return dir.length();
		}
		long size = 0;
		// listFiles returns null for an unreadable directory, which then counts as 0 bytes.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getDirSize(f);
			}
		}
		return size;
	}

	/** 存储卡剩余空间（字节），没有存储卡时为 -1 */
	public static long getFreeDiskSpace() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return -1;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The Long variants of StatFs exist from API 18 on.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/** 以 B、KB、M、G 显示大小 */
	public static String formatFileSize(long size) {
		// Example: 1536 bytes gives "1.50KB". Each band starts at 1 of its unit, so the "#.00"
		// pattern never needs a leading zero.
		DecimalFormat df = new DecimalFormat("#.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "M";
		}
		return df.format((double) size / 1073741824) + "G";
	}
}

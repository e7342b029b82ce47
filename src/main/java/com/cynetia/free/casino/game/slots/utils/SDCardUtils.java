/*
 * Reports free space as the StatFs count of blocks available to the app times the block size,
 * either for the data partition or for external storage that is mounted.
 */
package com.cynetia.free.casino.game.slots.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * Free space of the device's storage, in bytes.
 */
public class SDCardUtils {

	/**
	 * Bytes free on the data partition.
	 */
	public static long getAvailableInternalMemorySize() {
		return getAvailableSize(Environment.getDataDirectory());
	}

	/**
	 * Bytes free on external storage, or -1 when it is not mounted.
	 */
	public static long getAvailableExternalMemorySize() {
		// Any other state gives -1, including MEDIA_MOUNTED_READ_ONLY, which is a different state
		// string.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return -1;
		}
		return getAvailableSize(Environment.getExternalStorageDirectory());
	}

	private static long getAvailableSize(File path) {
		StatFs stat = new StatFs(path.getPath());
		// Long arithmetic, so large volumes don't overflow; for example, 10 available blocks of
		// 4096 bytes give 40960.
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}
}

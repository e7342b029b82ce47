package com.cynetia.free.casino.game.slots.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;

import com.unity3d.player.UnityPlayer;

import java.util.List;

/**
 * check memory size
 * Gets the memory size obtained Unity3D
 */
public class MemoryUtils {

	/**
	 * Gets the android system of total physical memory size
	 * in KB
	 * 
	 * @return the system of total physical memory
	 */
	public static long getTotalMem() {
		ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		// totalMem is in bytes: 2147483648 / 1024 = 2097152 KB.
		return memoryInfo.totalMem / 1024L;
	}

	/**
	 * Gets the android system of idle physical memory size
	 * in KB
	 * 
	 * @return the system of idle physical memory
	 */
	public static long getAvailMem() {
		ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		// availMem is in bytes, so dividing by 1024 gives KB, as in getTotalMem.
		return memoryInfo.availMem / 1024L;
	}

	/**
	 * Gets the current application private memory size
	 * in KB
	 * 
	 * @return the private memory in KB
	 */
	public static long getMyMem() {
		ActivityManager activityManager = (ActivityManager) UnityPlayer.currentActivity
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
		long myMem = 0;
		// Only a process named exactly APP_PACKAGE counts. With none, the result is 0. With
		// several, the last one wins. dalvikPrivateDirty is already in KB.
		for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessList) {
			if (SlotConstant.APP_PACKAGE.equals(appProcessInfo.processName)) {
				Debug.MemoryInfo[] memoryInfo = activityManager.getProcessMemoryInfo(new int[]{appProcessInfo.pid});
				myMem = memoryInfo[0].dalvikPrivateDirty;
			}
		}
		return myMem;
	}

}

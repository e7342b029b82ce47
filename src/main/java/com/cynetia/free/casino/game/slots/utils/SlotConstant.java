package com.cynetia.free.casino.game.slots.utils;

/**
 * for game
 * To receiver classes to share data
 * 
 */
public class SlotConstant {
	/**
	 * Unique tracking ID which you get when setting up tracking in Google Analytics for Android
	 */
	public static final String GOOGLE_ANALYTICS_PROPERTY_ID = "YOUR_GA_PROPERTY_ID";
	/**
	 * for GCM
	 */
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	/**
	 * Fallback for the stored game id. Server pushes are shown only when their gameId matches the
	 * stored id.
	 */
	public static final String GAME_ID = "21371";
	public static final String APP_NAME = "Power Slots";
	/**
	 * Compared against process and package names in MemoryUtils and ClaimAlarmReceiver.
	 */
	public static final String APP_PACKAGE = "com.valtavik.powerslots";
	/**
	 * Each claim reminder picks one of these three at random.
	 */
	public static final String GCM_MESSAGE_1 = "Free coins are ready, collect now!";
	public static final String GCM_MESSAGE_2 = "Time to collect your free coins!";
	public static final String GCM_MESSAGE_3 = "Bonus coins are ready, login to claim!";
}

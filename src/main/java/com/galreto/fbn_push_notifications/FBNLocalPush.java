package com.galreto.fbn_push_notifications;

import android.util.Log;

/**
 * Local notifications of the game. Nothing in this project schedules one, so there is nothing of
 * its own to clear; the splash cancels what the system still shows right after this call.
 */
public class FBNLocalPush {

	private static final String TAG = "five-bn: java";

	/**
	 * Clears the notifications this class scheduled. Never throws, since the caller cancels the
	 * shown notifications in the same try block after it.
	 */
	public static void ClearAll() {
		Log.d(TAG, "FBNLocalPush.ClearAll: no local notification scheduled");
	}
}

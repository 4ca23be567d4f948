/*
 * Keeps the shared account sync threads in static fields so that tasks can cancel every running
 * one before starting another.
 */
package com.obratix.android.task;

import com.obratix.android.api.AccountSyncThread;

public class ThreadRegistry {
	public static Thread myUserSyncThread;
	public static Thread touristSyncThread;
	public static Thread loginSyncThread;

	/**
	 * Stored threads must be AccountSyncThread instances because of the cast; cancel leaves the
	 * fields set.
	 */
	public static void stopAll() {
		if (ThreadRegistry.myUserSyncThread != null) {
			((AccountSyncThread) ThreadRegistry.myUserSyncThread).cancel();
		}
		if (ThreadRegistry.loginSyncThread != null) {
			((AccountSyncThread) ThreadRegistry.loginSyncThread).cancel();
		}
		if (ThreadRegistry.touristSyncThread != null) {
			((AccountSyncThread) ThreadRegistry.touristSyncThread).cancel();
		}
	}
}

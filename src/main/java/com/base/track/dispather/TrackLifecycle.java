/*
 * Tracks activity lifecycle for analytics. On resume it records a start time, raises a shared
 * count of resumed activities, reports a page view and quits the TrackLooper. On pause it lowers
 * the count, reports an exposure from that start time to now, and starts the looper once none
 * remain resumed. Each created activity also gets a TrackWindowCallBack on its window.
 */
package com.base.track.dispather;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.base.deviceutils.helper.DeviceUtilIm;
import com.base.track.Track;
import com.base.track.constants.LogLevel;
import com.base.track.utils.TrackLooper;

/**
 * 用于统计视图生命周期
 */
public class TrackLifecycle implements Application.ActivityLifecycleCallbacks {
	/**
	 * Time of the latest resume in milliseconds, used as the exposure start on the next pause; for
	 * example, resumed at 1000 and paused at 4000 reports the range 1000 to 4000.
	 */
	private long start = 0;
	private static int activityAount = 0;
	private static volatile TrackLifecycle mSingleton = null;

	public static TrackLifecycle getInstance() {
		if (mSingleton == null) {
			synchronized (TrackLifecycle.class) {
				if (mSingleton == null) {
					mSingleton = new TrackLifecycle();
				}
			}
		}
		return mSingleton;
	}

	public boolean isInBackground() {
		// Zero or below means no activity is between resume and pause.
		return activityAount <= 0;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// Replaces the window callback with a wrapper that forwards every event to this activity.
		activity.getWindow().setCallback(new TrackWindowCallBack(activity));
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		try {
			// Cleanup runs only when no activity is resumed; any exception it throws is swallowed
			// so the destroy callback cannot fail.
			if (activityAount <= 0) {
				if (DeviceUtilIm.batterReciever != null) {
					activity.unregisterReceiver(DeviceUtilIm.batterReciever);
				}
				TrackLooper.getInstance().quit();
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// The count rises in onActivityResumed and falls in onActivityPaused. It is static, so
		// every instance shares it.
		activityAount--;
		Track.getInstance().reportExposureEvent(false, activity.getLocalClassName(), "", "", LogLevel.dispensable.getLevel(),
				null, start, System.currentTimeMillis());
		if (activityAount <= 0) {
			TrackLooper.getInstance().start();
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {
		start = System.currentTimeMillis();
		activityAount++;
		Track.getInstance().reportPageViewEvent(false ,activity.getLocalClassName(), "", "", LogLevel.dispensable.getLevel(),
				null);
		TrackLooper.getInstance().quit();
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {

	}
}

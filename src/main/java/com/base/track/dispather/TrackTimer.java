/*
 * Lazily created singleton that runs a callback repeatedly on a background HandlerThread. start
 * creates the thread and a Handler whose handleMessage calls the callback and then reposts itself
 * after interval, so the callback fires at once and then every interval. quit stops the thread's
 * looper, which ends the cycle.
 */
package com.base.track.dispather;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class TrackTimer {
	private HandlerThread mThread;
	/**
	 * Milliseconds between runs; 30 * 1000 gives 30 seconds.
	 */
	private long interval = 30 * 1000;
	private static TrackTimer instance = null;
	private TrackLooperCallback callback;
	private Handler mHandler;

	private TrackTimer() {

	}

	public static TrackTimer getInstance() {
		if (instance == null) {
			synchronized (TrackTimer.class) {
				if (instance == null) {
					instance = new TrackTimer();
				}
			}
		}
		return instance;
	}

	public void quit() {
		if (mThread != null){
			mThread.quit();
	  }
	}
    
	public TrackTimer setCallback(TrackLooperCallback callback) {
		this.callback = callback;
		return this;
	}

	public TrackTimer setInterval(long interval) {
		this.interval = interval;
		return this;
	}

	public void start() {
		try {
			mThread = new HandlerThread("TrackLooper");
			mThread.start();
			mHandler = new Handler(mThread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					if (callback != null) {
						callback.onCallback();
					}
					// Reposting after each run forms the loop; interval is read here each time, so
					// setInterval takes effect on the next cycle.
					mHandler.sendEmptyMessageDelayed(0, interval);
				}

			};
			// No delay, so the first callback runs right after start.
			mHandler.sendEmptyMessage(0);
		} catch (Exception e) {

		}
	}

	/**
	 * 回调接口
	 */
	public interface TrackLooperCallback {
		public void onCallback();
	}
}

/*
 * Wraps an activity's Window.Callback so every window event passes through here before the
 * activity sees it. Each method forwards to the matching Activity method and returns its result
 * unchanged. The one added step is in dispatchTouchEvent, which stores the pressure of the latest
 * touch in the static pressValue before dispatching. Two methods whose Activity counterparts exist
 * only from API 23 forward on SDK 23 and above, and otherwise return false or null without calling
 * the activity.
 */
package com.base.track.dispather;

import android.app.Activity;
import android.os.Build;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

/**
 * Window.Callback非侵入埋点，用于捕获界面点击Touch事件
 */
public class TrackWindowCallBack implements Window.Callback {
	/**
	 * Activity every call is forwarded to; set once in the constructor, so one wrapper serves
	 * exactly one activity.
	 */
	Activity activity = null;

	public TrackWindowCallBack(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		return activity.dispatchGenericMotionEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return activity.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		return activity.dispatchKeyShortcutEvent(event);
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		return activity.dispatchPopulateAccessibilityEvent(event);
	}

	/**
	 * Pressure of the most recent touch as text, e.g. 0.5f becomes "0.5"; empty until the first
	 * touch. Being static, it holds the last touch from any wrapped activity.
	 */
	public static String pressValue = "";

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Recorded before dispatch, so it is updated even when the activity does not consume the
		// event.
		pressValue = String.valueOf(event.getPressure());
		return activity.dispatchTouchEvent(event);
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		return activity.dispatchTrackballEvent(event);
	}

	@Override
	public void onActionModeFinished(ActionMode mode) {
		activity.onActionModeFinished(mode);
	}

	@Override
	public void onActionModeStarted(ActionMode mode) {
		activity.onActionModeStarted(mode);
	}

	@Override
	public void onAttachedToWindow() {
		activity.onAttachedToWindow();
	}

	@Override
	public void onContentChanged() {
		activity.onContentChanged();
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return activity.onCreatePanelMenu(featureId, menu);
	}

	@Override
	public View onCreatePanelView(int featureId) {
		return activity.onCreatePanelView(featureId);
	}

	@Override
	public void onDetachedFromWindow() {
		activity.onDetachedFromWindow();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return activity.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		return activity.onMenuOpened(featureId, menu);
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		activity.onPanelClosed(featureId, menu);
	}

	@Override
	public boolean onPreparePanel(int featureId, View v, Menu menu) {
		return activity.onPreparePanel(featureId, v, menu);
	}

	@Override
	public boolean onSearchRequested() {
		return activity.onSearchRequested();
	}

	@Override
	public boolean onSearchRequested(SearchEvent searchEvent) {
		// Activity.onSearchRequested(SearchEvent) exists only from API 23; below that the search
		// is reported as not handled.
		if (Build.VERSION.SDK_INT >= 23) {
			return activity.onSearchRequested(searchEvent);
		} else {
			return false;
		}
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
		activity.onWindowAttributesChanged(attrs);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		activity.onWindowFocusChanged(hasFocus);
	}

	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {

		return activity.onWindowStartingActionMode(callback);
	}

	@Override
	public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
		// The two-argument Activity method exists only from API 23; null below that means no
		// action mode was started.
		if (Build.VERSION.SDK_INT >= 23) {
			return activity.onWindowStartingActionMode(callback, type);
		} else {
			return null;
		}
	}
}

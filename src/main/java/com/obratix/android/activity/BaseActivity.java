/*
 * Base activity, extended here by the agreement screen, that adds captcha loading, remote image
 * loading, a guard against closing on outside touches and a shortcut to open the agreement screen.
 * Captchas come either from a background AsyncTask that asks the account API with no key, or from
 * a token task whose callback carries the bitmap in a Bundle. Both paths put the result into an
 * ImageView the caller supplies and report failures by toast. Background work starts through
 * BaseTask.executeTask with the target ImageView as the task's single parameter, and results are
 * applied on the UI thread in onPostExecute.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.obratix.android.SdkCore;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.task.BaseTask;
import com.obratix.android.utils.ImageUtils;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ToastUtils;

public class BaseActivity extends Activity {
    /**
     * Static, so one value is shared by every BaseActivity instance in the process; the only write
     * shown is in CaptchaTask's completion, which clears it.
     */
    public static boolean isFirstTimeGetCaptcha = true;
    /**
     * Refers to the activity itself, so the anonymous tasks and callbacks below can use it as the
     * Context for API calls, toasts and intents.
     */
    public Context mContext = this;

    public Animation anim_to_left;
    public Animation anim_from_right;



    public final String STATUS_RESET_PWD = "1";
    public final String STATUS_NO_RESET_PWD = "";

    /**
     * Fetches a captcha with a null key on a background thread and shows it in imageView. The view
     * travels as the task parameter and is read back in doInBackground. On an
     * ObraTixExceptionCode, the error text goes through publishProgress so the toast runs on the
     * UI thread, and null becomes the result.
     */
    private void loadCaptcha(ImageView imageView) {
        BaseTask.executeTask(new AsyncTask() {
            private ImageView view;

            @Override
            protected Object doInBackground(Object[] objects) {
                view = (ImageView) objects[0];
                try {
                    return SdkCore.accountApi.fetchCaptcha(mContext, null);
                } catch (ObraTixExceptionCode ex) {
                    LogUtils.printExceptionStackTrace(ex);
                    publishProgress(new String[]{"获取失败: " + ex.getErrorMessage()});
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // Also runs after a failure, when result is null, so that null is handed to
                // ImageUtils unchanged.
                ImageUtils.setImageBitmap(view, (Bitmap) result);
            }

            @Override
            protected void onProgressUpdate(Object[] values) {
                // Returns early if no progress values arrive; otherwise the first entry is the
                // error text from doInBackground.
                if (values == null) {
                    return;
                }
                ToastUtils.show(mContext, (String) values[0]);
            }
        }, new ImageView[]{imageView});
    }

    // Fetches a captcha for the key, then loads the captcha image into the view
    private static final class CaptchaTask extends AsyncTask<String, Void, Void> {
        /**
         * key, imageView and activity must all be assigned before execute: doInBackground
         * dereferences activity, and onPostExecute passes imageView on to loadCaptcha.
         */
        String key;
        ImageView imageView;
        BaseActivity activity;
        @Override
        protected Void doInBackground(String... params) {
            try {
                // The returned value is discarded and a failure is only logged, so onPostExecute
                // still goes on to fetch and show a captcha through loadCaptcha.
                SdkCore.accountApi.fetchCaptcha(activity.mContext, key);
            } catch (ObraTixExceptionCode ex) {
                LogUtils.printExceptionStackTrace(ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            isFirstTimeGetCaptcha = false;
            activity.loadCaptcha(imageView);
        }
    }

    public void doGetCaptcha(ImageView imageView, String key) {
        requestCaptcha(imageView, key);
    }

    /**
     * Asks for a captcha token for key through runCTokenTask. On success, the callback's Bundle
     * carries the image under "bitmap", and a missing bitmap gives a retry toast while the view
     * keeps its old image. On failure, the Bundle's "message" is shown; joining it with an empty
     * string turns a null message into the text "null".
     */
    private void requestCaptcha(final ImageView imageView, String key) {
        SdkCore.accountRequest.runCTokenTask(key, new SimpleTaskCallBackListener(mContext) {
            @Override
            public void onSuccess(Bundle data) {
                Bitmap bitmap = data.getParcelable("bitmap");
                if (bitmap != null) {
                    ImageUtils.setImageBitmap(imageView, bitmap);
                } else {
                    ToastUtils.show(mContext, "验证码获取失败，请重试");
                }
            }

            @Override
            public void onFailed(Bundle data) {
                data.getInt("e_code");
                String msg = data.getString("message");
                ToastUtils.show(mContext, msg + "");
            }
        });
    }

    /**
     * Downloads url in the background and shows it in imageView. Any exception is logged and
     * turned into a null result, which on the UI thread falls back to failedResId. Passing 0 for
     * failedResId leaves the view untouched when the download fails.
     */
    protected void loadImage(ImageView imageView, final String url, final int failedResId) {
        BaseTask.executeTask(new AsyncTask() {
            private ImageView view;

            @Override
            protected Object doInBackground(Object[] objects) {
                view = (ImageView) objects[0];
                try {
                    Bitmap bitmap = SdkCore.accountApi.downloadImage(mContext, url);
                    return bitmap;
                } catch (Exception ex) {
                    LogUtils.printExceptionStackTrace(ex);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                Bitmap bitmap = (Bitmap) result;
                if (bitmap != null) {
                    ImageUtils.setImageBitmap(view, (Bitmap) result);
                } else if (failedResId != 0) {
                    view.setImageResource(failedResId);
                }
            }
        }, new ImageView[]{imageView});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setFinishOnTouchOutside exists only from API 11, hence the version check; false keeps a
        // dialog-styled activity open when the user taps outside its window.
        if (Build.VERSION.SDK_INT >= 11) {
            setFinishOnTouchOutside(false);
        }
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes a press that lands outside the window, so Activity's default onTouchEvent,
        // which can finish the activity on such a touch, never sees it; presses inside and all
        // other actions go to super.
        if(event.getAction()==MotionEvent.ACTION_DOWN&&isTouchOutside(this, event)){
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Event coordinates are relative to the window, so values below zero or beyond the decor
     * view's size are outside, widened on every side by the system's window touch slop. Example:
     * with slop 16 and width 600, x = 620 is outside (620 > 616), while x = -10 still counts as
     * inside.
     */
    private boolean isTouchOutside(Activity activity,MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View decorView = activity.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth()+slop))
                || (y > (decorView.getHeight()+slop));
    }

    /**
     * type should be one of the TYPE_ constants of ObraTixAgreementActivity.
     */
    public void showAgreement(String type){
        // The agreement screen picks its URL from this "type" extra; an unmatched or null type
        // leaves its URL at its initial value.
        Intent intent = new Intent(mContext, ObraTixAgreementActivity.class);
        intent.putExtra("type",type);
        startActivity(intent);
    }
}

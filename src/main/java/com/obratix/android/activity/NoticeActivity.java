/*
 * Shows a notice fetched from the server, then hands control back to a caller identified by a
 * process id. onCreate copies the intent's settings into SdkConfig and starts loadNotice on a
 * background task; its result selects text, an image loaded by loadImage, or an immediate close.
 * Closing goes through onBackPressed. A closable notice opens the login switch for callingPid,
 * while a non-closable one writes an error result to ActivityCallHelper.pidResultMap and wakes the
 * thread waiting on that pid's lock in pidLockMap. A failed fetch also opens the login switch,
 * through the main-thread handler.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obratix.android.ObraTix;
import com.obratix.android.ErrorMessages;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.SdkCore;
import com.obratix.android.helper.ActivityCallHelper;
import com.obratix.android.model.NoticeInfo;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.task.BaseTask;
import com.obratix.android.utils.ImageUtils;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ToastUtils;

import org.json.JSONObject;

public class NoticeActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance; the handler, onBackPressed and deliverResult all
     * key on it.
     */
    private static int callingPid;
    private Button closeButton;
    private TextView titleText;
    private View contentLayout;
    private TextView contentText;
    private ImageView contentImage;
    private Context context;
    /**
     * Set from the notice's closable flag; it starts true, so a back press before a notice is
     * shown, or after a failed fetch, just closes.
     */
    private boolean canClose = true;

    private Bundle extras;

    private final int successCode = 1;
    private final int failureCode = 0;

    /**
     * Bound to the main looper so the background task can send to it; any message, whatever its
     * content, opens the login switch for callingPid with false and closes the screen.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            new ActivityCallHelper(NoticeActivity.this).openLoginSwitch(callingPid, false);
            NoticeActivity.this.finish();
        }
    };

    /**
     * Downloads the image at url off the main thread and sets it on view, which must be an
     * ImageView because doInBackground casts it.
     */
    private void loadImage(View view, final String url) {
        BaseTask.executeTask(new AsyncTask<View, String, Bitmap>() {

            private ImageView imageView;

            @Override
            protected Bitmap doInBackground(View... params) {
                imageView = (ImageView) params[0];
                try {
                    return SdkCore.accountApi.downloadImage(NoticeActivity.this.context, url);
                } catch (ObraTixExceptionCode e) {
                    LogUtils.printExceptionStackTrace(e);
                    // A failed download goes to onProgressUpdate, which toasts the message; the
                    // task then returns null, and showBitmap leaves the view unchanged.
                    publishProgress("\u83b7\u53d6\u5931\u8d25: " + e.getErrorMessage());
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                showError(values);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                showBitmap(bitmap);
            }

            protected void showBitmap(Bitmap bitmap) {
                if (bitmap != null) {
                    ImageUtils.setImageBitmap(imageView, bitmap);
                }
            }

            protected void showError(String... values) {
                if (values == null) {
                    return;
                }
                ToastUtils.show(NoticeActivity.this.context, values[0]);
            }
        }, new View[]{view});
    }

    private void loadNotice() {
        BaseTask.executeTask(new AsyncTask<String, String, NoticeInfo>() {
            @Override
            protected NoticeInfo doInBackground(String... params) {
                try {
                    return SdkCore.accountApi.getNotice(NoticeActivity.this.context);
                } catch (ObraTixExceptionCode e) {
                    LogUtils.printExceptionStackTrace(e);
                    e.getErrorMessage();
                    // On a fetch error the handler message stands in for a result: the activity
                    // opens the login switch and finishes. onPostExecute still gets null, which
                    // showNotice only uses to dismiss the loading dialog.
                    handler.sendMessage(new Message());
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(String... values) {
                showError(values);
            }

            @Override
            protected void onPostExecute(NoticeInfo noticeInfo) {
                showNotice(noticeInfo);
            }

            protected void showNotice(NoticeInfo noticeInfo) {
                LoadingDialog.dismiss();
                if (noticeInfo != null) {
                    int type = noticeInfo.getShowFlag();
                    if (noticeInfo.getClosable() == 1) {
                        canClose = true;
                    } else {
                        canClose = false;
                    }
                    // A showFlag of 1 displays the notice: content type 1 fills the text view, 2
                    // loads the image URL, and any other type leaves the content hidden. Any other
                    // showFlag calls onBackPressed, which closes, or reports the error result when
                    // closable was not 1.
                    if (type == 1) {
                        int status = noticeInfo.getContentType();
                        if (status == 1) {
                            String text = noticeInfo.getContent();
                            contentText.setText(text);
                            contentLayout.setVisibility(View.VISIBLE);
                            contentText.setVisibility(View.VISIBLE);
                        } else if (status == 2) {
                            String url = noticeInfo.getImageUrl();
                            loadImage(contentImage, url);
                            contentLayout.setVisibility(View.VISIBLE);
                            contentImage.setVisibility(View
                                    .VISIBLE);
                        }
                    } else {
                        onBackPressed();
                    }
                }
            }

            protected void showError(String... values) {
                if (values == null) {
                    return;
                }
                ToastUtils.show(NoticeActivity.this.context, values[0]);
            }
        }, new String[]{""});
    }

    /**
     * The result is put in the map before notifyAll, so a waiter woken here can find it. A missing
     * lock makes synchronized throw NullPointerException, which is logged, and the activity still
     * finishes.
     */
    protected void deliverResult(JSONObject result) {
        if (result != null) {
            ActivityCallHelper.pidResultMap.put(callingPid, result.toString());
        }
        Integer lock = ActivityCallHelper.pidLockMap.get(callingPid);
        try {
            synchronized (lock) {
                lock.notifyAll();
            }
        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // A closable notice returns through the login switch and delivers no result; otherwise the
        // caller is released with result -1 and code 91001, its text taken from ErrorMessages.
        if (canClose){
            new ActivityCallHelper((Activity) context).openLoginSwitch(callingPid, false);
            finish();
        } else {
            JSONObject result = new JSONObject();
            try {
                result.put("result", -1);
                result.put("error_code",91001);
                result.put("error_msg", ErrorMessages.getMessage(91001));
            } catch (Exception e) {
                LogUtils.printExceptionStackTrace(e);
            }
            deliverResult(result);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an ObraTix instance the screen closes before any layout or fetch.
        if (ObraTix.getInstance() == null) {
            finish();
            return;
        }
        setContentView(ResourceIds.LayoutRes.noticeActivity);
        context = this;
        extras = getIntent().getExtras();
        // Only an intent marked "notice" proceeds; otherwise the layout stays up with no listeners
        // and no fetch.
        if (extras == null || !extras.getString("intent").equals("notice")) {
            return;
        }
        try {
            // These static SdkConfig fields are overwritten for the whole process; an exception
            // while reading extras is logged, and setup continues with whatever was already set.
            SdkConfig.appId = extras.getString("appId");
            SdkConfig.channel = extras.getString("channel");
            SdkConfig.serverId = extras.getString("serverId");
            SdkConfig.merchantId = extras.getString("merchantId");
            SdkConfig.key = extras.getString("key");
            SdkConfig.appKey = extras.getString("appKey");
            callingPid = extras.getInt("CallingPid");

        } catch (Exception e) {
            LogUtils.printExceptionStackTrace(e);
        }

        contentLayout = findViewById(ResourceIds.IdRes.noticeLayout);
        contentText = (TextView) findViewById(ResourceIds.IdRes.noticeContent);
        contentImage = (ImageView) findViewById(ResourceIds.IdRes.noticeImg);
        closeButton = (Button) findViewById(ResourceIds.IdRes.noticeButton);
        titleText = (TextView) findViewById(ResourceIds.IdRes.titleContent);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeActivity.this.onBackPressed();
            }
        });
        titleText.setText("\u516c\u544a");
        contentLayout.setVisibility(View.GONE);
        LoadingDialog.show(context, null, "\u6570\u636e\u53d1\u9001\u4e2d\uff0c\u8bf7\u7a0d\u5019...", true, false);
        loadNotice();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops messages still queued, so a failure sent before teardown is not handled after
            // it; the dialog is dismissed in case the fetch never ended.
            handler.removeCallbacksAndMessages(null);
        }
        LoadingDialog.dismiss();
        super.onDestroy();
    }
}

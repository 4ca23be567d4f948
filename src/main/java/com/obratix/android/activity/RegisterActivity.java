/*
 * Runs a phone-number registration screen for an external caller and hands a JSON result back to
 * that caller. onCreate copies configuration from the intent extras into SdkConfig and wires the
 * views. The send-code buttons call sendCaptchaRequest, which runs on a background AsyncTask and
 * posts to uiHandler. uiHandler then switches the screen on the main thread, either to the
 * image-captcha step or to the final views. stepMode is shared by these paths and decides which
 * transition happens. Leaving through back ends in finishWithResult, which stores the result under
 * callingPid and wakes the thread waiting on that pid's lock.
 */
package com.obratix.android.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obratix.android.ObraTix;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.SdkCore;
import com.obratix.android.helper.ActivityCallHelper;
import com.obratix.android.model.SdkConfig;
import com.obratix.android.task.BaseTask;
import com.obratix.android.utils.CountryCodes;
import com.obratix.android.utils.LogUtils;
import com.obratix.android.utils.MaskTransformation;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ClickHandler;
import com.obratix.android.utils.LoadingDialog;
import com.obratix.android.utils.AreaPickerPopup;
import com.obratix.android.utils.ToastUtils;

import org.json.JSONObject;

/**
 * Registration screen that sends a phone verification code, shows an image captcha step when the
 * server asks for one, and reports its result to the caller through ActivityCallHelper under the
 * caller's pid.
 */
public class RegisterActivity extends BaseActivity {
  /**
   * Starting values for stepMode; onCreate sets STEP_DONE, and showCaptchaStep switches on
   * STEP_CAPTCHA or STEP_DONE.
   */
  private final int STEP_PHONE = 1;
  private final int STEP_CAPTCHA = 2;
  private final int STEP_DONE = 3;

  /**
   * Values that showCaptchaStep moves stepMode to; sendCaptchaRequest advances the views only
   * while stepMode holds one of these.
   */
  private final int MODE_CODE = 101;
  private final int MODE_DONE = 102;

  /**
   * Message codes for uiHandler: MSG_SHOW_PROGRESS opens the captcha step and MSG_SHOW_STEP calls
   * showStepViews.
   */
  private final int MSG_SHOW_PROGRESS = 1001;
  private final int MSG_SHOW_STEP = 1002;
  private final int MSG_RESET = 1003;

  private Handler uiHandler;

  /**
   * Key into ActivityCallHelper's pidResultMap and pidLockMap, read from the "CallingPid" extra.
   */
  private int callingPid;
  private Context context = this;

  private TextView titleText;
  private EditText phoneInput;
  private EditText captchaInput;
  private EditText codeInput;
  private EditText passwordInput;
  private EditText passwordConfirmInput;

  private ImageButton phoneClearIcon;
  private ImageButton passwordClearIcon;
  private Button phoneClearButton;
  private Button submitButton;
  private TextView hintText;
  private RelativeLayout regionLayout;
  private TextView regionText;
  private AreaPickerPopup regionSelector;
  private ImageButton backButton;
  private ImageButton confirmButton;
  private Button sendCodeButton;
  private Button captchaButton;
  private TextView agreementText;
  private ImageView captchaImage;

  private View agreementView;
  private View phoneStepView;
  private View phoneFieldsView;
  private View captchaStepView;
  private View passwordStepView;
  private View doneStepView;
  private View registerHintView;
  private View regionRowView;

  private Bundle requestExtras;
  /**
   * Read from the background thread in sendCaptchaRequest and written on the main thread in
   * onCreate and showCaptchaStep.
   */
  private int stepMode;

  /**
   * Reached from a successful send only while stepMode is MODE_CODE (101) or MODE_DONE (102); with
   * 101 it only makes phoneStepView visible, and with 102 it swaps the password views for the done
   * views.
   */
  private void showStepViews() {
    phoneStepView.setVisibility(View.VISIBLE);
    if (stepMode == MODE_DONE) {
      passwordStepView.setVisibility(View.GONE);
      doneStepView.setVisibility(View.VISIBLE);
    }
    if (stepMode == STEP_DONE) {
      passwordStepView.setVisibility(View.GONE);
      doneStepView.setVisibility(View.VISIBLE);
    }
  }

  private void showCaptchaStep() {
    captchaStepView.setVisibility(View.VISIBLE);
    // The captcha views are looked up once, on the first entry, because captchaInput is still null
    // then.
    if (captchaInput == null) {
      captchaInput = (EditText) findViewById(ResourceIds.IdRes.captchaEdit);
      captchaImage = (ImageView) findViewById(ResourceIds.IdRes.captchaImg);
      captchaButton = (Button) findViewById(ResourceIds.IdRes.captchaLogin);
    }

    // Calls the inherited doGetCaptcha on every entry, repeat entries included, even when stepMode
    // matches neither branch below.
    doGetCaptcha(captchaImage, "");

    // Starting from STEP_CAPTCHA, stepMode moves to MODE_CODE (101), so the next successful send
    // calls showStepViews; a later entry with 101 skips both branches and keeps the existing click
    // listener.
    if (stepMode == STEP_CAPTCHA) {
      anim_to_left = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toLeft);
      anim_from_right = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromRight);
      phoneStepView.setAnimation(anim_to_left);
      captchaStepView.setAnimation(anim_from_right);
      anim_to_left.start();
      anim_from_right.start();

      titleText.setText("验证");
      phoneStepView.setVisibility(View.GONE);
      registerHintView.setVisibility(View.GONE);
      backButton.setVisibility(View.GONE);
      confirmButton.setVisibility(View.VISIBLE);
      stepMode = MODE_CODE;

      captchaButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          String captcha = captchaInput.getText().toString();
          if (TextUtils.isEmpty(captcha)) {
            ToastUtils.show(context, "请输入验证码");
          } else {
            // Input is upper-cased before sending, so "ab3x" is sent as "AB3X".
            captcha = captcha.toUpperCase();
            LoadingDialog.show(context, null, "数据发送中，请稍候...", true, false);
            // The code is resent for the same phone field, this time with the typed captcha.
            sendCaptchaRequest(phoneInput, captcha, "");
          }
        }
      });
    } else if (stepMode == STEP_DONE) {
      anim_to_left = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.toLeft);
      anim_from_right = AnimationUtils.loadAnimation(this, ResourceIds.AnimRes.fromRight);
      phoneStepView.setAnimation(anim_to_left);
      captchaStepView.setAnimation(anim_from_right);
      anim_to_left.start();
      anim_from_right.start();

      titleText.setText("验证");
      phoneStepView.setVisibility(View.GONE);
      registerHintView.setVisibility(View.GONE);
      backButton.setVisibility(View.GONE);
      confirmButton.setVisibility(View.VISIBLE);
      stepMode = MODE_DONE;

      captchaButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          String captcha = captchaInput.getText().toString();
          if (TextUtils.isEmpty(captcha)) {
            ToastUtils.show(context, "请输入验证码");
          } else {
            captcha = captcha.toUpperCase();
            LoadingDialog.show(context, null, "数据发送中，请稍候...", true, false);
            sendCaptchaRequest(phoneInput, captcha, "");
          }
        }
      });
    }
  }

  @Override
  protected void onDestroy() {
    // Dismissed here so the dialog is not left showing after the activity is gone.
    LoadingDialog.dismiss();
    super.onDestroy();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without an ObraTix instance the screen closes before any layout or extras are touched.
    if (ObraTix.getInstance() == null) {finish();return;}
    setContentView(ResourceIds.LayoutRes.registerActivity);

    phoneStepView = findViewById(ResourceIds.IdRes.registerLayout);
    phoneFieldsView = findViewById(ResourceIds.IdRes.titleLayout);
    registerHintView = findViewById(ResourceIds.IdRes.areaLayout);
    regionRowView = findViewById(ResourceIds.IdRes.registerActivityLayout);
    captchaStepView = findViewById(ResourceIds.IdRes.captchaLayout);
    agreementView = findViewById(ResourceIds.IdRes.authenticationLayout);
    passwordStepView = findViewById(ResourceIds.IdRes.registerGetCaptchaLayout);
    doneStepView = findViewById(ResourceIds.IdRes.registerSubmitLayout);
    titleText = (TextView) findViewById(ResourceIds.IdRes.titleContent);


    requestExtras = getIntent().getExtras();
    // callingPid must match the pid the caller registered in ActivityCallHelper, or
    // finishWithResult writes and notifies under the wrong key.
    callingPid = requestExtras.getInt("CallingPid");
    String intentString = requestExtras.getString("intent");

    // All view wiring below happens only when the "intent" extra is "register"; any other value
    // leaves just the base views found above.
    if (intentString.equals("register")) {
      // These overwrite the static SdkConfig fields shared by later API calls.
      SdkConfig.appId = requestExtras.getString("appId");
      SdkConfig.channel = requestExtras.getString("channel");
      SdkConfig.serverId = requestExtras.getString("serverId");
      SdkConfig.merchantId = requestExtras.getString("merchantId");
      SdkConfig.key = requestExtras.getString("key");
      SdkConfig.appKey = requestExtras.getString("appKey");
      // Clears any earlier result stored under this pid before this run writes its own.
      ActivityCallHelper.pidResultMap.remove(callingPid);
      stepMode = STEP_DONE;
      phoneFieldsView.setVisibility(View.VISIBLE);
      phoneStepView.setVisibility(View.VISIBLE);
      registerHintView.setVisibility(View.VISIBLE);
      passwordStepView.setVisibility(View.VISIBLE);

      doneStepView.setVisibility(View.GONE);

      titleText.setText("手机号注册");

      regionLayout = (RelativeLayout) findViewById(ResourceIds.IdRes.regAreaRl);
      regionText = (TextView) findViewById(ResourceIds.IdRes.regAreaName);
      // The shown region name comes from the entry at CountryCodes.countryIndex.
      regionText.setText(CountryCodes.countryList.get(CountryCodes.countryIndex).getName());
      regionSelector = new AreaPickerPopup(context, regionText, phoneFieldsView, regionRowView, phoneFieldsView);

      regionLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          regionSelector.showPopup();
        }
      });

      phoneInput = (EditText) findViewById(ResourceIds.IdRes.editUsernameReg);

      phoneClearButton = (Button) findViewById(ResourceIds.IdRes.regButtonNext);
      hintText = (TextView) findViewById(ResourceIds.IdRes.otherRegister);
      phoneClearIcon = (ImageButton) findViewById(ResourceIds.IdRes.registerUsernameDelete);
      passwordInput = (EditText) findViewById(ResourceIds.IdRes.editNicenameReg);
      passwordConfirmInput = (EditText) findViewById(ResourceIds.IdRes.editCaptcha);
      codeInput = (EditText) findViewById(ResourceIds.IdRes.editPasswordReg);
      sendCodeButton = (Button) findViewById(ResourceIds.IdRes.registerObtain);
      agreementText = (TextView) findViewById(ResourceIds.IdRes.regTelText);
      passwordClearIcon = (ImageButton) findViewById(ResourceIds.IdRes.registerCaptchaDelete);
      submitButton = (Button) findViewById(ResourceIds.IdRes.submitRegister);

      // The clear icons follow text, focus and touch on passwordConfirmInput and phoneInput
      // through ClickHandler's listeners.
      passwordConfirmInput.addTextChangedListener(new ClickHandler.ClearIconTextWatcher(passwordClearIcon));
      passwordConfirmInput.setOnFocusChangeListener(new ClickHandler.ClearIconFocusListener(passwordClearIcon));
      passwordConfirmInput.setOnTouchListener(new ClickHandler.ClearIconTouchListener(passwordConfirmInput, passwordClearIcon));
      phoneInput.addTextChangedListener(new ClickHandler.ClearIconTextWatcher(phoneClearIcon));
      phoneInput.setOnTouchListener(new ClickHandler.ClearIconTouchListener(phoneInput, phoneClearIcon));
      phoneInput.setOnFocusChangeListener(new ClickHandler.ClearIconFocusListener(phoneClearIcon));
      // When codeInput loses focus, both clear icons are hidden, whichever field they belong to.
      codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
          if (!hasFocus) {
            phoneClearIcon.setVisibility(View.GONE);
            passwordClearIcon.setVisibility(View.GONE);
          }
        }
      });

      phoneClearIcon.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          phoneInput.setText("");
        }
      });
      passwordClearIcon.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          passwordConfirmInput.setText("");
        }
      });
      // Both buttons run the same send, with an empty captcha and extra code, after
      // ClickHandler.checkPhoneInput passes.
      sendCodeButton.setOnClickListener(new BtnObtionOnClickListener(phoneInput, "", ""));
      phoneClearButton.setOnClickListener(new BtnObtionOnClickListener(phoneInput, "", ""));
      MaskTransformation maskTransformation = new MaskTransformation();

      // One MaskTransformation instance is shared by the three fields.
      phoneInput.setTransformationMethod(maskTransformation);
      passwordConfirmInput.setTransformationMethod(maskTransformation);
      codeInput.setTransformationMethod(maskTransformation);

      submitButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // When checkRegisterInput passes, the only action is showing the loading dialog.
          if (ClickHandler.checkRegisterInput(context, phoneInput, passwordConfirmInput, codeInput, true)) {
            LoadingDialog.show(context, null, "数据发送中，请稍候...", true, false);
          }
        }
      });
    }
  }

  /**
   * Holds the field to read the phone number from, plus the captcha and extra code to send with
   * it; the "number" argument is passed on as the captcha.
   */
  class BtnObtionOnClickListener implements View.OnClickListener {

    private TextView phoneView;
    private String phoneNumber;
    private String extraCode;

    public BtnObtionOnClickListener(TextView view, String number, String code) {
      phoneView = view;
      phoneNumber = number;
      extraCode = code;
    }

    @Override
    public void onClick(View v) {

      if (ClickHandler.checkPhoneInput(context, phoneView)) {
        sendCaptchaRequest(phoneView, phoneNumber, extraCode);
      }

    }

  }

  /**
   * The phone text and region code are read on the calling thread, before the task starts, so
   * later edits do not affect a send already in progress.
   */
  protected void sendCaptchaRequest(TextView phoneView, String captcha, String extraCode) {

    final String phone = phoneView.getText().toString().trim();
    // The region code comes from whatever countryIndex is set when the send starts.
    final String regionCode = String.valueOf(CountryCodes.countryList.get(CountryCodes.countryIndex).getCode());

    // doInBackground delegates to requestInBackground, and onProgressUpdate delegates to
    // showMessage, so messages published from the worker thread are shown as toasts on the main
    // thread.
    BaseTask.executeTask(new AsyncTask<String, String, String>() {
      protected String requestInBackground(String... params) {
        try {
          SdkCore.accountApi.sendPhoneCaptcha(context, phone, regionCode, captcha, extraCode, "", null);
          // The success toast is published before the stepMode checks, so it appears even at
          // STEP_DONE, where no step change follows.
          publishProgress("已发送验证码");
          // The first send from onCreate runs with stepMode 3, so it only shows the toast; after a
          // captcha step has set 101 or 102, a success also closes the dialog and advances the
          // views.
          if (stepMode == MODE_CODE) {
            LoadingDialog.dismiss();
            Message message = new Message();
            message.what = MSG_SHOW_STEP;
            uiHandler.sendMessage(message);
          }

          if (stepMode == MODE_DONE) {
            LoadingDialog.dismiss();
            Message message = new Message();
            message.what = MSG_SHOW_STEP;
            uiHandler.sendMessage(message);
          }
        } catch (ObraTixExceptionCode e) {
          // -105: the server asks for an image captcha first
          if (e.mCode == -105) {
            // Goes through uiHandler because showCaptchaStep touches views and must run on the
            // main thread.
            Message stepShowMessage = new Message();
            stepShowMessage.what = MSG_SHOW_PROGRESS;
            uiHandler.sendMessage(stepShowMessage);
            return null;
          } else {
            // Any other error code is shown to the user with the exception's message.
            publishProgress("获取验证码失败，" + e.getErrorMessage());
          }
        }
        return null;
      }

      protected void showMessage(String... messages) {
        // Only the first message is shown.
        if (messages == null) return;
        ToastUtils.show(context, messages[0]);
      }

      @Override
      protected String doInBackground(String... params) {return requestInBackground(params);}
      @Override
      protected void onProgressUpdate(String... values) {showMessage(values);}
    }, new String[]{""});

  }


  @Override
  public void onBackPressed() {
    // The result reports cancellation as result -1 with error_code 6001; super.onBackPressed is
    // not called, and finishWithResult ends the activity instead.
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("result", -1);
      jsonObject.put("error_msg", "用户取消注册");
      jsonObject.put("error_code", 6001);
    } catch (Exception e) {
      LogUtils.printExceptionStackTrace(e);
    }
    finishWithResult(jsonObject);
  }

  protected void finishWithResult(JSONObject jsonObject) {
    // A null result skips the write, but the lock is still notified and the activity still
    // finishes.
    if (jsonObject != null) ActivityCallHelper.pidResultMap.put(callingPid, jsonObject.toString());
    // wake up the caller waiting on this pid's lock
    Integer locker = ActivityCallHelper.pidLockMap.get(callingPid);
    try {
      // notifyAll must be called while holding the lock's monitor, or Java throws
      // IllegalMonitorStateException; any exception here is logged and finish still runs.
      synchronized (locker) {
        locker.notifyAll();
      }
    } catch (Exception e) {
      LogUtils.printExceptionStackTrace(e);
    }
    finish();
  }

  {
    // Created in an instance initializer, so the handler exists before onCreate; it is bound to
    // the main looper, so messages sent from the AsyncTask's worker thread are handled on the UI
    // thread.
    uiHandler = new Handler(Looper.getMainLooper()) {
      @Override
      public void handleMessage(Message msg) {
        switch (msg.what) {
          case MSG_SHOW_PROGRESS:
            showCaptchaStep();
            break;
          case MSG_SHOW_STEP:
            showStepViews();
            break;
        }
      }
    };
  }

}

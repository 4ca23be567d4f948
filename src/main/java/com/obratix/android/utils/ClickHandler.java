package com.obratix.android.utils;

import android.content.Context;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obratix.android.SdkCore;
import com.obratix.android.api.ObraTixHttpQueryMap;
import com.obratix.android.dynamic.IUtils;
import com.obratix.android.model.SdkConfig;

import java.util.HashMap;

/**
 * The screens' input handling: debounced clicks, the clear icons of the input fields, the code
 * button's countdown, the checks of what the player typed, and the signature of the paid-download
 * flag.
 */
public class ClickHandler {
    /**
     * Read once when ClickHandler loads; a later change of SdkCore.authManager is not seen.
     */
    private static final IUtils checks = SdkCore.authManager;

    /**
     * Runs click only when the last accepted click on this listener is 500 ms or more ago.
     */
    public static abstract class DebouncedClickListener implements View.OnClickListener {
        private long lastClick;

        public abstract void click(View v);

        @Override
        public void onClick(View v) {
            long now = SystemClock.elapsedRealtime();
            // lastClick 0 means no click yet, because elapsedRealtime can be under 500 just after
            // boot. With clicks at 1000, 1300 and 1600 ms, the first and third run; a dropped
            // click does not move lastClick.
            if (lastClick == 0 || now - lastClick >= 500) {
                lastClick = now;
                click(v);
            }
        }
    }

    /**
     * Shows the clear icon while the field holds text.
     */
    public static class ClearIconTextWatcher implements TextWatcher {
        private final ImageButton icon;

        public ClearIconTextWatcher(ImageButton icon) {
            this.icon = icon;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            showIcon(icon, s);
        }
    }

    /**
     * Shows the clear icon while the field has focus and holds text.
     */
    public static class ClearIconFocusListener implements View.OnFocusChangeListener {
        private final ImageButton icon;

        public ClearIconFocusListener(ImageButton icon) {
            this.icon = icon;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus passes null, which hides the icon.
            showIcon(icon, hasFocus && v instanceof TextView ? ((TextView) v).getText() : null);
        }
    }

    /**
     * Shows the clear icon when the field is touched and holds text; the touch goes on to the
     * field.
     */
    public static class ClearIconTouchListener implements View.OnTouchListener {
        private final EditText input;
        private final ImageButton icon;

        public ClearIconTouchListener(EditText input, ImageButton icon) {
            this.input = input;
            this.icon = icon;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                showIcon(icon, input.getText());
            }
            // Returning false lets the field handle the same touch too.
            return false;
        }
    }

    /**
     * The 60 s wait before a code may be asked for again: the button shows the seconds left and
     * takes no clicks until the wait is over, when its own text comes back.
     */
    public static class ButtonCountdown extends CountDownTimer {
        private final Button button;
        private final CharSequence text;

        public ButtonCountdown(Button button) {
            // 60 000 ms, ticking every 1 000 ms.
            super(60000, 1000);
            this.button = button;
            // The text at construction is what comes back when the wait ends.
            this.text = button != null ? button.getText() : null;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (button != null) {
                // Whole seconds left, rounded down: 59 400 ms shows 59.
                button.setText(String.valueOf(millisUntilFinished / 1000));
                button.setClickable(false);
            }
        }

        @Override
        public void onFinish() {
            if (button != null) {
                button.setClickable(true);
                button.setText(text);
            }
        }
    }

    private static void showIcon(ImageButton icon, CharSequence text) {
        if (icon != null) {
            icon.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Returns false so that a check can end with return fail(...).
     */
    private static boolean fail(Context context, String message) {
        ToastUtils.show(context, message);
        return false;
    }

    private static String text(TextView view) {
        // Trimmed, so a field holding only spaces counts as empty.
        return view.getText().toString().trim();
    }

    /**
     * Phone number and code check for a register or reset form.
     */
    public static boolean checkRegisterInput(Context context, EditText phone, EditText code, EditText password,
                                             boolean agreed) {
        // The checks run in order and stop at the first failure, so only one toast shows; the
        // agreement is checked last.
        if (!checkPhoneInput(context, phone)) {
            return false;
        }
        if (!checks.checkCaptcha(text(code))) {
            return fail(context, "请输入正确的验证码");
        }
        if (!checks.checkPassword(text(password))) {
            return fail(context, "密码长度为6-31位");
        }
        if (!agreed) {
            return fail(context, "您没有同意我们的服务条款");
        }
        return true;
    }

    public static boolean checkPhoneInput(Context context, TextView phone) {
        // The empty check comes first, so a blank field gets its own message rather than the
        // format one.
        if (TextUtils.isEmpty(text(phone))) {
            return fail(context, "请输入手机号");
        }
        if (!checks.checkPhone(text(phone))) {
            return fail(context, "请输入正确的手机号");
        }
        return true;
    }

    public static boolean checkRealNameInput(Context context, EditText name, EditText idNumber) {
        // Only emptiness is checked; the ID number's form is not checked here.
        if (TextUtils.isEmpty(text(name))) {
            return fail(context, "请输入真实姓名");
        }
        if (TextUtils.isEmpty(text(idNumber))) {
            return fail(context, "请输入身份证号");
        }
        return true;
    }

    /**
     * True when the server's verified answer marks the account as a paid-download one: its flag
     * is 1 and the signature over it matched (sameSign 1).
     */
    public static boolean isH5PaidDownload(int h5_paid_download, int sameSign) {
        // The unsent value -1 is never 1, so an account without the flags is not a paid-download
        // one.
        return h5_paid_download == 1 && sameSign == 1;
    }

    /**
     * The signature the server puts on the paid-download flag: the query signature of these
     * values keyed with the game's app key.
     */
    public static String sign(HashMap<String, String> params) {
        ObraTixHttpQueryMap query = new ObraTixHttpQueryMap();
        query.putAll(params);
        Uri.Builder uri = new Uri.Builder();
        try {
            // Any throw gives "", and a URI without a sign parameter gives null.
            query.appendToUri(uri, SdkConfig.appKey);
        } catch (Exception e) {
            return "";
        }
        return uri.build().getQueryParameter("sign");
    }
}

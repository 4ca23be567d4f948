/*
 * Builds an agreement row of a check box and a line of text whose agreement titles are tappable
 * links, each opening ObraTixAgreementActivity with its own type string. initView inflates the
 * layout into this view, applies the checkbox attribute and passes the lead-in text to
 * setAgreementText, which appends a fixed suffix and places spans at offsets derived from the
 * lead-in's length. SdkConfigManager's cooperation mode, read once at construction, decides
 * whether two or three links appear.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obratix.android.activity.ObraTixAgreementActivity;
import com.obratix.android.api.SdkConfigManager;
import com.obratix.android.utils.ResourceIds;
import com.obratix.android.utils.ResourceUtils;

public class CheckBoxAgreeLayout extends LinearLayout {
    /**
     * Both public accessors only delegate to this inflated child, so its checked state is the
     * agreement state.
     */
    private CheckBox checkBox;
    private TextView textView;

    public CheckBoxAgreeLayout(Context context) {
        this(context, null);
    }

    public CheckBoxAgreeLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(final Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{ResourceIds.AttrRes.checkBoxAgreeLayoutText});
        String defaultText = ta.getString(0);
        TypedArray ta2 = context.obtainStyledAttributes(attrs, new int[]{ResourceIds.AttrRes.checkBoxAgreeLayoutCheckbox});
        // A value of 0 hides the box and pre-checks it, so isChecked reports true with no box ever
        // shown. Any other value, including the default 1 when the attribute is absent, shows the
        // box unchecked.
        int checkBox = ta2.getInt(0, 1);
        ta2.recycle();
        // Inflating with this as root attaches the layout directly, so the lookups below search
        // this view's own children.
        View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.customCheckboxAgree, this);
        this.checkBox = (CheckBox) view.findViewById(ResourceIds.IdRes.checkboxAgreeCustom);
        this.textView = (TextView) view.findViewById(ResourceUtils.getResourceIdAnyType(context, "obratix_tv_xy"));
        if (checkBox == 0) {
            this.checkBox.setVisibility(View.GONE);
            this.checkBox.setChecked(true);
        } else {
            this.checkBox.setVisibility(View.VISIBLE);
            this.checkBox.setChecked(false);
        }
        // A missing attribute and an empty string both fall back to the built-in lead-in.
        if (TextUtils.isEmpty(defaultText)) {
            defaultText = "已阅读并同意";
        }
        setAgreementText(context, defaultText);
    }

    private void setAgreementText(final Context context, String defaultText) {

        // The three spans differ only in the type string passed to showAgreement. None sets a
        // colour, so the colour comes from the ForegroundColorSpans below.
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAgreement(context, "type_privacy");
            }

            @Override
            public void updateDrawState(TextPaint textStyle) {
                textStyle.setUnderlineText(false);
            }
        };
        ClickableSpan serviceBiliSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAgreement(context, "type_bili_service");
            }

            @Override
            public void updateDrawState(TextPaint textStyle) {
                textStyle.setUnderlineText(false);

            }
        };
        ClickableSpan serviceSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showAgreement(context, "type_service");
            }

            @Override
            public void updateDrawState(TextPaint textStyle) {
                textStyle.setUnderlineText(false);

            }
        };

        String strContent = defaultText + "示例平台弹幕网用户使用协议和示例平台隐私政策";
        String strPCContent = defaultText + "示例平台弹幕网用户使用协议、示例平台隐私政策和游戏中心用户协议";

        // 13 and 8 are the lengths of the first and second titles, and each +1 skips one separator
        // character. With a six-character lead-in, the first title spans 6 to 19, privacy 20 to 28
        // and the third title 29 to 37, ends exclusive. indexPrivacyEnd1 equals strContent's
        // length, 28, the same as indexPrivacyEnd2. Editing either suffix means recounting.
        int indexBiliServiceEnd = defaultText.length() + 13;
        int indexPrivacyStart = indexBiliServiceEnd + 1;
        int indexPrivacyEnd1 = strContent.length();
        int indexPrivacyEnd2 = indexPrivacyStart + 8;
        int indexServiceStart = indexPrivacyEnd2 + 1;
        int indexServiceEnd = strPCContent.length();

        // Separate objects are needed because setting an already-attached span on a
        // SpannableStringBuilder moves it instead of adding a second range.
        ForegroundColorSpan biliService = new ForegroundColorSpan(getResources().getColor(ResourceUtils.getColorId(context, "obratix_text_title_color")));
        ForegroundColorSpan privacy = new ForegroundColorSpan(getResources().getColor(ResourceUtils.getColorId(context, "obratix_text_title_color")));
        ForegroundColorSpan service = new ForegroundColorSpan(getResources().getColor(ResourceUtils.getColorId(context, "obratix_text_title_color")));

        SpannableStringBuilder agreementText;
        // Modes one or two get the two-title text. Every other mode gets the three-title text with
        // the extra link.
        if (SdkConfigManager.getInstance().isCooperationModeOneOrTwo()) {
            agreementText = new SpannableStringBuilder(strContent);
            agreementText.setSpan(serviceBiliSpan, defaultText.length(), indexBiliServiceEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            agreementText.setSpan(privacySpan, indexPrivacyStart, indexPrivacyEnd1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            agreementText.setSpan(biliService, defaultText.length(), indexBiliServiceEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            agreementText.setSpan(privacy, indexPrivacyStart, indexPrivacyEnd1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } else {
            agreementText = new SpannableStringBuilder(strPCContent);
            agreementText.setSpan(serviceBiliSpan, defaultText.length(), indexBiliServiceEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            agreementText.setSpan(privacySpan, indexPrivacyStart, indexPrivacyEnd2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            agreementText.setSpan(serviceSpan, indexServiceStart, indexServiceEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            agreementText.setSpan(biliService, defaultText.length(), indexBiliServiceEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            agreementText.setSpan(privacy, indexPrivacyStart, indexPrivacyEnd2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            agreementText.setSpan(service, indexServiceStart, indexServiceEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        // Without LinkMovementMethod, taps never reach the ClickableSpans and the titles render
        // coloured but inert.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(agreementText);
    }

    public boolean isChecked() {
        return this.checkBox.isChecked();
    }

    public void setChecked(boolean check) {
        this.checkBox.setChecked(check);
    }

    /**
     * The receiving activity gets webType under the "type" extra.
     */
    public void showAgreement(Context context, String webType) {
        Intent intent = new Intent(context, ObraTixAgreementActivity.class);
        intent.putExtra("type", webType);
        context.startActivity(intent);
    }
}

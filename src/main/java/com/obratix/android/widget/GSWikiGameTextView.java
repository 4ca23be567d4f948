/*
 * Shows a fixed privacy notice in which four bracketed agreement titles are tappable, each opening
 * a web page through SdkUtils.openUrl. Every constructor ends in initView, which clears the tap
 * highlight and builds the spanned text once. The text and its offsets are hard-coded, so nothing
 * changes after construction. Taps go through the nested MovementMethod, which drops releases
 * landing beside a line's text before LinkMovementMethod dispatches them to the spans.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obratix.android.utils.ResourceUtils;
import com.obratix.android.utils.SdkUtils;

public class GSWikiGameTextView extends TextView {

    Context context;

    public GSWikiGameTextView(Context context) {
        this(context, null);
    }

    public GSWikiGameTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GSWikiGameTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setHighlightColor(getResources().getColor(android.R.color.transparent));//设置点击后的颜色为透明
        setMTextView(context);
    }

    private void setMTextView(final Context mContext) {

        // The first and third spans open the same address. All four turn off underlining and set
        // no colour, so their look comes from the paired spans below.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                SdkUtils.openUrl(mContext, "https://www.platform.example/blackboard/privacy-h5.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                SdkUtils.openUrl(mContext, "https://www.platform.example/blackboard/account-useragreement.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                SdkUtils.openUrl(mContext, "https://www.platform.example/blackboard/privacy-h5.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                SdkUtils.openUrl(mContext, "https://game.platform.example/yhxy/");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // Overriding updateDrawState without calling super means these spans never underline. They
        // only set the text colour, which the ClickableSpans leave untouched.
        UnderlineSpan underlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(ResourceUtils.getColorId(mContext, "obratix_color_FF20AAE2")));
            }
        };

        UnderlineSpan underlineSpan1 = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(ResourceUtils.getColorId(mContext, "obratix_color_FF20AAE2")));
            }
        };

        UnderlineSpan underlineSpan2 = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(ResourceUtils.getColorId(mContext, "obratix_color_FF20AAE2")));
            }
        };

        UnderlineSpan underlineSpan3 = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(ResourceUtils.getColorId(mContext, "obratix_color_FF20AAE2")));
            }
        };

        String str = "我们将依据《示例平台隐私政策》来帮助您了解我们在收集、使用、存储和共享您个人信息的情况以及您享有的相关权利。在您使用本游戏时，我们将收集您的设备信息等信息。您可以通过阅读完整的《示例平台弹幕网用户使用协议》、《示例平台隐私政策》和《示例平台游戏中心用户协议》来了解详细信息。";

        SpannableStringBuilder spannableString = new SpannableStringBuilder(str);

        // Offsets are char indices into str, with exclusive ends, and each range covers a title
        // with its brackets. For example, 5 to 15 covers the first bracketed title, which ends at
        // index 14. Any edit to str shifts every range, so they must be recounted.
        spannableString.setSpan(clickableSpan, 5, 15, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(clickableSpan1, 88, 103, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(clickableSpan2, 104, 114, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(clickableSpan3, 115, 129, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Each colour span shares its range with the clickable span above, so every link is
        // coloured.
        spannableString.setSpan(underlineSpan, 5, 15, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(underlineSpan1, 88, 103, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(underlineSpan2, 104, 114, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(underlineSpan3, 115, 129, Spanned.SPAN_INCLUSIVE_INCLUSIVE);


        // Installs the nested subclass so its touch filtering applies, rather than the shared
        // LinkMovementMethod instance.
        setMovementMethod(new MovementMethod());
        setText(spannableString);
    }

    /**
     * 继承了LinkMovementMethod，忽略点击在行内文字以外空白区域的事件
     */
    public class MovementMethod extends LinkMovementMethod {

        /**
         * Only ACTION_UP is filtered, so down and move events still reach the superclass
         * unchanged.
         */
        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                int x = (int) event.getX();
                // y is moved from view coordinates to layout coordinates by removing the top
                // padding and adding the vertical scroll.
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                Layout layout = widget.getLayout();
                // getLineForVertical clamps to the first or last line, so a tap above or below the
                // text is tested against that line's extents.
                int line = layout.getLineForVertical(y);
                float lineLeft = layout.getLineLeft(line);
                float lineRight = layout.getLineRight(line);
                float touchX = x;

                //跳过空白区域
                if (touchX > lineRight || x >= 0 && touchX < lineLeft) {
                    // Returning true consumes the release without calling super. A tap in the
                    // blank space right of a short line, such as the final one, therefore opens no
                    // link even when a span lies nearest.
                    return true;
                }
            }
            return super.onTouchEvent(widget, buffer, event);
        }
    }
}

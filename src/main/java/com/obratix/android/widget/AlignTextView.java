/*
 * TextView that wraps and draws its own text so that wrapped lines are stretched to fill the
 * width. The last line of each paragraph follows the chosen left, center or right alignment
 * instead. After each text change, onLayout splits the text into paragraphs and lines and measures
 * a plain TextView to get the line height. It then pads the bottom so the view is tall enough for
 * any extra lines its own wrapping produced. onDraw places each character by hand. setText and
 * setPadding work with onLayout through the needsRelayout and paddingAdjusting flags.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.obratix.android.utils.ResourceIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义View，实现对齐方式
 *
 */
public class AlignTextView extends TextView {

    /**
     * 每行之间的间距
     */
    private float lineSpacing = 0;
    /**
     * 预览用到的数据，每行存一个
     */
    private List<String> lines = new ArrayList<String>();
    /**
     * 换行数据的标识集合
     */
    private List<Integer> newLineIndices = new ArrayList<Integer>();
    /**
     * 左右对齐的方式,默认左对齐
     */
    private Align align = Align.ALIGN_LEFT;
    /**
     * 是否重新布局，避免onLayout重复执行
     */
    private boolean needsRelayout = true;
    /**
     * 行间距倍数
     */
    private float lineSpacingMultiplier = 1.0f;
    /**
     * 行间隔
     */
    private float lineSpacingExtra = 0.0f;
    /**
     * 控件实际宽度
     */
    private int availableWidth;
    /**
     * 预览每行高度的初始值
     */
    private float lineHeight;

    /**
     * 原生TextView测量得到的文本总高度
     */
    private int singleLineHeight = 0;
    /**
     * 原生TextView测量得到的行数
     */
    private int lineCount = 0;
    /**
     * 底部的padding
     */
    private int bottomPadding = 0;

    /**
     * True only for onLayout's own setPadding call, so that the padding it adds is not taken as
     * the caller's base bottom padding.
     */
    private boolean paddingAdjusting = false;

    /**
     * @param context
     */
    public AlignTextView(Context context) {
        super(context);
        if (android.os.Build.VERSION.SDK_INT >= 11) {
            setTextIsSelectable(false);
        }
    }

    /**
     * @param context
     * @param attrs
     */
    public AlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (android.os.Build.VERSION.SDK_INT >= 11) {
            setTextIsSelectable(false);
        }

        TypedArray arr = context.obtainStyledAttributes(attrs, new int[]{
                android.R.attr.lineSpacingExtra,
                android.R.attr.lineSpacingMultiplier});
        // The standard spacing attributes are read here because onDraw spaces lines itself;
        // bottomPadding keeps the XML value as the base that onLayout adds to.
        lineSpacingExtra = arr.getDimensionPixelSize(0, 0);
        lineSpacingMultiplier = arr.getFloat(1, 1.0f);
        bottomPadding = getPaddingBottom();
        arr.recycle();

        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{ResourceIds.AttrRes.alignTextViewAlign});
        int align = 0;
        align = a.getInt(0, 0);

        // Attribute value 1 selects center and 2 selects right; 0 or any other value falls back to
        // left.
        switch (align) {
            case 1:
                this.align = Align.ALIGN_CENTER;
                break;
            case 2:
                this.align = Align.ALIGN_RIGHT;
                break;
            case 0:
            default:
                this.align = Align.ALIGN_LEFT;
        }
        a.recycle();
    }

    /**
     * 把数据写到每行的预览数据中
     *
     * @param paint
     * @param content
     */
    private void wrapLine(Paint paint, String content) {
        // An empty paragraph, such as one from two newlines in a row, becomes a single "\n" line
        // and is not recorded in newLineIndices.
        if (content.length() == 0) {
            lines.add("\n");
        } else {
            // The width of one CJK glyph is the unit of the estimate: with availableWidth 300 and
            // a 20 px glyph, maxCountsPerRow is 15 and the first guess holds 16 characters.
            float mTextSize = paint.measureText("中");
            int maxCountsPerRow = (int) (availableWidth / mTextSize);
            StringBuilder lv = new StringBuilder(content.substring(0, (maxCountsPerRow + 1) < content.length() ? (maxCountsPerRow + 1) : content.length()));
            int start = 0;
            int end = maxCountsPerRow + 1;
            // At the top of each pass lv holds content[start, end), and the test checks whether
            // adding the character at end would overflow availableWidth; if it fits, that
            // character is appended.
            while (end < content.length()) {
                String _lv = content.substring(start, end + 1);
                if (paint.measureText(_lv) > availableWidth) {
                    lines.add(lv.toString());
                    lv = new StringBuilder();
                    // When at most maxCountsPerRow characters remain from end, they become the
                    // final line without being measured, and lv stays empty so nothing more is
                    // added below.
                    if (!(content.length() - end > maxCountsPerRow)) {
                        lines.add(content.substring(end));
                        break;
                    }
                    start = end;
                    end += maxCountsPerRow;
                    lv.append(content.substring(start, end));
                    // 下一个待处理的字符位于end，抵消循环末尾的自增
                    end--;
                } else {
                    lv.append(content.charAt(end));
                }
                end++;
            }
            if (lv.length() > 0)
                lines.add(lv.toString());
            // Records the index of this paragraph's last line so onDraw aligns that line instead
            // of justifying it.
            newLineIndices.add(lines.size() - 1);
        }
    }

    /**
     * Lays out a throwaway plain TextView with the same text, text size and padded width, to learn
     * how many lines the stock wrapping needs and how tall they are.
     */
    private void measureLines(String content, float textSize, int paintWidth) {
        TextView textView = new TextView(getContext());
        textView.setText(content);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        textView.measure(MeasureSpec.makeMeasureSpec(paintWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        lineCount = textView.getLineCount();
        singleLineHeight = textView.getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint mPaint = getPaint();
        mPaint.setColor(getCurrentTextColor());
        mPaint.drawableState = getDrawableState();
        availableWidth = getMeasuredWidth();

        Paint.FontMetrics fm = mPaint.getFontMetrics();

        // to is the vertical offset of the first baseline; when bit 0x1000 of the gravity is clear
        // it is moved halfway toward lineHeight, so 30 with a 40 px line becomes 35.
        float fontHeight = fm.bottom - fm.descent + fm.ascent - fm.top;
        float to = getTextSize() - fontHeight;

        if ((getGravity() & 0x1000) == 0) {
            to += (lineHeight - to) / 2;
        }

        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();

        // Drawing uses the padded width, the same width wrapLine used.
        availableWidth = availableWidth - paddingLeft - paddingRight;

        for (int num = 0; num < lines.size(); num++) {
            float top = num * lineHeight + to;
            float left = paddingLeft;

            String line = lines.get(num);
            float lineWidth = availableWidth;
            // sub is the leftover width. On justified lines it is spread over the line.length() -
            // 1 gaps, so a 5-character line with 20 px left over gets 5 px after each of the first
            // four characters.
            float sub = lineWidth - mPaint.measureText(line);
            float oneSpace = sub / (line.length() - 1);
            // Paragraph-final lines are not stretched: center moves them right by half the
            // leftover and right by all of it.
            if (newLineIndices.contains(num)) {
                oneSpace = 0;
                if (align == Align.ALIGN_CENTER) {
                    left += sub / 2;
                } else if (align == Align.ALIGN_RIGHT) {
                    left += sub;
                }
            }

            for (int i = 0; i < line.length(); i++) {
                // Each character is drawn on its own at the natural width of its prefix plus i
                // gaps; y adds paddingTop and num times the extra line spacing.
                float w = mPaint.measureText(line.substring(0, i));
                canvas.drawText(line.substring(i, i + 1), w + oneSpace
                        * i + left, top + paddingTop + (lineSpacing * num), mPaint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Wrapping runs only after a text change, so later layout passes, including the one set
        // off by setPadding below, reuse the same lines.
        if (needsRelayout) {
            availableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            String sentence = getText().toString();
            TextPaint textPaint = getPaint();
            lines.clear();
            newLineIndices.clear();
            // String.split drops trailing empty strings, so newlines at the very end of the text
            // produce no empty lines.
            String[] paragraphs = sentence.split("\\n");
            String para;
            for (String paragraph : paragraphs) {
                para = paragraph;
                wrapLine(textPaint, para);
            }

            measureLines(sentence,textPaint.getTextSize(),getMeasuredWidth() - getPaddingLeft() - getPaddingRight());

            // This is the average stock line height: a 3-line measurement 120 px tall gives 40 px.
            lineHeight = 1.0f * singleLineHeight / lineCount;
            // This is the extra gap per line: with a multiplier of 1.5 and 4 px extra on 40 px
            // lines it is 40 * 0.5 + 4 = 24 px.
            lineSpacing = (lineHeight * (lineSpacingMultiplier - 1) + lineSpacingExtra);

            needsRelayout = false;

            // Extra height for lines beyond the stock count: 2 extra lines at 40 + 24 px add 128
            // px. If this view produced fewer lines than the stock count, the value is negative.
            int addPadding = (int)((lines.size() - lineCount) * (lineHeight + lineSpacing));

            // Marks the next setPadding as internal so bottomPadding keeps the caller's value
            // instead of growing on each relayout.
            paddingAdjusting = true;

            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), bottomPadding + addPadding);

        }
    }

    /**
     * @param mAlign the mAlign to set
     */
    public void setAlign(Align mAlign) {
        // Alignment only changes drawing, so a redraw is enough and the wrapped lines are kept.
        this.align = mAlign;
        invalidate();
    }

    /**
     * Calls from outside update the base bottom padding. The flag is cleared on every call, so
     * only the single call right after onLayout sets it counts as internal.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (!paddingAdjusting) {
            bottomPadding = bottom;
        }
        paddingAdjusting = false;
        super.setPadding(left, top, right, bottom);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Any text change makes the next onLayout wrap the text again and recompute the spacing.
        needsRelayout = true;
        super.setText(text, type);
    }

    public enum Align {
        ALIGN_LEFT, ALIGN_CENTER, ALIGN_RIGHT
    }
}

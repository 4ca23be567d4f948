/*
 * Wraps an inflated password field and its delete button, and fills the field from a styled
 * attribute at construction.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.obratix.android.utils.ResourceIds;

public class PasswordLayout extends RelativeLayout {

    private EditText editText;
    private ImageButton imageButton;

    public PasswordLayout(Context context) {
        this(context, null);
    }

    public PasswordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the layout, so the lookups below find its children.
        View view = LayoutInflater.from(context).inflate(ResourceIds.LayoutRes.customPassword, this);
        this.editText = (EditText) view.findViewById(ResourceIds.IdRes.editPasswordLogin);
        this.imageButton = (ImageButton) view.findViewById(ResourceIds.IdRes.loginPasswordDelete);
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{ResourceIds.AttrRes.passwordLayoutEditText});
        // The attribute value becomes the field's actual text, not a hint. When the attribute is
        // absent, getString yields null and the field starts empty.
        String hint = ta.getString(0);
        editText.setText(hint);
    }

    public void setText(String text) {
        if (editText != null) {
            editText.setText(text);
        }

    }
}

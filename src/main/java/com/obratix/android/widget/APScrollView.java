package com.obratix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view that holds the login and register forms, so that a focused field can be scrolled
 * into sight (Login_RegActivity calls smoothScrollTo).
 */
public class APScrollView extends ScrollView {

    public APScrollView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor; without it the forms' layouts fail to inflate.
     */
    public APScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

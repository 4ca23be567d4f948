package com.obratix.android.utils;

import android.text.method.PasswordTransformationMethod;

/**
 * Shows an input field's text masked.
 */
public class MaskTransformation extends PasswordTransformationMethod {
}

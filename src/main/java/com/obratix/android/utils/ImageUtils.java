package com.obratix.android.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ImageUtils {

    public static void setImageBitmap(ImageView imageView, Bitmap bitmap) {
        // A null view or bitmap leaves the image already shown unchanged.
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}

/*
 * Draws its drawable clipped to a circle or rounded rectangle. onDraw scales the drawable onto an
 * offscreen bitmap of the view's size, then applies a black mask from getBitmap with DST_IN so
 * only pixels under the mask survive. The result is cached weakly and the mask strongly, and
 * invalidate discards both so the next draw rebuilds them.
 */
package com.obratix.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.obratix.android.utils.ResourceIds;

import java.lang.ref.WeakReference;

public class RoundImageViewByXfermode extends ImageView {
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    /*这个是设置圆角的半径*/
    private int cornerRadius;
    /*DST_IN 模式，用遮罩形状裁剪图片*/
    private Xfermode xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    /**
     * Reset before the mask pass, so no earlier setting carries into the DST_IN blend.
     */
    private Paint paint;

    //形状
    private int shapeType;


    /*遮罩bitmap缓存，只需要创建一次即可，不用每次都画新的*/
    private Bitmap cachedBitmap;
    /**
     * Holds the composed image only weakly, so it may be collected. onDraw treats a cleared or
     * recycled reference as a cache miss.
     */
    private WeakReference<Bitmap> cachedBitmapRef;


    public RoundImageViewByXfermode(Context context) {
        this(context, null);

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    public RoundImageViewByXfermode(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setAntiAlias(true);

        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{ResourceIds.AttrRes.roundImageViewBorderRadius, ResourceIds.AttrRes.roundImageViewType});
        // Defaults to 10dp in pixels for the display density, for example 30px at density 3.
        cornerRadius = array.getDimensionPixelSize(0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()));

        shapeType = array.getInt(1, TYPE_CIRCLE);

        array.recycle();
    }

    public Bitmap getBitmap() {
        Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        //创建画笔
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);

        if (shapeType == TYPE_ROUND) {
            RectF roundRect = new RectF(0, 0, getWidth(), getHeight());
            //第二，第三个参数分别是x轴和y轴上的圆角半径
            canvas.drawRoundRect(roundRect, cornerRadius, cornerRadius, paint);
        } else {
            // Centre and radius both come from the width, so the circle fills the view only when
            // it is square, as onMeasure ensures in circle mode.
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2, paint);
        }
        return bmp;
    }

    @Override
    public void invalidate() {
        // Every invalidate, whatever its cause, drops both the image and the mask, so the next
        // onDraw pays for a full rebuild.
        cachedBitmapRef = null;
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap cacheBitmap = cachedBitmapRef == null ? null : cachedBitmapRef.get();

        if (cacheBitmap == null || cacheBitmap.isRecycled()) {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                int dWidth = drawable.getIntrinsicWidth();
                int dHeight = drawable.getIntrinsicHeight();

                /*新建一个和控件一样大小的bitmap*/
                cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
                /*以bitmap创建canvas*/
                Canvas drawCanvas = new Canvas(cacheBitmap);
                /*求出缩放值*/
                float scale;
                // Round mode scales the drawable to cover both sides. A 100x60 view with a 200x100
                // drawable gives max(0.5, 0.6) = 0.6 and bounds of 120x60, with the extra columns
                // cut off on the right. Circle mode fits the shorter side to the width: a 200x400
                // drawable in a 100x100 view gives 0.5, keeping the top half.
                if (shapeType == TYPE_ROUND) {
                    scale = Math.max(getWidth() * 1.0f / dWidth, getHeight() * 1.0f / dHeight);
                } else {
                    scale = getWidth() * 1.0f / Math.min(dWidth, dHeight);
                }
                /*根据缩放值，设置drawable的大小*/
                drawable.setBounds(0, 0, (int) (dWidth * scale), (int) (scale * dHeight));
                /*将处理好的drawable，绘制到drawCanvas上面*/
                drawable.draw(drawCanvas);

                /*遮罩bitmap不存在或已回收时重新生成*/
                if (cachedBitmap == null || cachedBitmap.isRecycled()) {
                    // The mask is built at the view's size at that moment and reused until the
                    // next invalidate.
                    cachedBitmap = getBitmap();
                }
                /*重置paint，这一步是必须的*/
                paint.reset();
                /*关闭位图过滤*/
                paint.setFilterBitmap(false);
                /*设置paint的xfermode，注意这是关键*/
                paint.setXfermode(xfermode);
                /*用遮罩bitmap裁剪绘制好的图片*/
                drawCanvas.drawBitmap(cachedBitmap, 0, 0, paint);
                /*这一行不写问题也不大，目的是恢复paint，不影响下次正常绘制bitmap*/
                paint.setXfermode(null);
                /*将获取好的值绘制到canvas上*/
                canvas.drawBitmap(cacheBitmap, 0, 0, null);
                /*保存到缓存中，目的是不用重复创建*/
                cachedBitmapRef = new WeakReference<Bitmap>(cacheBitmap);
            }
        }

        // On a cache hit this is the only drawing done. With no drawable and no cache, nothing is
        // drawn.
        if (cacheBitmap != null) {
            /*这一行不写问题也不大，目的是恢复paint，不影响下次正常绘制bitmap*/
            paint.setXfermode(null);
            /*将获取好的值绘制到canvas上*/
            canvas.drawBitmap(cacheBitmap, 0, 0, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Circle mode shrinks the larger side to the smaller, so a measured 200x120 becomes
        // 120x120.
        if (shapeType == TYPE_CIRCLE) {
            int width = Math.min(getMeasuredWidth(), getMeasuredHeight());
            setMeasuredDimension(width, width);
        }

    }
}

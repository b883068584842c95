/*
 * Draws a bitmap given to setImage through a BitmapShader, shaped as a circle, a rectangle with
 * all corners rounded, or one with only the top or only the bottom corners rounded. The
 * constructors set the corner radius to 10 dp and the mode to all-rounded. onMeasure rebuilds the
 * clip path, rect and radius array and scales the shader to cover the view, and onDraw then paints
 * the chosen shape with that shader. onDraw never calls the ImageView drawing, so nothing appears
 * until setImage has received a non-null bitmap.
 */
package com.calbetor.sdk.common.ads.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.calbetor.sdk.common.dynamic.util.ScreenUtil;

/**
 * 圆角ImageView
 */
@SuppressLint("AppCompatCustomView")
public class CornerImageView extends ImageView {
    private static final int MODE_NONE = 0;
    //圆形
    private static final int MODE_CIRCLE = 1;
    //全圆角
    private static final int MODE_ROUND = 2;
    //上部圆角
    private static final int MODE_ROUND_TOP = 3;
    //下部圆角
    private static final int MODE_ROUND_BOTTOM = 4;

    /**
     * initViews sets this to MODE_ROUND, and no code here changes it afterwards.
     */
    private int currMode = MODE_NONE;
    private Path path = new Path();
    private RectF rectF = new RectF();
    private Paint mPaint;
    private BitmapShader bitmapShader;
    private Matrix matrix = new Matrix();
    /**
     * Corner radii in the layout Path.addRoundRect expects: four x/y pairs, in the order top-left,
     * top-right, bottom-right, bottom-left.
     */
    private float[] radii = new float[8];
    private int currRound;
    private Bitmap bitmap;

    public CornerImageView(Context context) {
        super(context);
        // The radius is in pixels, converted from 10 dp; each constructor computes the same value.
        currRound = ScreenUtil.dip2px(context, 10);
        initViews();
    }

    public CornerImageView(Context context, AttributeSet attrs) {
        // Delegates to the three-argument constructor, which already sets currRound and calls
        // initViews, so both run twice here with the same result.
        this(context, attrs, 0);
        currRound = ScreenUtil.dip2px(context, 10);
        initViews();
    }

    public CornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        currRound = ScreenUtil.dip2px(context, 10);
        initViews();
    }

    private void initViews() {
        currMode = MODE_ROUND;
        //抗锯齿
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (currMode == MODE_CIRCLE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Circle mode forces a square of the smaller measured side, so 300x200 becomes
            // 200x200.
            int minLen = Math.min(getMeasuredHeight(), getMeasuredWidth());
            setMeasuredDimension(minLen, minLen);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        // The path and rect are rebuilt on every measure, so they follow size and padding changes.
        // They are in content coordinates: onDraw shifts the canvas into the padded area.
        path.reset();

        rectF.left = 0;
        rectF.top = 0;
        // Content size without padding; for example, a width of 300 with 10 padding on each side
        // gives 280.
        rectF.right = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        rectF.bottom = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        // Top mode rounds the first two x/y pairs (top-left and top-right), and bottom mode rounds
        // the last two. Circle and none get square corners in the path, because circle mode is
        // drawn with drawCircle instead.
        switch (currMode) {
            case MODE_ROUND:
                fillRadii(currRound, currRound, currRound, currRound, currRound, currRound, currRound, currRound);
                break;
            case MODE_ROUND_TOP:
                fillRadii(currRound, currRound, currRound, currRound, 0, 0, 0, 0);
                break;
            case MODE_ROUND_BOTTOM:
                fillRadii(0, 0, 0, 0, currRound, currRound, currRound, currRound);
                break;
            default:
                fillRadii(0, 0, 0, 0, 0, 0, 0, 0);
                break;
        }
        path.addRoundRect(rectF, radii, Path.Direction.CCW);
        if (bitmapShader != null && bitmap != null && getMeasuredHeight() > 0 && getMeasuredWidth() > 0) {
            matrix.reset();
            // 按较大比例缩放位图，使其铺满控件
            float widthScale = (((float) getMeasuredWidth()) / bitmap.getWidth());
            float heightScale = (((float) getMeasuredHeight()) / bitmap.getHeight());
            // The scale uses the full measured size, padding included. For example, a 200x100
            // bitmap in a 300x300 view gives ratios 1.5 and 3, so it is scaled by 3 to 600x300.
            // The bitmap is anchored at the top-left, and the shape cuts off the excess.
            float scale = Math.max(widthScale, heightScale);
            matrix.postScale(scale, scale);
            bitmapShader.setLocalMatrix(matrix);
        }
    }

    private void fillRadii(float lt, float rt, float rb, float lb, float ltr, float rtr, float rbr, float lbr) {
        // The eight values are copied into radii in argument order, forming the corner pairs
        // described above.
        float[] def = {lt, rt, rb, lb, ltr, rtr, rbr, lbr};
        System.arraycopy(def, 0, radii, 0, radii.length);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restoring to this count undoes the clip and the translate at the end of the method.
        final int count = canvas.getSaveCount();
        canvas.save();
        // getCropToPadding exists only from API 16, hence the version check. The clip is offset by
        // the scroll position.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && getCropToPadding()) {
            final int scrollX = getScrollX();
            final int scrollY = getScrollY();
            canvas.clipRect(scrollX + getPaddingLeft(), scrollY + getPaddingTop(),
                    scrollX + getRight() - getLeft() - getPaddingRight(),
                    scrollY + getBottom() - getTop() - getPaddingBottom());
        }
        // rectF and path are in content coordinates, so this shift puts them inside the padding.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        mPaint.reset();
        if (bitmapShader != null) {
            if (currMode == MODE_CIRCLE) {
                mPaint.setShader(bitmapShader);
                // The circle's centre and radius come from the full view width and height, while
                // the canvas has already been shifted by the padding.
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 2f, mPaint);
            } else if (currMode == MODE_ROUND) {
                mPaint.setShader(bitmapShader);
                // All-rounded mode draws rectF directly, with the same radius on every corner,
                // instead of using the path.
                canvas.drawRoundRect(rectF, currRound, currRound, mPaint);
            } else if (currMode == MODE_ROUND_TOP || currMode == MODE_ROUND_BOTTOM) {
                mPaint.setShader(bitmapShader);
                canvas.drawPath(path, mPaint);
            } else {
                mPaint.setShader(bitmapShader);
                canvas.drawPath(path, mPaint);
            }
        }
        canvas.restoreToCount(count);
    }

    public void setImage(Bitmap bitmap) {
        // A null bitmap is ignored and the previous image stays. The shader matrix is set by the
        // measure that requestLayout brings about, not here.
        if (bitmap != null) {
            // CLAMP repeats the edge pixels wherever the shape extends past the scaled bitmap.
            bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            this.bitmap = bitmap;
            requestLayout();
            invalidate();
        }
    }
}

/*
 * Image view that clips its image to a rounded rectangle, can paint a solid band over the bottom
 * of the image and can stroke a gradient border along the same outline. It can also derive its
 * height from its width. onMeasure applies the ratio, onSizeChanged clamps the border, resolves
 * the cover size and builds the path and gradient, and onDraw uses that one path both to clip and
 * to stroke.
 */
package com.beltalia.momo.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.beltalia.momo.R;
import com.beltalia.momo.common.tools.WidgetUtils;

/**
 * 自定义带圆角，动态设置高度，并且在原有的基础上添加了遮罩数据
 */
public class RadiusImageView extends androidx.appcompat.widget.AppCompatImageView {
    private int radius;//圆角大小
    private int width;//控件宽
    private int height;//控件高
    private int bounderColorStart;//边框渐变颜色开始
    private int bounderColorEnd;
    private int bounderSize; //边框大小
    private int coverSize;//遮罩层大小
    private int coverColor;//遮罩层颜色
    private Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG); //遮罩画笔
    private LinearGradient bounderGradient; //渐变色
    private RectF imageRect = new RectF(); //绘制区域
    private float widthHeightRatio;//宽高比
    private Path path = new Path();//绘制路径
    private boolean isDebug;
    private Paint textPaint;

    public RadiusImageView(Context context) {
        this(context, null);
    }

    public RadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index into the styleable array; radius falls back to 7dp in
        // pixels and every other value to 0 or false.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.RadiusImageView);
        coverColor = a.getColor(3, this.getResources().getColor(R.color.home_item_bottom));
        coverSize = (int) a.getDimension(5, 0);
        radius = (int) a.getDimension(4, WidgetUtils.dpToPixel(7));
        bounderSize = (int) a.getDimension(2, 0);
        bounderColorStart = a.getColor(1, 0);
        bounderColorEnd = a.getColor(0, 0);
        widthHeightRatio = a.getFloat(7, 0);
        isDebug = a.getBoolean(6, false);
        a.recycle();
    }

    /**
     * Reads no attributes, so radius, border, cover and ratio all stay 0 and the view draws as a
     * plain image.
     */
    public RadiusImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ratios up to 0.1, the default 0 included, keep the normal measurement; otherwise width
        // 300 with ratio 0.75 gives height 225, which resolveSize then fits to the parent's spec.
        if (widthHeightRatio <= Math.abs(0.1)) return;
        int tempWidth = getMeasuredWidth();
        height = (int) (tempWidth * widthHeightRatio);
        setMeasuredDimension(resolveSize(tempWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
        int fWidth = w >> 1;
        int fHeight = h >> 1;
        // Example: on a 100x40 view a border of 25 exceeds half the height (20) and becomes 0.
        if (bounderSize > fHeight || bounderSize > fWidth) { //限制 边框大小，如果过大 重置为0
            bounderSize = 0;
        }
        // A negative cover size makes the cover fill the whole height.
        if (coverSize < 0) {
            coverSize = height;
        }

        if (radius == 0) return;
        path.reset();
        imageRect.top = bounderSize;
        imageRect.left = bounderSize;
        imageRect.right = width - bounderSize;
        imageRect.bottom = height - bounderSize;
        // The outline is inset by the border width and each corner radius is capped at half the
        // width and height, so radius 30 on 100x40 gives corners of 30 by 20.
        path.addRoundRect(imageRect, radius > fWidth ? fWidth : radius, radius > fHeight ? fHeight : radius, Path.Direction.CW);
        if (bounderSize > 0) {
            bounderGradient = new LinearGradient(0,
                    fHeight,
                    width,
                    fHeight,
                    bounderColorStart,
                    bounderColorEnd,
                    Shader.TileMode.CLAMP);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if (radius != 0) {
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
        if (coverSize != 0) {
            coverPaint.setColor(coverColor);
            coverPaint.setStyle(Paint.Style.FILL);
            // The shader is cleared because this same paint carries the border gradient from the
            // previous draw.
            coverPaint.setShader(null);
            canvas.drawRect(0, height - coverSize, width, height, coverPaint);
        }
        // Restoring before the border removes the clip, so the stroke, centered on the path and
        // 2px wider than the border, is not cut off by the outline it follows.
        canvas.restore();
        if (bounderSize > 0) {
            coverPaint.setStrokeWidth(bounderSize + 2);
            coverPaint.setStyle(Paint.Style.STROKE);
            coverPaint.setShader(bounderGradient);
            canvas.drawPath(path, coverPaint);
        }
    }

}

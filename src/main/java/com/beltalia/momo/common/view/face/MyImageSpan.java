/*
 * Draws an inline image centered on its line of text, sizing the line around the image.
 */
package com.beltalia.momo.common.view.face;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 更改Html.fromHtml中的imgSpan，使其对齐内容
 */
public class MyImageSpan extends ImageSpan {

    public MyImageSpan(Drawable drawable) {
        super(drawable);
    }

    /**
     * 获取图片大小，并调整行的字体度量
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

        Drawable d = getDrawable();
        Rect bounds = d.getBounds();//获得drawable的宽高

        if (fm != null) {
            //paint的字体大小，这里直接使用了整个TextView的字体大小(因为css中没有标注)
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;//文字的高度
            int halfHeight = (bounds.bottom - bounds.top) / 2;
            int quarterFont = fontHeight / 4;
            // Example: an image 60 high and a font with top -30 and bottom 8 give fontHeight 38,
            // halfHeight 30 and quarterFont 9, so ascent is -39 and descent is 21; the line spans
            // 60, the image height, with the image centre 9 above the baseline.
            int drHeight = halfHeight - quarterFont;
            //控制图片Drawable偏移的地方
            fm.ascent = -(halfHeight + quarterFont);
            fm.top = fm.ascent;
            //控制和文字对齐
            fm.bottom = drHeight;
            fm.descent = drHeight;
        }
        //返回图片宽度
        return bounds.right;
    }

    /**
     * 绘制图片，在行内垂直居中
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        Drawable b = getDrawable();
        //保存之前画布的状态
        canvas.save();

        Rect bounds = b.getBounds();

        //图片的起点,控制居中对齐
        int transY = (bottom - top - bounds.bottom) / 2 + top;
        //设置绘制起点
        canvas.translate(x, transY);
        //画图标
        b.draw(canvas);
        //恢复之前画布的状态
        canvas.restore();
    }
}

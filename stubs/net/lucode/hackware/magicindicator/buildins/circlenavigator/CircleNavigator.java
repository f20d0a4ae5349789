// Stand-in for MagicIndicator (circlenavigator.CircleNavigator): a row of circle outlines, the
// current page's circle filled; a tap on a circle reports its index.
package net.lucode.hackware.magicindicator.buildins.circlenavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;

/**
 * Unlike the library's CircleNavigator, this stub fixes the radius, spacing and stroke width at 3,
 * 8 and 1 dp and has no setters to change them.
 */
public class CircleNavigator extends View implements IPagerNavigator {
    public interface OnCircleClickListener {
        void onClick(int index);
    }

    private int circleCount;
    private int circleColor = 0xFF888888;
    private int current;
    private float offset;
    private OnCircleClickListener listener;
    private final float radius, spacing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleNavigator(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        spacing = 8 * density;
        paint.setStrokeWidth(density);
    }

    public int getCircleCount() {
        return circleCount;
    }

    public void setCircleCount(int circleCount) {
        this.circleCount = circleCount;
        invalidate();
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        this.listener = listener;
    }

    private float startX() {
        return (getWidth() - (circleCount * 2 * radius + (circleCount - 1) * spacing)) / 2 + radius;
    }

    @Override
    public void onAttachToMagicIndicator() {
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        current = position;
        offset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        offset = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(circleColor);
        float x = startX(), y = getHeight() / 2f, step = 2 * radius + spacing;
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < circleCount; i++) canvas.drawCircle(x + i * step, y, radius, paint);
        paint.setStyle(Paint.Style.FILL);
        if (circleCount > 0) canvas.drawCircle(x + (current + offset) * step, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null || circleCount == 0) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int index = Math.round((event.getX() - startX()) / (2 * radius + spacing));
            if (index >= 0 && index < circleCount) listener.onClick(index);
        }
        return true;
    }
}

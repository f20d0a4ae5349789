// Stand-in for MagicIndicator (commonnavigator.indicators.LinePagerIndicator): a rounded line at
// the bottom under the current title (title wide, or lineWidth wide in MODE_EXACTLY), sliding
// between titles as the pager scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unlike the library, which blends the current and next colours by the scroll offset, this stub
 * paints only the current page's colour. Every mode other than MODE_EXACTLY spans the whole title,
 * and there is no x or y offset.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 2;

    private int mode;
    private float lineWidth, lineHeight, roundRadius;
    private List<Integer> colors = new ArrayList<>();
    private List<Rect> bounds = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
        lineWidth = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void setLineHeight(float lineHeight) {
        this.lineHeight = lineHeight;
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
    }

    public void setColors(Integer... colors) {
        this.colors = Arrays.asList(colors);
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        bounds = titleBounds;
    }

    private float left(Rect r) {
        return mode == MODE_EXACTLY ? r.centerX() - lineWidth / 2 : r.left;
    }

    private float right(Rect r) {
        return mode == MODE_EXACTLY ? r.centerX() + lineWidth / 2 : r.right;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (bounds.isEmpty()) return;
        Rect a = bounds.get(Math.max(0, Math.min(position, bounds.size() - 1)));
        Rect b = bounds.get(Math.max(0, Math.min(position + 1, bounds.size() - 1)));
        line.left = left(a) + (left(b) - left(a)) * positionOffset;
        line.right = right(a) + (right(b) - right(a)) * positionOffset;
        if (!colors.isEmpty()) paint.setColor(colors.get(Math.abs(position) % colors.size()));
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        line.top = getHeight() - lineHeight;
        line.bottom = getHeight();
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }
}

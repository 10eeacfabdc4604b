/*
 * Draws a battery gauge with one shared paint: an outline box, a fill bar proportional to level,
 * and a small nub on the right. onSizeChanged derives padding and half height from the view size,
 * so the geometry is zero until the view has been laid out. setLevel and setPaintColor only store
 * a value and call invalidate to trigger a redraw.
 */
package com.obletec.bplusc.reader.book;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BatteryView extends ImageView {

    private int height = 0, width = 0;
    private int initialLevel = -1;
    private int level = 0;

    private Paint paint = new Paint();
    private float padding = 0F;
    private float halfHeight = 0F;
    private float tipWidth = 1.8f;

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatteryView(Context context) {
        super(context);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setLevel(int level) {
        this.level = level;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = padding;
        // With width 100, padding is 10, so the outline runs from x 10 to 80 and the nub from 80
        // to 90.
        float right = width - padding * 2f;
        float top = height / 2f - halfHeight - 1;
        float bottom = height / 2f + halfHeight + 1;

        // top
        canvas.drawLine(left, top, right, top, paint);
        // bottom
        canvas.drawLine(left, bottom, right, bottom, paint);
        // left
        canvas.drawLine(left, top, left, bottom, paint);
        // right
        canvas.drawLine(right, top, right, bottom, paint);

        // Level is used as a percentage. Below 96 the fill starts tipWidth further in. Example
        // with left 11.8, right 80 and level 50: the fill runs from 12.8 to (80 - 11.8) / 100 * 50
        // + 11.8 - 1 = 44.9.
        left = level < 96 ? left + tipWidth : left;
        canvas.drawRect(left + 1, top + 2, (right - left) / 100f * level + left - 1, bottom - 1, paint);
        // The nub is inset vertically by 0.4 of halfHeight on each side, so it is shorter than the
        // outline.
        canvas.drawRect(right, top + 0.4f * halfHeight, right + padding, bottom - 0.4f * halfHeight, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.height = h;
        this.width = w;
        // Padding is a tenth of the width and halfHeight a third of the height, so the outline
        // spans about two thirds of the view height plus 2 px.
        this.padding = this.width / 10f;
        halfHeight = this.height / 3f;
    }
}

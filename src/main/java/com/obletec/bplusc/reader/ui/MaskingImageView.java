package com.obletec.bplusc.reader.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView for covers and splash pictures that dims what it shows while the night skin is on.
 */
public class MaskingImageView extends ImageView {
    /** Half-transparent black laid over the picture at night. */
    private static final int NIGHT_MASK = Color.argb(128, 0, 0, 0);

    public MaskingImageView(Context context) {
        super(context);
    }

    public MaskingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (SkinManager.isNightModeActive()) {
            canvas.drawColor(NIGHT_MASK);
        }
    }
}

// A plain stand-in for the DotProgressBar library view, not the real library: it draws a still
// row of dots centred in the view.
package com.github.silvestrpredko.dotprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DotProgressBar extends View {

    private static final int DOTS = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots sit 3 radii apart, so the row spans 8 radii; the radius fits both width and height.
        float radius = Math.min(getHeight() / 2f, getWidth() / (3f * DOTS - 1));
        float step = 3 * radius;
        float x = getWidth() / 2f - step * (DOTS - 1) / 2;
        for (int i = 0; i < DOTS; i++) {
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}

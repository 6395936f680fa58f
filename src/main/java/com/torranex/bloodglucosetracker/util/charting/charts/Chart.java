// A plain stand-in for a chart drawing library (a renderer): what both charts share.
package com.torranex.bloodglucosetracker.util.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torranex.bloodglucosetracker.util.charting.components.ComponentBase;
import com.torranex.bloodglucosetracker.util.charting.components.Legend;
import com.torranex.bloodglucosetracker.util.charting.data.ChartData;

/**
 * Base view for the line and pie charts. onDraw draws noDataText centred while isEmpty() is true,
 * and otherwise calls the subclass's drawData. Setters that change what is drawn call invalidate
 * so the view redraws.
 */
public abstract class Chart<T extends ChartData<?>> extends View {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected T data;
    /**
     * The legend and the description are only handed out for settings; onDraw here draws neither
     * of them.
     */
    private final Legend legend = new Legend();
    private final ComponentBase description = new ComponentBase();
    private String noDataText = "No chart data available.";

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public T getData() { return data; }

    public Legend getLegend() { return legend; }
    public ComponentBase getDescription() { return description; }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    /**
     * Draws the view at its current size into a new ARGB bitmap. The view must be laid out first,
     * because Bitmap.createBitmap rejects a width or height of 0.
     */
    public Bitmap getChartBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    /** True when there is nothing to draw. */
    protected abstract boolean isEmpty();

    protected abstract void drawData(Canvas canvas);

    @Override
    protected void onDraw(Canvas canvas) {
        if (isEmpty()) {
            drawCentredText(canvas, noDataText);
        } else {
            drawData(canvas);
        }
    }

    /** Draws the text's lines in black, centred on the view's centre. */
    protected void drawCentredText(Canvas canvas, String text) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.CENTER);
        // Scales 14 by the screen density, giving 14 dp in pixels, for example 28 px at density 2.
        paint.setTextSize(14 * getResources().getDisplayMetrics().density);
        String[] lines = text.split("\n");
        float lineHeight = paint.getFontSpacing();
        // Starts the block of lines half of (lines - 1) line heights above the middle. It then
        // shifts by -(ascent + descent) / 2 so that each line's glyphs, not its baseline, are
        // centred. For three lines at 20 px spacing, the first baseline starts 20 px above the
        // middle before that shift.
        float y = getHeight() / 2f - (lines.length - 1) * lineHeight / 2f - (paint.ascent() + paint.descent()) / 2f;
        for (String line : lines) {
            canvas.drawText(line, getWidth() / 2f, y, paint);
            y += lineHeight;
        }
    }
}

// A plain stand-in for a chart drawing library (a renderer): draws each data set as a polyline.
package com.torranex.bloodglucosetracker.util.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.torranex.bloodglucosetracker.util.charting.components.XAxis;
import com.torranex.bloodglucosetracker.util.charting.components.YAxis;
import com.torranex.bloodglucosetracker.util.charting.data.Entry;
import com.torranex.bloodglucosetracker.util.charting.data.LineData;
import com.torranex.bloodglucosetracker.util.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws every data set as a polyline in one shared frame. drawData first scans all entries for the
 * smallest and largest x and y. It then scales that range to the padded view and strokes each
 * set's path in the set's own colour and line width.
 */
public class LineChart extends Chart<LineData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    // Not drawn or acted on: only kept.
    private boolean touchEnabled, dragEnabled, scaleEnabled, scaleXEnabled, scaleYEnabled;
    /**
     * S only stores these two values; nothing here reads them.
     */
    private float sX, sY;
    private int gridBackgroundColor;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }
    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }
    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }
    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }
    public void setScaleXEnabled(boolean enabled) { scaleXEnabled = enabled; }
    public void setScaleYEnabled(boolean enabled) { scaleYEnabled = enabled; }

    public void S(float x, float y) {
        sX = x;
        sY = y;
    }

    // Takes no value; nothing here depends on it.
    public void B() { }

    public void setGridBackgroundColor(int color) { gridBackgroundColor = color; }

    /**
     * Empty when there is no data or when every set has no entries, so Chart shows the no-data
     * text instead of calling drawData with no range.
     */
    @Override
    protected boolean isEmpty() {
        if (data != null) {
            for (ILineDataSet set : data.getDataSets()) {
                if (!set.getEntries().isEmpty()) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void drawData(Canvas canvas) {
        // The bounds start at the extreme floats so the first entry sets each one.
        // -Float.MAX_VALUE is used because Float.MIN_VALUE is the smallest positive float.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        // A single x or y value spans nothing: scale by 1 then.
        float left = getPaddingLeft(), bottom = getHeight() - getPaddingBottom();
        // Maps the x range onto the inner width. For example, x from 0 to 10 on a 500 px view with
        // 50 px padding on each side gives 40 px per unit.
        float scaleX = (getWidth() - getPaddingRight() - left) / (maxX > minX ? maxX - minX : 1);
        float scaleY = (bottom - getPaddingTop()) / (maxY > minY ? maxY - minY : 1);
        paint.setStyle(Paint.Style.STROKE);
        for (ILineDataSet set : data.getDataSets()) {
            Path path = new Path();
            for (Entry e : set.getEntries()) {
                // The y axis is flipped because screen y grows downward: the lowest value lands on
                // the bottom padding edge and the highest on the top edge.
                float x = left + (e.getX() - minX) * scaleX, y = bottom - (e.getY() - minY) * scaleY;
                // A set's first entry starts its path and later entries extend it. A set with a
                // single entry only moves, so nothing is drawn for it.
                if (path.isEmpty()) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(path, paint);
        }
    }
}

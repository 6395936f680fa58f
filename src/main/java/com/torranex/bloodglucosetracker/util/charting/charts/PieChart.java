// A plain stand-in for a chart drawing library (a renderer): draws one slice per entry.
package com.torranex.bloodglucosetracker.util.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torranex.bloodglucosetracker.util.charting.data.ChartData;
import com.torranex.bloodglucosetracker.util.charting.data.PieEntry;
import com.torranex.bloodglucosetracker.util.charting.highlight.Highlight;
import com.torranex.bloodglucosetracker.util.charting.interfaces.datasets.IPieDataSet;
import com.torranex.bloodglucosetracker.util.charting.listener.OnChartValueSelectedListener;

import java.util.List;

// Geometry: centre (width/2, height/2), radius 0.4*min(width, height); slices start at 0 degrees (3 o'clock) and follow clockwise in entry order, each 360*value/total degrees.
public class PieChart extends Chart<ChartData<IPieDataSet>> {
    private String centerText = "";
    private boolean drawSliceText;
    private OnChartValueSelectedListener listener;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Clears the data. */
    public void clear() {
        // With the data set to null, isEmpty is true. The no-data text is then drawn, and any lift
        // of a finger reports that nothing was selected.
        data = null;
        invalidate();
    }

    // Slice texts are not drawn: only kept.
    public void setDrawSliceText(boolean draw) { drawSliceText = draw; }

    public void setCenterText(String text) {
        centerText = text;
        invalidate();
    }

    public String getCenterText() { return centerText; }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    private List<PieEntry> entries() {
        // Only the first data set is used, so the data must hold at least one set.
        return data.getDataSets().get(0).getEntries();
    }

    private float total() {
        float total = 0;
        for (PieEntry e : entries()) {
            total += e.getY();
        }
        return total;
    }

    private float radius() {
        return 0.4f * Math.min(getWidth(), getHeight());
    }

    @Override
    protected boolean isEmpty() {
        // A total of zero or less counts as empty. This also keeps drawData and onTouchEvent from
        // dividing by that total.
        return data == null || total() <= 0;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius(), total = total(), start = 0;
        List<Integer> colors = data.getDataSets().get(0).getColors();
        List<PieEntry> entries = entries();
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < entries.size(); i++) {
            // Each slice gets its share of 360 degrees, so values 1, 1 and 2 give sweeps of 90, 90
            // and 180.
            float sweep = 360f * entries.get(i).getY() / total;
            // Colours repeat when there are fewer colours than entries; with two colours, entry 3
            // uses colour 1.
            paint.setColor(colors.get(i % colors.size()));
            canvas.drawArc(cx - r, cy - r, cx + r, cy + r, start, sweep, true, paint);
            start += sweep;
        }
        // The centre text is drawn last so it lies over the slices.
        drawCentredText(canvas, centerText);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finger lift is acted on. Returning true for every event, including the press,
        // keeps the gesture coming to this view so that the lift arrives.
        if (event.getAction() == MotionEvent.ACTION_UP && listener != null) {
            float dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f, r = radius();
            // A lift outside the circle, or with no data, falls through to onNothingSelected.
            if (!isEmpty() && dx * dx + dy * dy <= r * r) {
                // Screen y points down, so this angle grows clockwise from 3 o'clock as the slices do.
                float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
                // atan2 returns -180 to 180 degrees. Adding 360 to negative angles gives 0 to 360
                // to match the slice starts, so -90 (12 o'clock) becomes 270.
                if (angle < 0) {
                    angle += 360;
                }
                float total = total(), start = 0;
                List<PieEntry> entries = entries();
                for (int i = 0; i < entries.size(); i++) {
                    PieEntry e = entries.get(i);
                    // start becomes the end angle of slice i, and the first slice whose end passes
                    // the touch angle holds the touch. With values 1, 1 and 2, an angle of 100
                    // passes slice 0 (ending at 90) and lands in slice 1 (ending at 180).
                    start += 360f * e.getY() / total;
                    if (angle < start) {
                        listener.onValueSelected(e, new Highlight(i, e.getY()));
                        return true;
                    }
                }
            }
            // Reached for a lift outside the pie, with no data, or when the loop matches no slice.
            listener.onNothingSelected();
        }
        return true;
    }
}

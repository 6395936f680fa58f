/*
 * A line series of Entry points plus its style. Only color and line width are exposed through
 * ILineDataSet; the circle, value and mode settings are stored by setters that have no getters.
 */
package com.torranex.bloodglucosetracker.util.charting.data;

import com.torranex.bloodglucosetracker.util.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    /**
     * Two curve styles; mode stays null until setMode is called.
     */
    public enum Mode { CUBIC_BEZIER, HORIZONTAL_BEZIER }

    /**
     * Color and width are 0 until set, and getColor and getLineWidth return them unchanged.
     */
    private int color;
    private float lineWidth;
    // Not drawn (the chart draws plain polylines): only kept.
    private int circleColor, circleHoleColor;
    private float circleRadius, circleHoleRadius;
    /**
     * Both flags are false until set.
     */
    private boolean drawCircleHole, drawValues;
    private Mode mode;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    @Override
    public int getColor() { return color; }
    @Override
    public float getLineWidth() { return lineWidth; }
    public void setColor(int color) { this.color = color; }
    public void setLineWidth(float width) { lineWidth = width; }
    public void setCircleColor(int color) { circleColor = color; }
    public void setCircleHoleColor(int color) { circleHoleColor = color; }
    public void setCircleRadius(float radius) { circleRadius = radius; }
    public void setCircleHoleRadius(float radius) { circleHoleRadius = radius; }
    public void setDrawCircleHole(boolean draw) { drawCircleHole = draw; }
    public void setDrawValues(boolean draw) { drawValues = draw; }
    public void setMode(Mode mode) { this.mode = mode; }
}

package com.torranex.bloodglucosetracker.util.charting.data;

import com.torranex.bloodglucosetracker.util.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public enum Mode { CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private int color;
    private float lineWidth;
    // Not drawn (the chart draws plain polylines): only kept.
    private int circleColor, circleHoleColor;
    private float circleRadius, circleHoleRadius;
    private boolean x0, k0;
    private Mode mode;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    @Override
    public int getColor() { return color; }
    @Override
    public float getLineWidth() { return lineWidth; }
    public void I0(int color) { this.color = color; }
    public void R0(float width) { lineWidth = width; }
    public void T0(int color) { circleColor = color; }
    public void U0(int color) { circleHoleColor = color; }
    public void W0(float radius) { circleRadius = radius; }
    public void V0(float radius) { circleHoleRadius = radius; }
    public void X0(boolean value) { x0 = value; }
    public void K0(boolean value) { k0 = value; }
    public void Y0(Mode mode) { this.mode = mode; }
}

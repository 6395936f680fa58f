package com.torranex.bloodglucosetracker.util.charting.components;

// The chart draws no axis: the values are only kept.
public class YAxis extends ComponentBase {
    private float axisMinimum;
    private float[] gridDash;
    private boolean drawZeroLine, drawLimitLinesBehindData;

    // The chart draws no limit lines, so there are none to remove.
    public void removeAllLimitLines() { }

    public void setAxisMinimum(float minimum) { axisMinimum = minimum; }
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) { gridDash = new float[] { lineLength, spaceLength, phase }; }
    public void setDrawZeroLine(boolean draw) { drawZeroLine = draw; }
    public void setDrawLimitLinesBehindData(boolean behind) { drawLimitLinesBehindData = behind; }
}

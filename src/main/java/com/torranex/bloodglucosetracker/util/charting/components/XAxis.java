/*
 * Keeps x-axis settings on top of ComponentBase: each setter writes one private field, and no
 * getter exists for any of them.
 */
package com.torranex.bloodglucosetracker.util.charting.components;

import com.torranex.bloodglucosetracker.util.charting.formatter.ValueFormatter;

// The chart draws no axis: the values are only kept.
public class XAxis extends ComponentBase {
    /**
     * Only two positions exist; position stays null until setPosition is called.
     */
    public enum XAxisPosition { TOP_INSIDE, BOTTOM }

    private XAxisPosition position;
    private boolean drawAxisLine, drawGridLines, centerAxisLabels, avoidFirstLastClipping;
    private float granularity;
    /**
     * Held by reference, so changes made later to the same formatter object are what this field
     * sees.
     */
    private ValueFormatter formatter;

    public void setPosition(XAxisPosition position) { this.position = position; }
    public void setDrawAxisLine(boolean draw) { drawAxisLine = draw; }
    public void setDrawGridLines(boolean draw) { drawGridLines = draw; }
    public void setCenterAxisLabels(boolean center) { centerAxisLabels = center; }
    public void setAvoidFirstLastClipping(boolean avoid) { avoidFirstLastClipping = avoid; }
    public void setGranularity(float granularity) { this.granularity = granularity; }
    public void setValueFormatter(ValueFormatter formatter) { this.formatter = formatter; }
}

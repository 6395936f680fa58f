package com.torranex.bloodglucosetracker.util.charting.components;

import com.torranex.bloodglucosetracker.util.charting.formatter.ValueFormatter;

// The chart draws no axis: the values are only kept.
public class XAxis extends ComponentBase {
    public enum XAxisPosition { TOP_INSIDE, BOTTOM }

    private XAxisPosition position;
    private boolean j, k, flagI, t;
    private float m;
    private ValueFormatter formatter;

    public void U(XAxisPosition position) { this.position = position; }
    public void J(boolean value) { j = value; }
    public void K(boolean value) { k = value; }
    public void I(boolean value) { flagI = value; }
    public void T(boolean value) { t = value; }
    public void M(float value) { m = value; }
    public void P(ValueFormatter formatter) { this.formatter = formatter; }
}

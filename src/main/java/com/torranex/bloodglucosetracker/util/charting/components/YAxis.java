package com.torranex.bloodglucosetracker.util.charting.components;

// The chart draws no axis: the values are only kept.
public class YAxis extends ComponentBase {
    private float g;
    private float[] k;
    private boolean f0, l;

    // Takes no value; nothing here depends on it.
    public void F() { }

    public void G(float value) { g = value; }
    public void k(float a, float b, float c) { k = new float[] { a, b, c }; }
    public void f0(boolean value) { f0 = value; }
    public void L(boolean value) { l = value; }
}

package com.torranex.bloodglucosetracker.util.charting.components;

// The chart draws no legend: the values are only kept.
public class Legend extends ComponentBase {
    public enum LegendForm { CIRCLE }
    public enum LegendVerticalAlignment { BOTTOM }
    public enum LegendHorizontalAlignment { CENTER }
    public enum LegendOrientation { HORIZONTAL }

    private LegendForm form;
    private float j, o, p;
    private boolean n, flagG;
    private LegendVerticalAlignment verticalAlignment;
    private LegendHorizontalAlignment horizontalAlignment;
    private LegendOrientation orientation;

    public void I(LegendForm form) { this.form = form; }
    public void J(float value) { j = value; }
    public void O(float value) { o = value; }
    public void P(float value) { p = value; }
    public void N(boolean value) { n = value; }
    public void G(boolean value) { flagG = value; }
    public void M(LegendVerticalAlignment alignment) { verticalAlignment = alignment; }
    public void K(LegendHorizontalAlignment alignment) { horizontalAlignment = alignment; }
    public void L(LegendOrientation orientation) { this.orientation = orientation; }
}

/*
 * Stores the legend settings a caller picks, on top of ComponentBase: each setter writes one
 * private field, and no getter exists for any of them. Each of the four nested enums has a single
 * constant, so the form, both alignments and the orientation can only be set to that constant or
 * to null.
 */
package com.torranex.bloodglucosetracker.util.charting.components;

// The chart draws no legend: the values are only kept.
public class Legend extends ComponentBase {
    public enum LegendForm { CIRCLE }
    public enum LegendVerticalAlignment { BOTTOM }
    public enum LegendHorizontalAlignment { CENTER }
    public enum LegendOrientation { HORIZONTAL }

    private LegendForm form;
    /**
     * All three sizes stay 0 until their setter runs; no range is checked, so a negative value is
     * stored as given.
     */
    private float formSize, xEntrySpace, yEntrySpace;
    private boolean wordWrapEnabled, drawInside;
    private LegendVerticalAlignment verticalAlignment;
    private LegendHorizontalAlignment horizontalAlignment;
    private LegendOrientation orientation;

    public void setForm(LegendForm form) { this.form = form; }
    public void setFormSize(float size) { formSize = size; }
    public void setXEntrySpace(float space) { xEntrySpace = space; }
    public void setYEntrySpace(float space) { yEntrySpace = space; }
    public void setWordWrapEnabled(boolean enabled) { wordWrapEnabled = enabled; }
    public void setDrawInside(boolean inside) { drawInside = inside; }
    public void setVerticalAlignment(LegendVerticalAlignment alignment) { verticalAlignment = alignment; }
    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) { horizontalAlignment = alignment; }
    public void setOrientation(LegendOrientation orientation) { this.orientation = orientation; }
}

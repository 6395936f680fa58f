package com.torranex.bloodglucosetracker.util.charting.components;

/** Settings shared by the axes, the legend and the description. */
public class ComponentBase {
    private boolean enabled = true;
    private int textColor;
    private float textSize;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void setTextColor(int textColor) { this.textColor = textColor; }
    public void setTextSize(float textSize) { this.textSize = textSize; }
}

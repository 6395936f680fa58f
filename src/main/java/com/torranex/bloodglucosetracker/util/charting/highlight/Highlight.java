package com.torranex.bloodglucosetracker.util.charting.highlight;

/** A selected entry: x is its index in the data set, y its value. */
public class Highlight {
    public final float x;
    public final float y;

    public Highlight(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

/*
 * Labelled slice: the value is kept as y, and x is always 0.
 */
package com.torranex.bloodglucosetracker.util.charting.data;

public class PieEntry extends Entry {
    private final String label;

    public PieEntry(float value, String label) {
        super(0, value);
        this.label = label;
    }

    public String getLabel() { return label; }
}

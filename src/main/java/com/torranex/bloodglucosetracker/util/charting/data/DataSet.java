package com.torranex.bloodglucosetracker.util.charting.data;

import com.torranex.bloodglucosetracker.util.charting.formatter.ValueFormatter;

import java.util.List;

/** What line and pie data sets share. Value texts are not drawn: their settings are only kept. */
public class DataSet<T extends Entry> {
    private final List<T> entries;
    private final String label;
    private int valueTextColor;
    private float valueTextSize;
    private ValueFormatter valueFormatter;

    public DataSet(List<T> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<T> getEntries() { return entries; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public void setValueTextSize(float size) { valueTextSize = size; }
    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }
}

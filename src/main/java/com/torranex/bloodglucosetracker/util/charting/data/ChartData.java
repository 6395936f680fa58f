package com.torranex.bloodglucosetracker.util.charting.data;

import com.torranex.bloodglucosetracker.util.charting.formatter.ValueFormatter;

import java.util.List;

/** The data sets of a chart. Value texts are not drawn: their settings are only kept. */
public class ChartData<T> {
    private final List<T> dataSets;
    private float valueTextSize;
    private int valueTextColor;
    private ValueFormatter valueFormatter;

    public ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
    }

    public List<T> getDataSets() { return dataSets; }
    public void setValueTextSize(float size) { valueTextSize = size; }
    public void setValueTextColor(int color) { valueTextColor = color; }
    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }
}

/*
 * Pie chart data with exactly one data set, wrapped in an immutable one-element list.
 */
package com.torranex.bloodglucosetracker.util.charting.data;

import com.torranex.bloodglucosetracker.util.charting.interfaces.datasets.IPieDataSet;

import java.util.Collections;

public class PieData extends ChartData<IPieDataSet> {
    public PieData(PieDataSet dataSet) {
        super(Collections.<IPieDataSet>singletonList(dataSet));
    }
}

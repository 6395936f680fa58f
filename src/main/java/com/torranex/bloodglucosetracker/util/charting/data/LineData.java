/*
 * Line chart data: hands its list of line data sets to ChartData, which keeps that same list.
 */
package com.torranex.bloodglucosetracker.util.charting.data;

import com.torranex.bloodglucosetracker.util.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineData extends ChartData<ILineDataSet> {
    public LineData(List<ILineDataSet> dataSets) {
        super(dataSets);
    }
}

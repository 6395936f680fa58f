/*
 * What a line series exposes for drawing: its points, color and line width.
 */
package com.torranex.bloodglucosetracker.util.charting.interfaces.datasets;

import com.torranex.bloodglucosetracker.util.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {
    List<Entry> getEntries();

    int getColor();

    float getLineWidth();
}

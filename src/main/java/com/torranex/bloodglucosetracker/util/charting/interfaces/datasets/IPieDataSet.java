/*
 * What a pie series exposes: its slices and the colors for them.
 */
package com.torranex.bloodglucosetracker.util.charting.interfaces.datasets;

import com.torranex.bloodglucosetracker.util.charting.data.PieEntry;

import java.util.List;

public interface IPieDataSet {
    List<PieEntry> getEntries();

    List<Integer> getColors();
}

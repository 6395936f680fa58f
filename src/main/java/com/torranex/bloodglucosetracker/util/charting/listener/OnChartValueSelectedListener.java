/*
 * Selection callback: one method gets the chosen entry and its highlight, the other a cleared
 * selection.
 */
package com.torranex.bloodglucosetracker.util.charting.listener;

import com.torranex.bloodglucosetracker.util.charting.data.Entry;
import com.torranex.bloodglucosetracker.util.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}

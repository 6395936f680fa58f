package com.torranex.bloodglucosetracker.util;

/**
 * Told when the stored records have changed.
 */
public interface RecordsCallback {
    void onDataChanged();
}

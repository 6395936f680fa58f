/*
 * Turns one chart value into display text; subclasses choose the format.
 */
package com.torranex.bloodglucosetracker.util.charting.formatter;

public abstract class ValueFormatter {
    public abstract String getFormattedValue(float value);
}

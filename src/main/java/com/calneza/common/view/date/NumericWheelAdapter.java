/*
 * Turns a wheel index into a number by adding it to minValue, so index 0 shows the minimum and the
 * last index shows the maximum.
 */
package com.calneza.common.view.date;

import com.calneza.common.view.wheel.WheelAdapter;

/**
 * The whole numbers from min to max, each written with the given format ("%02d") or plainly.
 */
public class NumericWheelAdapter implements WheelAdapter {
    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive at both ends: 1 to 12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // With min 1 and format "%02d", index 8 gives the value 9, shown as "09".
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getMaximumLength() {
        // Only the two ends are measured: 0 to 59 with "%02d" gives 2, and plain 1 to 12 gives
        // max(1, 2) = 2.
        return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
    }
}

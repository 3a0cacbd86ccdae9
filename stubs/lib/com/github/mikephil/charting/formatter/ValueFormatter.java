// Stands in for MPAndroidChart (not served here): keeps the data and settings it is given; draws nothing.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public abstract class ValueFormatter {
    public String getAxisLabel(float value, AxisBase axis) {
        return String.valueOf(value);
    }
}

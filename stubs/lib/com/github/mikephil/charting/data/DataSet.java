// Stands in for MPAndroidChart (not served here): keeps the data and settings it is given; draws nothing.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The default colour here is gray, not MPAndroidChart's light blue, and setColor leaves an
 * immutable list, unlike the library's ArrayList.
 */
public abstract class DataSet<T extends Entry> {
    private final List<T> entries;
    private final String label;
    private List<Integer> colors = Collections.singletonList(Color.GRAY);
    private boolean drawValues = true;
    private float valueTextSize = 17f;

    public DataSet(List<T> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public T getEntryForIndex(int index) {
        return entries.get(index);
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return colors.get(0);
    }

    public void setColor(int color) {
        colors = Collections.singletonList(color);
    }

    public List<Integer> getColors() {
        return colors;
    }

    public void setColors(List<Integer> colors) {
        this.colors = new ArrayList<>(colors);
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }
}

// Stands in for MPAndroidChart (not served here): keeps the data and settings it is given; draws nothing.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

/**
 * Holds line styling only; setCubicIntensity stores any value as given, whereas MPAndroidChart
 * clamps the intensity to between 0.05 and 1.
 */
public class LineDataSet extends DataSet<Entry> implements ILineDataSet {
    public enum Mode { LINEAR, CUBIC_BEZIER }

    private Mode mode = Mode.LINEAR;
    private float cubicIntensity = 0.2f;
    private int fillAlpha = 85;
    private boolean drawHorizontalHighlight = true;
    private boolean drawVerticalHighlight = true;
    private boolean drawCircles = true;
    private boolean drawFilled;
    private Drawable fillDrawable;

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public float getCubicIntensity() {
        return cubicIntensity;
    }

    public void setCubicIntensity(float intensity) {
        cubicIntensity = intensity;
    }

    public int getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(int alpha) {
        fillAlpha = alpha;
    }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) {
        drawHorizontalHighlight = enabled;
    }

    public void setDrawVerticalHighlightIndicator(boolean enabled) {
        drawVerticalHighlight = enabled;
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public void setDrawFilled(boolean enabled) {
        drawFilled = enabled;
    }

    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }
}

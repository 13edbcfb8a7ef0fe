/*
 * Stand-in for AChartEngine's org.achartengine.renderer.XYMultipleSeriesRenderer (not served by a
 * registry): the axes, labels and per-series renderers of a chart. Zoom, pan and rounding settings
 * are accepted; the stand-in's chart never zooms or pans.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * Setters for the legend, y axis alignment, x label count, label alignment, rounding and
 * antialiasing store nothing, so these AChartEngine options have no effect here; setYLabelsColor
 * ignores its axis.
 */
public class XYMultipleSeriesRenderer {
    public final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
    public final TreeMap<Double, String> xTextLabels = new TreeMap<Double, String>();
    public boolean showGridX;
    public boolean showLabels = true;
    public float labelsTextSize = 10;
    public int xLabelsColor = Color.DKGRAY;
    public int yLabelsColor = Color.DKGRAY;
    public double xMin, xMax = 1, yMin, yMax = 1;
    public int yLabels = 5;
    public double barSpacing;
    public boolean applyBackgroundColor;
    public int backgroundColor = Color.WHITE;
    public int selectableBuffer = 15;

    public void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public void setShowGridX(boolean show) {
        showGridX = show;
    }

    public void setShowLegend(boolean show) {
    }

    public void setShowLabels(boolean show) {
        showLabels = show;
    }

    public void setLabelsTextSize(float size) {
        labelsTextSize = size;
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    public void setYLabelsColor(int axis, int color) {
        yLabelsColor = color;
    }

    public void setYAxisAlign(Paint.Align align, int axis) {
    }

    public void setXAxisMin(double min) {
        xMin = min;
    }

    public void setXAxisMax(double max) {
        xMax = max;
    }

    public void setYAxisMin(double min) {
        yMin = min;
    }

    public void setYAxisMax(double max) {
        yMax = max;
    }

    public void setXRoundedLabels(boolean rounded) {
    }

    public void setZoomButtonsVisible(boolean visible) {
    }

    public void setZoomEnabled(boolean enabled) {
    }

    public void setZoomEnabled(boolean x, boolean y) {
    }

    public void setExternalZoomEnabled(boolean enabled) {
    }

    public void setAntialiasing(boolean antialiasing) {
    }

    public void setApplyBackgroundColor(boolean apply) {
        applyBackgroundColor = apply;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setXLabels(int count) {
    }

    public void setYLabels(int count) {
        yLabels = count;
    }

    public void setXLabelsAlign(Paint.Align align) {
    }

    public void setYLabelsAlign(Paint.Align align) {
    }

    public void setPanEnabled(boolean enabled) {
    }

    public void setPanEnabled(boolean x, boolean y) {
    }

    public void setBarSpacing(double spacing) {
        barSpacing = spacing;
    }

    public void setClickEnabled(boolean enabled) {
    }

    public void setSelectableBuffer(int buffer) {
        selectableBuffer = buffer;
    }

    /** Drawing access for the stand-in's chart view. */
    public XYSeriesRenderer getSeriesRendererAt(int index) {
        // An index with no renderer gets a fresh default renderer instead of the
        // IndexOutOfBoundsException that AChartEngine's list lookup raises.
        return index < renderers.size() ? renderers.get(index) : new XYSeriesRenderer();
    }
}

/*
 * Stand-in for AChartEngine's org.achartengine.renderer.XYSeriesRenderer (not served by a
 * registry): how one series is drawn (colour, line width, points, annotations).
 */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

/**
 * Holds how one series is drawn in public fields with setters only; unlike AChartEngine, it has no
 * SimpleSeriesRenderer superclass and no getters.
 */
public class XYSeriesRenderer {
    public int color = Color.BLUE;
    public int annotationsColor = Color.DKGRAY;
    public float annotationsTextSize = 12;
    public boolean displayChartValues;
    public boolean fillPoints;
    public float lineWidth = 1;
    public float pointStrokeWidth = 1;
    public PointStyle pointStyle;

    public void setColor(int color) {
        this.color = color;
    }

    public void setAnnotationsColor(int color) {
        this.annotationsColor = color;
    }

    public void setAnnotationsTextSize(float size) {
        this.annotationsTextSize = size;
    }

    public void setDisplayChartValues(boolean display) {
        this.displayChartValues = display;
    }

    public void setFillPoints(boolean fill) {
        this.fillPoints = fill;
    }

    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public void setPointStrokeWidth(float width) {
        this.pointStrokeWidth = width;
    }

    public void setPointStyle(PointStyle style) {
        this.pointStyle = style;
    }
}

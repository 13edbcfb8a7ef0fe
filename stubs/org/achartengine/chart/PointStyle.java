/*
 * Stand-in for AChartEngine's org.achartengine.chart.PointStyle (the chart library is not served
 * by a registry): the point shapes that the app's charts ask for.
 */
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}

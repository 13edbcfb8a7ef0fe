/*
 * Stand-in for AChartEngine's org.achartengine.model.XYSeries (not served by a registry): a titled
 * list of (x, y) points with optional text annotations.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps points and annotations in the order they were added, equal x values included, unlike
 * AChartEngine's series, which keeps its points sorted by x.
 */
public class XYSeries {
    private final String title;
    final List<double[]> points = new ArrayList<double[]>();
    final List<Object[]> annotations = new ArrayList<Object[]>();

    public XYSeries(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void add(double x, double y) {
        points.add(new double[]{x, y});
    }

    public void addAnnotation(String text, double x, double y) {
        annotations.add(new Object[]{text, x, y});
    }

    public int getItemCount() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }

    public int getAnnotationCount() {
        return annotations.size();
    }

    public String getAnnotationAt(int index) {
        return (String) annotations.get(index)[0];
    }

    public double getAnnotationX(int index) {
        return (Double) annotations.get(index)[1];
    }

    public double getAnnotationY(int index) {
        return (Double) annotations.get(index)[2];
    }
}

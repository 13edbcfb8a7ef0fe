/*
 * Stand-in for AChartEngine's org.achartengine.GraphicalView (not served by a registry): draws a
 * combined chart plainly (bars, lines with points, annotations, x text labels, y scale) and tells
 * which point a tap was nearest to. It does not zoom or pan.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.CombinedXYChart;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

/**
 * Draws the dataset onto a plot area that starts three label heights from the left and ends two
 * label heights above the bottom, mapping the renderer's fixed axis ranges straight onto pixels;
 * unlike AChartEngine's view, it draws no legend and ignores drags and pinches, so the chart never
 * zooms or pans.
 */
public class GraphicalView extends View {

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final CombinedXYChart.XYCombinedChartDef[] types;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX = -1, touchY = -1;

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
            CombinedXYChart.XYCombinedChartDef[] types) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.types = types;
    }

    private float left() {
        return renderer.labelsTextSize * 3;
    }

    private float bottom() {
        return getHeight() - renderer.labelsTextSize * 2;
    }

    private float toScreenX(double x) {
        double range = renderer.xMax - renderer.xMin;
        return (float) (left() + (x - renderer.xMin) / (range == 0 ? 1 : range) * (getWidth() - left()));
    }

    private float toScreenY(double y) {
        double range = renderer.yMax - renderer.yMin;
        return (float) (bottom() - (y - renderer.yMin) / (range == 0 ? 1 : range) * (bottom() - renderer.labelsTextSize));
    }

    private String typeOf(int seriesIndex) {
        for (CombinedXYChart.XYCombinedChartDef def : types) {
            for (int index : def.getSeriesIndex()) {
                if (index == seriesIndex) {
                    return def.getType();
                }
            }
        }
        return "Line";
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (renderer.applyBackgroundColor) {
            canvas.drawColor(renderer.backgroundColor);
        }
        paint.setTextSize(renderer.labelsTextSize);
        paint.setStrokeWidth(1);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left(), bottom(), getWidth(), bottom(), paint);
        canvas.drawLine(left(), 0, left(), bottom(), paint);
        if (renderer.showLabels) {
            paint.setColor(renderer.yLabelsColor);
            paint.setTextAlign(Paint.Align.LEFT);
            int steps = Math.max(1, renderer.yLabels);
            for (int i = 0; i <= steps; i++) {
                double y = renderer.yMin + (renderer.yMax - renderer.yMin) * i / steps;
                canvas.drawText(String.valueOf(Math.round(y)), 0, toScreenY(y), paint);
                if (renderer.showGridX) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(left(), toScreenY(y), getWidth(), toScreenY(y), paint);
                    paint.setColor(renderer.yLabelsColor);
                }
            }
            paint.setColor(renderer.xLabelsColor);
            paint.setTextAlign(Paint.Align.CENTER);
            for (Map.Entry<Double, String> label : renderer.xTextLabels.entrySet()) {
                canvas.drawText(label.getValue(), toScreenX(label.getKey()), getHeight() - renderer.labelsTextSize / 2, paint);
            }
        }
        float barWidth = (toScreenX(1) - toScreenX(0)) / (float) (1 + renderer.barSpacing);
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            XYSeriesRenderer r = renderer.getSeriesRendererAt(s);
            paint.setColor(r.color);
            paint.setStrokeWidth(r.lineWidth);
            boolean bar = "Bar".equals(typeOf(s));
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = toScreenX(series.getX(i));
                float y = toScreenY(series.getY(i));
                if (bar) {
                    canvas.drawRect(x - barWidth / 2, y, x + barWidth / 2, bottom(), paint);
                } else {
                    if (i > 0) {
                        canvas.drawLine(toScreenX(series.getX(i - 1)), toScreenY(series.getY(i - 1)), x, y, paint);
                    }
                    if (r.pointStyle != null) {
                        paint.setStyle(r.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
                        canvas.drawCircle(x, y, r.pointStrokeWidth, paint);
                        paint.setStyle(Paint.Style.FILL);
                    }
                }
            }
            paint.setColor(r.annotationsColor);
            paint.setTextSize(r.annotationsTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < series.getAnnotationCount(); i++) {
                canvas.drawText(series.getAnnotationAt(i), toScreenX(series.getAnnotationX(i)),
                        toScreenY(series.getAnnotationY(i)) - r.annotationsTextSize / 2, paint);
            }
            paint.setTextSize(renderer.labelsTextSize);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    /** The point whose x lies nearest the last tap, within the renderer's selectable buffer. */
    public SeriesSelection getCurrentSeriesAndPoint() {
        SeriesSelection best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            for (int i = 0; i < series.getItemCount(); i++) {
                float distance = Math.abs(toScreenX(series.getX(i)) - touchX);
                // Only the horizontal distance counts and touchY is never read, unlike
                // AChartEngine, which selects a point only when the tap lies within the buffer
                // around it in both directions.
                if (distance <= renderer.selectableBuffer && distance < bestDistance) {
                    bestDistance = distance;
                    best = new SeriesSelection(s, i, series.getX(i), series.getY(i));
                }
            }
        }
        return best;
    }
}

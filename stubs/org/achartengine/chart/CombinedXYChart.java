/*
 * Stand-in for AChartEngine's org.achartengine.chart.CombinedXYChart (not served by a registry):
 * only the definition of which series a combined chart draws as "Bar" and which as "Line".
 */
package org.achartengine.chart;

public class CombinedXYChart {

    public static class XYCombinedChartDef {
        private final String type;
        private final int[] seriesIndex;

        public XYCombinedChartDef(String type, int... seriesIndex) {
            this.type = type;
            this.seriesIndex = seriesIndex;
        }

        public String getType() {
            return type;
        }

        public int[] getSeriesIndex() {
            return seriesIndex;
        }
    }
}

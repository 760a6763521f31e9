// Stand-in for the bar chart type of an outside chart library (package com.roguewave.chart.v2_0),
// which is not available: draws one group of plain bars per column, one bar per row.
package com.roguewave.chart.v2_0;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class MultiColumnBarChart extends ChartBuilder {

    public MultiColumnBarChart() {
    }

    void draw(Graphics g, Rectangle area, DataAdaptor data, double low, double high,
              double basePad, Color color) {
        int cols = data.getColumnCount();
        int rows = data.getRowCount();
        if (cols == 0 || rows == 0)
            return;
        int slot = area.width / cols;
        // basePad is the part of each column slot left empty between the groups.
        double pad = (basePad < 0.0 || basePad >= 1.0) ? 0.0 : basePad;
        int groupWidth = (int) (slot * (1.0 - pad));
        int barWidth = Math.max(1, groupWidth / rows);
        int base = yOf(area, Math.max(low, 0.0), low, high);
        for (int col = 0; col < cols; col++) {
            int x = area.x + col * slot + (slot - groupWidth) / 2;
            for (int row = 0; row < rows; row++) {
                int y = yOf(area, data.getValue(row, col), low, high);
                g.setColor(colorOf(row, color));
                g.fillRect(x + row * barWidth, Math.min(y, base), barWidth, Math.abs(base - y));
            }
        }
    }
}

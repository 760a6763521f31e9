// Stand-in for the line chart type of an outside chart library (package com.roguewave.chart.v2_0),
// which is not available: draws each row of the data as a plain polyline.
package com.roguewave.chart.v2_0;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class LineChart extends ChartBuilder {

    public LineChart() {
    }

    void draw(Graphics g, Rectangle area, DataAdaptor data, double low, double high,
              double basePad, Color color) {
        int cols = data.getColumnCount();
        if (cols == 0)
            return;
        // Points are spread evenly; a single point sits in the middle.
        int step = (cols > 1) ? area.width / (cols - 1) : 0;
        int x0 = (cols > 1) ? area.x : area.x + area.width / 2;
        for (int row = 0; row < data.getRowCount(); row++) {
            g.setColor(colorOf(row, color));
            int px = -1, py = -1;
            for (int col = 0; col < cols; col++) {
                int x = x0 + col * step;
                int y = yOf(area, data.getValue(row, col), low, high);
                if (px >= 0)
                    g.drawLine(px, py, x, y);
                g.fillRect(x - 2, y - 2, 4, 4);
                px = x;
                py = y;
            }
        }
    }
}

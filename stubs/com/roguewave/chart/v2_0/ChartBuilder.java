// Stand-in for the chart type base of an outside chart library (package com.roguewave.chart.v2_0),
// which is not available. LineChart and MultiColumnBarChart extend it; Chart hands it the data
// and the drawing area.
package com.roguewave.chart.v2_0;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Draws the rows of a DataAdaptor into a plot area. Values are mapped linearly from the range
 * low..high onto the height of the area, and clipped to it.
 */
public abstract class ChartBuilder {
    /** Series colours, used in row order. */
    static final Color[] COLORS = {
        Color.blue, Color.red, new Color(0, 128, 0), Color.magenta, Color.orange,
        Color.cyan, Color.darkGray, Color.pink
    };

    /** Draws the rows; a non-null color draws every row in it (the depth shadow). */
    abstract void draw(Graphics g, Rectangle area, DataAdaptor data, double low, double high,
                       double basePad, Color color);

    static Color colorOf(int row, Color color) {
        return (color != null) ? color : COLORS[row % COLORS.length];
    }

    /** y of the value in the area, clipped to it. */
    static int yOf(Rectangle area, double value, double low, double high) {
        if (high <= low)
            return area.y + area.height;
        double f = (value - low) / (high - low);
        if (f < 0.0)
            f = 0.0;
        if (f > 1.0)
            f = 1.0;
        return area.y + area.height - (int) Math.round(f * area.height);
    }
}

// Stand-in for the empty background of an outside chart library (package
// com.roguewave.chart.v2_0.graphics), which is not available. As a chart background it draws
// nothing, so the chart's container shows through.
package com.roguewave.chart.v2_0.graphics;

import java.awt.Graphics;
import java.awt.Rectangle;

public class NullDrawable {

    public NullDrawable() {
    }

    /** Draws nothing. */
    public void draw(Graphics g, Rectangle area) {
    }
}

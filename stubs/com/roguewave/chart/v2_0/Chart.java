// Stand-in for the chart component of an outside chart library (package com.roguewave.chart.v2_0),
// which is not available. It has only the members that the program calls and draws the rows of
// its DataAdaptor plainly: a value scale on the left and the rows drawn by the chart type
// (LineChart or MultiColumnBarChart). View mode 0 is flat; other view modes add a plain depth
// shadow of chartHeight pixels.
package com.roguewave.chart.v2_0;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import com.roguewave.chart.v2_0.graphics.NullDrawable;

public class Chart extends Component {
    private ChartBuilder builder;
    private int viewMode;
    private DataAdaptor data;
    private double rangeLow = 0.0;
    private double rangeHigh = 1.0;
    private int scaleIncrement = 0;
    private int topOverrunTolerance = 0;
    private int chartHeight = 0;
    private double basePad = 0.0;
    private boolean true3DLabels = false;
    private Insets drawAreaInsets = new Insets(10, 10, 10, 10);
    private NullDrawable background;
    private Font titleFont;

    public Chart(ChartBuilder builder, int viewMode, DataAdaptor data) {
        this.builder = builder;
        this.viewMode = viewMode;
        setData(data);
        setPreferredSize(new Dimension(500, 400));
    }

    /** Shows the data; a DataModelSupport model redraws this chart on its dataUpdate. */
    public void setData(DataAdaptor newData) {
        if (data != newData) {
            if (data instanceof DataModelSupport)
                ((DataModelSupport) data).removeChart(this);
            if (newData instanceof DataModelSupport)
                ((DataModelSupport) newData).addChart(this);
            data = newData;
        }
        repaint();
    }

    public void setChartBuilder(ChartBuilder builder, int viewMode) {
        this.builder = builder;
        this.viewMode = viewMode;
        repaint();
    }

    public int getViewMode() {
        return viewMode;
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        repaint();
    }

    public void setDataRange(double low, double high) {
        rangeLow = low;
        rangeHigh = high;
        repaint();
    }

    public double getDataRangeHigh() {
        return rangeHigh;
    }

    /** Distance between the marks of the value scale; 0 or less draws only the two ends. */
    public void setScaleIncrement(int increment) {
        scaleIncrement = increment;
        repaint();
    }

    /** How many scale increments a value may rise above the range before it is clipped. */
    public void setTopOverrunTolerance(int tolerance) {
        topOverrunTolerance = tolerance;
        repaint();
    }

    /** Depth in pixels of the shadow drawn in the 3D view modes. */
    public void setChartHeight(int height) {
        chartHeight = height;
        repaint();
    }

    /** Part (0 to 1) of each bar chart column left empty between the groups of bars. */
    public void setBasePad(double pad) {
        basePad = pad;
        repaint();
    }

    /** In the 3D view modes, moves the scale labels back with the depth shadow. */
    public void setTrue3DLabels(boolean b) {
        true3DLabels = b;
        repaint();
    }

    public void setDrawAreaInsets(Insets insets) {
        drawAreaInsets = (Insets) insets.clone();
        repaint();
    }

    public void setBackgroundDrawable(NullDrawable drawable) {
        background = drawable;
        repaint();
    }

    /** Font of the scale labels. */
    public void setTitleFont(Font font) {
        titleFont = font;
        repaint();
    }

    public void paint(Graphics g) {
        Dimension size = getSize();
        Rectangle area = new Rectangle(drawAreaInsets.left, drawAreaInsets.top,
            size.width - drawAreaInsets.left - drawAreaInsets.right,
            size.height - drawAreaInsets.top - drawAreaInsets.bottom);
        if (area.width <= 0 || area.height <= 0)
            return;

        if (background != null) {
            background.draw(g, new Rectangle(0, 0, size.width, size.height));
        } else {
            g.setColor(Color.white);
            g.fillRect(0, 0, size.width, size.height);
        }

        double high = rangeHigh;
        if (topOverrunTolerance > 0 && scaleIncrement > 0)
            high += topOverrunTolerance * scaleIncrement;
        int depth = (viewMode != 0) ? chartHeight : 0;

        // axes
        g.setColor(Color.black);
        g.drawLine(area.x, area.y, area.x, area.y + area.height);
        g.drawLine(area.x, area.y + area.height, area.x + area.width, area.y + area.height);

        // value scale
        if (titleFont != null)
            g.setFont(titleFont);
        FontMetrics fm = g.getFontMetrics();
        int labelShift = (true3DLabels) ? depth : 0;
        double step = (scaleIncrement > 0) ? scaleIncrement : (rangeHigh - rangeLow);
        if (step > 0) {
            for (double v = rangeLow; v <= rangeHigh + 1e-9; v += step) {
                int y = ChartBuilder.yOf(area, v, rangeLow, high);
                g.drawLine(area.x - 3, y, area.x, y);
                String label = (v == Math.floor(v)) ? String.valueOf((long) v) : String.valueOf(v);
                g.drawString(label, area.x - 5 - fm.stringWidth(label) + labelShift,
                             y + fm.getAscent() / 2 - labelShift);
            }
        }

        if (data == null || builder == null)
            return;
        Graphics clip = g.create(area.x, area.y - depth - 2, area.width + depth + 3, area.height + depth + 4);
        clip.translate(-area.x, -(area.y - depth - 2));
        if (depth > 0) {
            // plain depth shadow, drawn behind the series
            Rectangle back = new Rectangle(area.x + depth, area.y - depth, area.width, area.height);
            builder.draw(clip, back, data, rangeLow, high, basePad, Color.lightGray);
        }
        builder.draw(clip, area, data, rangeLow, high, basePad, null);
        clip.dispose();
    }
}

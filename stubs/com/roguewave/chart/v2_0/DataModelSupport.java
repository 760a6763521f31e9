// Stand-in for a base class of chart data models from an outside chart library (package
// com.roguewave.chart.v2_0), which is not available. It has only the members that the program
// calls: a data model extending it tells the charts that show it that its data changed.
package com.roguewave.chart.v2_0;

import java.io.Serializable;
import java.util.Vector;

public abstract class DataModelSupport implements Serializable {
    /** The charts showing this model; not sent along when the model is serialized. */
    private transient Vector charts;

    /** Called by a Chart when it starts showing this model. */
    synchronized void addChart(Chart chart) {
        if (charts == null)
            charts = new Vector();
        if (!charts.contains(chart))
            charts.addElement(chart);
    }

    /** Called by a Chart when it stops showing this model. */
    synchronized void removeChart(Chart chart) {
        if (charts != null)
            charts.removeElement(chart);
    }

    /**
     * Tells every chart showing this model that its values changed, so they are drawn again.
     */
    public void dataUpdate() {
        Vector copy;
        synchronized (this) {
            if (charts == null)
                return;
            copy = (Vector) charts.clone();
        }
        for (int i = 0; i < copy.size(); i++)
            ((Chart) copy.elementAt(i)).repaint();
    }
}

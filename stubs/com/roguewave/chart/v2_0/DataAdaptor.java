// Stand-in for the data model interface of an outside chart library (package
// com.roguewave.chart.v2_0), which is not available. It has only the members that the program
// calls. It is Serializable because a DataAdaptor is returned over RMI
// (RMI_ServerInterface.getServerHistory).
package com.roguewave.chart.v2_0;

import java.io.Serializable;

/**
 * A table of chart values: one row per data series, one column per point.
 */
public interface DataAdaptor extends Serializable {
    int getRowCount();

    int getColumnCount();

    double getValue(int row, int col);

    void setValue(double value, int row, int col);
}

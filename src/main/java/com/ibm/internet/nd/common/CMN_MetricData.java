/*
 * Adds to the named metric an integer load and a timestamp, each set and read directly.
 * metricStatus reports the name and load, while getUpdateObject returns null for every type.
 */
package com.ibm.internet.nd.common;

import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_Update;

public class CMN_MetricData extends CMN_Metric {
	String COPYRIGHT = "(C) Copyright IBM Corporation 1997, "
			+ "All Rights Reserved.\n";
	
        public int iMetricValue	 = 0;
        /**
         * The timestamp is only stored and returned; metricStatus does not include it.
         */
        private long lMetricTime = 0;

        public CMN_MetricData (String sName) {
                super(sName);
        }

        /**
         * The result is null whatever iType is, so callers must handle a null update.
         */
        public RMI_Update getUpdateObject(int iType) {
                RMI_Update myUpdate = null;
                // nothing to output here
                myUpdate = (RMI_Update) null;
                return myUpdate;
        }
        
        public int getMetricLoad() {
                return iMetricValue;
        }
        
	public void setMetricLoad(int iVal) {
                iMetricValue = iVal;
        }

        public void setMetricTime(long lVal) {
                lMetricTime = lVal;
        }

	public long getMetricTime() {
                return lMetricTime;
        }

	public RMI_ResponseVector metricStatus() {
		RMI_ResponseVector rvTmp = new RMI_ResponseVector();
                // The load is passed as its decimal string, for example "42".
                rvTmp.addInfo("METRIC_DATA_STATUS",this.sMetricName,String.valueOf(iMetricValue));
		return rvTmp;
	}
}

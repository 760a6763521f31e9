/*
 * A serializable named metric that holds only a public name, set once at construction.
 */
package com.ibm.internet.nd.common;

public class CMN_Metric implements java.io.Serializable {
	String COPYRIGHT = "(C) Copyright IBM Corporation 1997, "
			+ "All Rights Reserved.\n";

	public String sMetricName;

	public CMN_Metric(String sName) {
		sMetricName = sName;
	}

	public String getName() {
		return (sMetricName);
	}

}

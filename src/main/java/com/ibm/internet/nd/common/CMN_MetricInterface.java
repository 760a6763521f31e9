package com.ibm.internet.nd.common;

import com.ibm.internet.nd.rmi.RMI_ResponseVector;

import java.util.Vector;

/**
 * System metrics of a cluster or site name, as the metric command handles them.
 */
public interface CMN_MetricInterface
{
  public RMI_ResponseVector InsertSystemMetric(String sMetricName);

  public RMI_ResponseVector DeleteSystemMetric(String sMetricName);

  public RMI_ResponseVector DeleteSystemMetric(CMN_MetricEntry me);

  public Vector getSystemMetricList();

  public CMN_MetricEntry FindSystemMetric(String sMetricName);

  public RMI_ResponseVector SystemMetricStatus(String sMetricName);

  public RMI_ResponseVector SetSystemMetricProportions(String sProportions, int iCount);
}

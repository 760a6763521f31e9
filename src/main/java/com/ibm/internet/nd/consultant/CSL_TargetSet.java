package com.ibm.internet.nd.consultant;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A set of targets advised on alike, with the settings of each metric (collector) used on
 * them: the request a collector sends and the response it expects.
 */
public class CSL_TargetSet
{
   /**
    * The settings of one metric. Empty strings mean the collector's own defaults.
    */
   public static class Metric
   {
      private String _sRequestString;
      private String _sResponseString;

      public Metric(String sRequestString, String sResponseString)
      {
         _sRequestString = (null == sRequestString) ? "" : sRequestString;
         _sResponseString = (null == sResponseString) ? "" : sResponseString;
      }

      public String getRequestString()
      {
         return _sRequestString;
      }

      public String getResponseString()
      {
         return _sResponseString;
      }
   }

   private Vector    _vTargets = new Vector();
   private Hashtable _htMetrics = new Hashtable();

   public void addTarget(CSL_Target oTarget)
   {
      _vTargets.addElement(oTarget);
   }

   /** The targets of the set, a copy. */
   public Vector getTargets()
   {
      return (Vector) _vTargets.clone();
   }

   public void setMetric(String sName, String sRequestString, String sResponseString)
   {
      _htMetrics.put(sName, new Metric(sRequestString, sResponseString));
   }

   /**
    * The settings of the metric; a metric not set gets empty request and response strings.
    */
   public Metric getMetric(String sName)
   {
      Metric oMetric = (Metric) _htMetrics.get(sName);
      return (null == oMetric) ? new Metric("", "") : oMetric;
   }
}

/*
 * Keeps an ordered list of metric entries, each with a proportion, and turns that list into
 * control-command text. Until SetFixedProportions is called, each insert or delete splits 100
 * evenly across the list. Once proportions are fixed, inserts leave them alone and deletes rescale
 * the rest through reBalance. Emptying the list returns it to the even mode. MakeScript writes one
 * add command per entry in list order, plus a proportions command only in fixed mode.
 */
package com.ibm.internet.nd.common;

import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This object holds the metric entries of a system metric and their proportions.
 */
public class CMN_SystemMetric implements CMN_Interface
{
	String  COPYRIGHT =
        "(C) Copyright IBM Corporation 1998.  All Rights Reserved.\n";

	private int iMetricCount;
	/**
	 * True after SetFixedProportions; cleared only when deleteMetric empties the list.
	 */
	private boolean bFixedProportions;

	private Vector vMetricVector;
	public int getNumMetrics()
	{
		return (vMetricVector.size());
	}
        
	public CMN_SystemMetric()
	{
		iMetricCount = 0;
		bFixedProportions = false;
		vMetricVector = new Vector();
	}

	public Enumeration elements()
	{
		return(vMetricVector.elements());
	}

	public boolean isEmpty()
	{
		return(vMetricVector.isEmpty());
	}

	public CMN_MetricEntry elementAt(int index)
	{
		return( (CMN_MetricEntry)vMetricVector.elementAt(index) );
	}

	public int indexOf(CMN_MetricEntry element)
	{
		return(vMetricVector.indexOf(element));
	}

	public Vector getMetricVector()
	{
		// Vector.clone is shallow: callers get a separate list but share the same entry objects.
		return( (Vector)vMetricVector.clone() );
	}

	/**
	 * Returns the first entry whose name equals the argument; null entries and entries with a null
	 * name are skipped, and null is returned when nothing matches.
	 */
	public CMN_MetricEntry findMetric(String sMetricName)
	{
		for (int i = 0; i < vMetricVector.size(); i++)
		{
			CMN_MetricEntry MetricTmpEntry = (CMN_MetricEntry)vMetricVector.elementAt(i);
			if ( null != MetricTmpEntry )
			{

				if (null != MetricTmpEntry.getName() )
				{
					if ( sMetricName.equals(MetricTmpEntry.getName()))
					{
						return(MetricTmpEntry);
					}
				}
			}
		}
		return((CMN_MetricEntry) null);
	}
    public void insertMetric(CMN_MetricEntry metricInfoEntry)
    {
        // No duplicate check: the same entry or name can be added twice.
        vMetricVector.addElement(metricInfoEntry);
		if (false == bFixedProportions)
		{
			setProportionsEvenly();
		}
    }

	public int deleteMetric(CMN_MetricEntry metricInfoEntry)
	{
		int iError = -1;
		if (true == vMetricVector.contains(metricInfoEntry))
		{
			vMetricVector.removeElement(metricInfoEntry);
			if (false==bFixedProportions)
			{
				setProportionsEvenly();
			}
			else
			{
				reBalance();
			}
			// Resetting here makes the next insert into an empty list use the even split again.
			if (0 == getNumMetrics())
			{
				bFixedProportions = false;
			}
			iError = 0;
		}
		return(iError);
	}

	public int deleteMetric(String sMetricName)
	{
		int iError = -1;
		CMN_MetricEntry metricTmp = findMetric(sMetricName);
		if (null != metricTmp)
		{
			iError = deleteMetric(metricTmp);
		}
		return(iError);
	}
	public void setProportionsEvenly()
	{
		CMN_MetricEntry metricTmpEntry = null;
		int i;
		int iIntProportion;
		int iNumMetrics = getNumMetrics();
		if (0 < iNumMetrics)
		{
			// Integer division, so the shares need not sum to 100: three metrics get 33 each, 99
			// in all.
			iIntProportion =  100/iNumMetrics;
			for (i = 0; i < iNumMetrics; i++)
			{
				metricTmpEntry = (CMN_MetricEntry)vMetricVector.elementAt(i);
				metricTmpEntry.setProportion(iIntProportion);
			}
		}
	}

	public void reBalance()
	{
		CMN_MetricEntry metricTmpEntry = null;
		int i;
		float fAdjustedProportion;
		int iNumMetrics = getNumMetrics();
		if (0 == iNumMetrics)
		{
			return;
		}
		int iTotalProportion = 0;
		for (i = 0; i < iNumMetrics; i++)
		{
			metricTmpEntry = (CMN_MetricEntry)vMetricVector.elementAt(i);
			// The total is taken in whole percents so that dividing by it below yields percentages
			// again.
			iTotalProportion += Math.round(metricTmpEntry.getProportion()*100); // back to the whole percent

		}
		for (i = 0; i < iNumMetrics; i++)
		{
			metricTmpEntry = (CMN_MetricEntry)vMetricVector.elementAt(i);
			// Example: stored proportions 0.5 and 0.3 give a total of 80, so the entries become
			// round(5000/80)=63 and round(3000/80)=38.
			fAdjustedProportion = ((metricTmpEntry.getProportion()*10000)) / iTotalProportion ;// this retains two digits
			metricTmpEntry.setProportion( Math.round((fAdjustedProportion)) );
		}

	}



    // expects a string of integers separated by spaces, one
    // for each metric in the order of the metric list.
	public void SetFixedProportions(String sProportions)
	{
		int i;
		int iProportion;
		CMN_MetricEntry metric;
		StringTokenizer st = new StringTokenizer(sProportions, " ");
        // One token is consumed per metric, in list order; extra tokens are ignored, and too few
        // make nextToken throw NoSuchElementException.
        for(i = 0; i < getNumMetrics(); i++)
        {
		String sProportion = st.nextToken();
		iProportion =  CMN_Utilities.StringToInt(sProportion);
		metric = elementAt(i);
		metric.setProportion(iProportion);
        }
		bFixedProportions = true;
	}

	public String MakeScript(String sScriptName)
	{
		Enumeration eTmp = null;
		CMN_MetricEntry metric = null;
		String sControlCommand = SRV_ConfigServer.getControlCommand();
		String sMetricScript = new String("");
		String sName = null;
		float fIntProportion;

		String sProportions = "";
		// The script starts with a newline, and each command line is prefixed with another.
		sMetricScript = sMetricScript + "\n";

		eTmp =  elements();
		while (eTmp.hasMoreElements() == true)
		{
			metric = (CMN_MetricEntry) eTmp.nextElement();
			sName = metric.getName();
			// Each proportion is kept as a fraction and written as a rounded percentage.
			fIntProportion = metric.getProportion()*100;// move decimal point two spaces to right
			// Proportions are space-separated with a trailing space, in the same order as the add
			// commands.
			sProportions = sProportions + Math.round(fIntProportion) +" ";
			sMetricScript = sMetricScript + "\n" + sControlCommand +" metric add " +sScriptName+":"+sName;
		}

		if (true == bFixedProportions)
		{
			sMetricScript = sMetricScript +"\n"+sControlCommand+" metric proportions "+sScriptName+" "+sProportions;
		}
		return(sMetricScript);
	}

}

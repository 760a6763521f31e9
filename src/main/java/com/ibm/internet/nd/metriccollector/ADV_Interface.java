package com.ibm.internet.nd.metriccollector;

/**
 * The methods every metric collector (MCL_AppAdvisor subclass) implements.
 */
public interface ADV_Interface
{
   /**
    * Called once before the collector advises for the first time.
    */
   public void ADV_AdvisorInitialize();

   /**
    * Advises the current target over the connection the base opened.
    *
    * @param lastLoad the load the previous call returned
    * @return the load of the target, or -1 if the target should be marked down
    */
   public int getLoad(int lastLoad);
}

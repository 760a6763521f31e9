package com.ibm.internet.nd.advisors;

/**
 * The methods every advisor implements. ADV_Base calls ADV_AdvisorInitialize once when the
 * advisor starts, and getLoad for each server it advises on.
 */
public interface ADV_MethodInterface
{
   /**
    * Called once when the advisor is being started.
    */
   public void ADV_AdvisorInitialize();

   /**
    * Returns the load of the server the advisor thread is working on, or -1 on failure.
    *
    * @param iTimeout load value passed in by the caller
    * @param advThread the advisor thread holding the connection to the server, or null
    */
   public int getLoad(int iTimeout, ADV_Thread advThread);
}

package com.ibm.internet.nd.manager;

import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_Update;

/**
 * The weight proportions of a cluster (or, in SSR mode, of a site name) that the manager uses
 * to combine the partial weights of a server into its new weight.
 */
public interface MGR_PropInterface
{
   /** Proportion of the first load column (active connections; in SSR mode the cpu load). */
   public float getColumnOneProp();

   /** Proportion of the second load column (new connections; in SSR mode the memory load). */
   public float getColumnTwoProp();

   /** Proportion of the port specific (advisor) load. */
   public float getPortSpecificProp();

   /** Proportion of the system (metric server) load. */
   public float getSystemProp();

   /**
    * Sets the four proportions from a string of four numbers adding up to 100.
    * @return 0 on success, -1 otherwise; errors are added to the response vector
    */
   public int setProportions(String sProportions, RMI_ResponseVector rv);

   /** The update object the GUI is sent. */
   public RMI_Update getUpdateObject(int iAction);
}

package com.ibm.internet.nd.manager;

/**
 * A server whose weight the manager computes in MGR_Manager.MGR_ComputeWeights (in SSR mode,
 * the servers of the site names).
 */
public interface MGR_ServerInterface
{
   public String getAddress();

   /** Weight bound of the server's parent (site name). */
   public int getParentWeightBound();

   public int getWeight();
   /** Sets the weight; returns 0 on success. */
   public int setWeight(int iWeight);

   public int getNewWeight();
   public void setNewWeight(int iWeight);

   public boolean getHasSystemLoad();
   public boolean getHasPortLoad();

   public int getSystemLoad();
   public int getPortLoad();
   public int getColumnOneLoad();
   public int getColumnTwoLoad();

   /** Connection count reported for the server. */
   public int getTotalConnections();
   public int getTotalConnsPast();
   public void setTotalConnsPast(int iConns);
   public int getTotalConnsPresent();
   public void setTotalConnsPresent(int iConns);

   public float getWeightProp();
   public void setWeightProp(float fProp);
   public float getSystemLoadProp();
   public void setSystemLoadProp(float fProp);
   public float getPortLoadProp();
   public void setPortLoadProp(float fProp);
   public float getColumnOneLoadProp();
   public void setColumnOneLoadProp(float fProp);
   public float getColumnTwoLoadProp();
   public void setColumnTwoLoadProp(float fProp);

   public int getSystemWeight();
   public void setSystemWeight(int iWeight);
   public int getPortWeight();
   public void setPortWeight(int iWeight);
   public int getColumnOneWeight();
   public void setColumnOneWeight(int iWeight);
   public int getColumnTwoWeight();
   public void setColumnTwoWeight(int iWeight);
}

/*
 * Binds a proxy to one Dispatcher cluster port and answers which backend servers a new connection
 * should try, and in what order. The constructor looks up the port, registers itself with it and,
 * on success, creates an affinity table plus a background thread that purges it hourly.
 * MakeServerSet builds the server set from the port's servers and precomputes one rotated key list
 * per start position, which getServerSetAddressArray hands out round-robin or replaces with a
 * weight-sorted list. Connection open and close calls keep the port's and servers' counters and
 * the affinity records' active counts in step.
 */
package com.ibm.internet.nd.proxy;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.common.CMNRule;
import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.common.CMN_AffinityRecord;
import com.ibm.internet.nd.common.CMN_AffinityTable;
import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.common.CMN_ServerSet;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Provides access to Dispatcher Object/Server/Port data
 *
 */
public class PXY_DispatcherAccess implements PXY_ConstInterface
 {
	private int iPortNumber;
	private String sClusterAddress;
	
	private CMNCluster oCluster;
    CMNPort oPort;
	
	private CMN_ServerSet oServerSet = null;
	private boolean bInited = false;
	
	CMN_AffinityTable oAffinityTable;
	
    private Thread tATGarbageCollectThread;
	
    /**
     * Round-robin counter read only by getServerSetAddressArray; it may overflow, which that
     * method masks.
     */
    private int iGetSrvrIterations = 0;
    /**
     * Entry i holds every server key in set order, rotated to start at position i; it is rebuilt
     * on each MakeServerSet.
     */
    private String[][] aOrderedSrvrArray;
	/**
	 * Chooses between the rotating order and a fresh descending-weight order in
	 * getServerSetAddressArray.
	 */
	private boolean bSortByWeight = false;
	
	/**
	 * Volatile so the garbage collection thread sees the stop request made on another thread.
	 */
	volatile boolean _bStopSignal;
	
    private long lAffinityHits = 0;
	private long lAffinityInserts = 0;
	private long lAffinityDeletes = 0;

	CMN_Log oLog;
    
	public CMNPort getCMNPort()
	{ return oPort; }
	
	public int getNumServers()
	{ 
		// The set is built lazily; when the port has no servers MakeServerSet leaves it null, so
		// each call retries the build and returns 0.
		if(null==oServerSet) MakeServerSet();
		
		if(null != oServerSet)
		{ return oServerSet.getNumServers(); }
		else
		{ return 0; }
	}
	
	public boolean isInited()
	{ return bInited; }

	/*---                   constructor                               ---*/

    public PXY_DispatcherAccess(String sClusterAddress
								, int iPortNumber
								, boolean bSortByWeight
                                , CMN_Log oLog
    )
    {
       this.sClusterAddress = sClusterAddress;
       this.iPortNumber = iPortNumber;
       this.bSortByWeight = bSortByWeight;
       this.oLog = oLog;
		if(oLog.getLogLevel() >= 5)
        { log(5, " PDA.Constructor cluster="+this.sClusterAddress+" port="+this.iPortNumber+"\n"); }
       //setClusterAndPort registers this proxyDA object with the port
	   bInited = setClusterAndPort();
	   // The affinity table and its purge thread exist only when the cluster and port were found,
	   // so the affinity methods rely on a successful construction.
	   if(true == bInited)
	   { 
		   oAffinityTable = new CMN_AffinityTable();		 
		   affinityGarbageCollectionThread();
	   }
	   
	   _bStopSignal = false;
    }
	
	public void cleanupAndStop()
	{
        if(oLog.getLogLevel() >= 5)
        { log(5, " PDA.cleanupAndStop\n"); }

		// The purge thread checks this flag only after each sleep, so it can run for up to one
		// further interval of 3,600,000 ms after this call.
		_bStopSignal = true;
	}
	
	/*---             thread to perform affinity table maintenance            ---*/
	private void affinityGarbageCollectionThread()
	{
		tATGarbageCollectThread = new java.lang.Thread()
		{
			public void run()
			{				
				// Wait, then do garbage collection
				while( false == _bStopSignal)
				{
					// An interrupt just ends the sleep early; the loop then purges and checks the
					// stop flag as usual.
					try
					{ sleep( PXY_GARBAGE_COLLECTION_INTERVAL ); }
					catch(InterruptedException e2){}

					if(oLog.getLogLevel() >= 3)
                    { log(3, " PDA.tATGarbageCollectThread, time to collect the garbage\n"); }
					if(oPort != null)
					{
						// Purging is driven by the port's StickyTime, read fresh on every pass so
						// configuration changes take effect without a restart.
						oAffinityTable.garbageCollect(oPort.StickyTime);
					}// garbage
				} // thread
			} // run
		}; // anon
		
        log(4, " PDA starting affinityTableGarbageCollectionThread\n");

		tATGarbageCollectThread.start();
   }

   /*---            lookup the passed port in the passed cluster             ---*/
   protected boolean setClusterAndPort()
   {
       if(oLog.getLogLevel() >= 4)
       { log(4, " PDA.setClusterAndPort\n"); }

	   boolean bGood = false;
       oCluster = 
		SRV_ConfigServer.TheExecutor.SelectCluster(sClusterAddress);
       if(oCluster != null)
       {
		  if(oLog.getLogLevel() >= 4)
          { log(4, " PDA.setClusterAndPort, cluster "+sClusterAddress+" found\n"); }
          // Ports are looked up by their number as text, for example 110 becomes "110".
          oPort = oCluster.getPort(iPortNumber+"");
           if(oPort != null)
          {
			 bGood = true;
			 if(oLog.getLogLevel() >= 4)
             { log(4, " PDA.setClusterAndPort, port "+iPortNumber+" found\n"); }
             // Registering here is what ties the port to this object; it only happens when both
             // lookups succeed.
             oPort.SetProxyDA(this);
          }
          else
          {
             if(oLog.getLogLevel() >= 0)
             { log(0, " PDA.setClusterAndPort, port ["+iPortNumber+"] not found\n"); }
          }
       }
       else
       {
         log(0, " PDA.setClusterAndPort, cluster ["+sClusterAddress+"] not found\n");
	   }
	   
	   return bGood;

    }

	public int getStaleTimeout()
    {
	   if(null != oPort)
	   { 
          // Port stale timeouts are in seconds and callers want milliseconds, so 60 becomes 60000;
          // without a port the 60-second default is used.
          return (oPort.StaleTimeout * 1000);
	   }
       else
       {
         return (PXY_ConstInterface.PXY_CONNECTION_STALE_TIMEOUT * 1000);
       }
    }

	public synchronized void MakeServerSet()
    {
       if(oLog.getLogLevel() >=4)
       { log(4, " PDA.MakeServerSet\n"); }

       //we want to provide the full type of Server Set
       CMNRule lookThruRule = new CMNRule(oPort);
       lookThruRule.setRuleType((byte) 0);

       oServerSet = new CMN_ServerSet(lookThruRule);

       //only use the port's servers in the server set

       synchronized(oServerSet)
       {
         // Only servers attached to this port go into the set, even though the rule built above is
         // handed the whole port.
         Vector portServers = oPort.getCMNServerVector();

	     if(portServers.size() != 0)
         {
			for(int i=0; i < portServers.size(); i++)
	        {
			  CMNServer oServer = (CMNServer)portServers.elementAt(i);
              if(oLog.getLogLevel() >=4)
              { log(4, " PDA.MakeServerSet inserting server ["+oServer.getServerKey()+"] in serverSet\n"); }

	          oServerSet.insertServer(oServer);
		    }
	
	       // Runs after the new set is filled so affinity records pointing at servers that left
	       // the port are dropped before lookups use them.
	       checkAffinityTable();
		   // Precomputes one rotation per server so each round-robin request is a plain array
		   // lookup.
		   aOrderedSrvrArray = getOrderedServerArrayArray(oServerSet.getNumServers());
           if(oLog.getLogLevel() >=4)
           { log(4, orderedSrvrArrayToString()); }
         }
	     else
	     {
           // An empty port leaves no set, which getNumServers reports as 0.
           oServerSet = null;
           if(oLog.getLogLevel() >=4)
           { log(4, " PDA.MakeServerSet serverTable is empty, set oServerSet to null\n"); }
	     }
      } // sync
  
   }

   private String[][] getOrderedServerArrayArray(int iSize)
   {
        String[][] aaSrvrs = new String[iSize][];

        for(int i=0; i<iSize; i++)
		{
		   aaSrvrs[i] = getOrderedSrvrArray(i, false);
        }
		
		return aaSrvrs;
   }
   
	private String orderedSrvrArrayToString()
	{
		String sRet = " PDA.OrderedServerArrays:\n";
		for(int i=0; i<aOrderedSrvrArray.length; i++)
		{
			String[] sTmp = aOrderedSrvrArray[i];
			sRet += "   [";
			// Assumes each rotated array is non-empty; rotations built without weight filtering
			// always hold every server.
			for(int j=0; j<sTmp.length-1; j++)
			{
				sRet += sTmp[j] + ", ";
			}
			sRet += sTmp[sTmp.length-1] + "]\n";
		}
		
        return sRet;
	}
   
	private String[] getOrderedSrvrArray(int iStart, boolean bByWeight)
	{
		// Build a list rotated to start at iStart
		Vector vOrderedServers = new Vector(oServerSet.getNumServers());

		CMNServer oServer;

		// Takes positions iStart to the end, then the loop below wraps to 0..iStart-1; with keys
		// [A,B,C] and iStart 1 the result is [B,C,A].
		for(int j=iStart; j<oServerSet.getNumServers(); j++)
		{
			oServer = oServerSet.elementAt(j);
			if(false == bByWeight)
			{
				vOrderedServers.addElement(new String(oServer.getServerKey()));
			}
			else // by weight
			{
				// In weight mode a server with weight 0 or less is left out entirely, so the array
				// can be shorter than the set.
				if(oServer.getWeight() > 0)
				{
					vOrderedServers.addElement(new String(oServer.getServerKey()));
				}
				else
				{
					if(oLog.getLogLevel() >=4)
					{ log(4, " PDA.getOrderedSrvrArray oServer=["+oServer.getServerKey()+"] has weight<1\n"); }
				}
			}
		}
		
		for(int j=0; j<iStart; j++)
		{
			oServer = oServerSet.elementAt(j);
			if(false == bByWeight)
			{
				vOrderedServers.addElement(new String(oServer.getServerKey()));
			}
			else // by weight
			{
				if(oServer.getWeight() > 0)
				{
					vOrderedServers.addElement(new String(oServer.getServerKey()));
				}
				else
				{
					if(oLog.getLogLevel() >=4)
					{ log(4, " PDA.getOrderedSrvrArray oServer=["+oServer.getServerKey()+"] has weight<1\n"); }
				}
			}
		}


		vOrderedServers.trimToSize();
		String[] sOrderedSrvrArray = new String[vOrderedServers.size()];
		vOrderedServers.copyInto(sOrderedSrvrArray);
		
		return sOrderedSrvrArray;
	}
	
    public synchronized String[] getServerSetAddressArray()
    {
       String[] sServerAddresses;

	   if(true != bSortByWeight)
	   {
		    iGetSrvrIterations++;
				// The mask clears the sign bit so the index stays non-negative after the counter
				// wraps past Integer.MAX_VALUE; with three servers, calls 1, 2, 3, 4 select
				// rotations 1, 2, 0, 1.
				int iIndex = ((iGetSrvrIterations & Integer.MAX_VALUE) % oServerSet.getNumServers());
				sServerAddresses = aOrderedSrvrArray[iIndex];
				boolean bSort = false;
				// One server with weight 0 or less is enough to discard the precomputed rotation
				// and build one on the spot that omits such servers.
				for(int i = 0; i < oServerSet.getNumServers(); i++)
				{
					if(oServerSet.elementAt(i).getWeight() <= 0)
					{
						bSort = true;
						break;
					}
				}
				if(true == bSort)
				{
					sServerAddresses = getOrderedSrvrArray(iIndex, true);
				}

            if(oLog.getLogLevel() >=4 && sServerAddresses.length > 0)
            {
				String s = " PDA.getServerAddressArray=[";
				for(int j=0; j<sServerAddresses.length-1; j++)
				{
					s += sServerAddresses[j] + ", ";
				}
	            log(4, s + sServerAddresses[sServerAddresses.length-1] + "]\n");
			}

			return sServerAddresses;
	   }
	   else // by weight
	   {
	      Vector vServers = oServerSet.getServerVector();
	
	      Vector vOrderedServers = new Vector(oServerSet.getNumServers());

		  // Selection sort: each pass takes the heaviest remaining server; the strict comparison
		  // keeps the earlier server on ties.
		  int iHEWPosition, iHighestWeight, iCurrentWeight;
		  CMNServer oHEWServer;
		  while(0 < vServers.size())
		  {
		    oHEWServer = null;
		    iHEWPosition = -1;
		    // Starting below -1 means any server with weight -1 or more is picked on the first
		    // comparison.
		    iHighestWeight = -2;
		    for(int i=0; i < vServers.size(); i++)
		    {
		       CMNServer oServer = (CMNServer)vServers.elementAt(i);
		       iCurrentWeight = oServer.getWeight();
		       if(iCurrentWeight > iHighestWeight)
		       {
		          oHEWServer = oServer;
		          iHEWPosition = i;
		          iHighestWeight = iCurrentWeight;
		       }
		    }
		    // Servers of weight 0 or less are still taken from the work list but not returned, so
		    // weights A=5, B=0, C=9 give [C, A].
		    if(0 < oHEWServer.getWeight())
		    {
		      vOrderedServers.addElement(oHEWServer.getServerKey());
              if(oLog.getLogLevel() >=4)
              { log(4, " PDA.getServerAddressArray oServer=["+oHEWServer.getServerKey()+"] has weight="+oHEWServer.getWeight()+", sorting by weight\n"); }
		    }
		    else
		    {
		      if(oLog.getLogLevel() >=4)
              { log(4, " PDA.getServerAddressArray oServer=["+oHEWServer.getServerKey()+"] has weight<1, sorting by weight\n"); }
		    }
		
		    vServers.removeElementAt(iHEWPosition);
		   }
		
		   vOrderedServers.trimToSize();
		   sServerAddresses = new String[vOrderedServers.size()];
		   vOrderedServers.copyInto(sServerAddresses);
	
	       return sServerAddresses;
	   }
    }

   public String getAffinityServerAddress(String sKey)
   {
	  String sAddress = null;

      // With a StickyTime of zero or less affinity is off and the method always returns null.
      if( oPort.StickyTime > 0)
	  {
		CMN_AffinityRecord oAR = oAffinityTable.selectRecord(sKey);
		
		if(null != oAR)
		{ 
		  lAffinityHits++;
          sAddress = new String(oAR.getServer().getServerKey());
		  // A remembered server whose weight has dropped to 0 or less loses all its affinity
		  // records and null is returned, so the caller picks from the normal list instead.
		  if(0 >= oServerSet.findServer(sAddress).getWeight())
		  {
			oAffinityTable.removeServer(sAddress);
            if(oLog.getLogLevel() >=4)
            { log(4, " PDA.getAffinityServerAddress oServer=["+sAddress+"] has weight=0\n"); }
			sAddress = null;
		  }
        }
	  }
     if(oLog.getLogLevel() >=5)
	 { 
	   log(5, " PDA.getAffinityServerAddress, stickyTime="+oPort.StickyTime
		  +" key=[" + displayAffinityKey(sKey)
		  +"] sServerAddres=["+sAddress+"]\n");

	 }
	 return sAddress;
   }
   
   private String displayAffinityKey(String sKey)
   {
	   // Keeps only the text before the first comma and masks the rest for logs; the key must
	   // contain a comma or substring throws.
	   return sKey.substring(0, sKey.indexOf(",")) + ",XXXXX";
   }

   public void deleteAffinityRecord(String sKey)
   {
      if( oPort.StickyTime > 0)
	  {
        if(oLog.getLogLevel() >=5)
        { log(5, " PDA.deleteAffinityRecord, key=[" +displayAffinityKey(sKey)+"]\n"); }
	    oAffinityTable.deleteRecord(sKey);
		lAffinityDeletes++;		
      }
   }

   //Called from within PXY_Connection to update affinity table
   public void updateAffinity(PXY_Connection oConnection)
   {
      if( oPort.StickyTime > 0)
       {
		  String sKey = null;
          String sUserData = oConnection.getAffinityKey();
          if(null != sUserData)
          {
			 // The record points at the server the connection actually reached, looked up by its
			 // name on the port.
			 CMN_AffinityRecord oAR = oAffinityTable.insertRecord(sUserData, oPort.SelectServer(oConnection.getServerName()));
             lAffinityInserts++;
             if(oLog.getLogLevel() >=5)
             { log(5, " "+oConnection.getConnectionNum()+" PDA.updateAffinity, key=[" + displayAffinityKey(sUserData) + "] server=["+oConnection.getServerName()+"]\n"); }
            // The nested condition logs only when insertRecord returns null, which the code
            // reports as an existing record for that key.
            if(null == oAR)
            if(oLog.getLogLevel() >=5)
			{ log(5, " PDA.updateAffinity, record for key=[" + displayAffinityKey(sUserData) + "] already exists\n"); }
         }
       }
   } // updateAffinity   
   
	private void checkAffinityTable()
	{

		if(oAffinityTable != null)
		{
			Enumeration eAll = oAffinityTable.getAllServers();
			CMNServer oServer;
			while(eAll.hasMoreElements())
			{
				CMN_AffinityRecord oRecord = (CMN_AffinityRecord)eAll.nextElement();
				oServer = oRecord.getServer();

				if(oLog.getLogLevel() >=4)
				{ log(4, " PDA.checkAffinityTable, checking record for server="+oServer.getServerKey()+"\n"); }

				// Records whose server is no longer in the rebuilt set are removed so affinity
				// never routes to a server that left the port.
				if(-1 == oServerSet.indexOf(oServer))
				{
					oAffinityTable.removeServer(oServer.getServerKey());

					if(oLog.getLogLevel() >=4)
					{ log(4, " PDA.checkAffinityTable, removeing record for server="+oServer.getServerKey()+"\n"); }
				}
			}
		}
	}
   /*---                       adjustOpeningData                            ---*/

    public void adjustOpeningData(PXY_Connection poConnection)
	{
	  String s = "";
      if(oLog.getLogLevel() >=4)
      { s = " "+poConnection.getConnectionNum()+" PDA.adjustOpeningData"; }
	  
      // Port and server counters are raised together here and lowered in adjustClosingData; the
      // two calls must be paired per connection.
      oPort.incrementActiveConnections();
	
      String sServer = poConnection.getServerName();
      if(null != sServer)
      {
        if(oLog.getLogLevel() >=4)
        { s += " sServer="+sServer; }

		CMNServer oServer = oPort.SelectServer(sServer);
		if(oServer != null)
		{
		  oServer.TotalTCPConnections++;
		  oServer.TotalConnections++;
		  // The active count is read, incremented and written back in two calls, not as one atomic
		  // step.
		  int iActiveConnections = oServer.getActiveConns() + 1;
		  oServer.setActiveConns(iActiveConnections);
          if(oLog.getLogLevel() >=4)
          { s += " iActConns="+iActiveConnections + " totalTCP="+oServer.TotalTCPConnections + " totalConns="+ oServer.TotalConnections; }
		}
      }
      if(oLog.getLogLevel() >=4)
      { log(4, s + "\n"); }
	}

	/*---                        adjustClosingData                           ---*/

	public void adjustClosingData(PXY_Connection poConnection)
	{
	  String s = "";
      if(oLog.getLogLevel() >=4)
      { s = " "+poConnection.getConnectionNum()+" PDA.adjustClosingData"; }

	  oPort.decrementActiveConnections();
	
      String sServer = poConnection.getServerName();
      if(null != oPort && null != sServer)
      {
			CMNServer oServer = oPort.SelectServer(sServer);
	        if(oServer != null)
	        {
				int iActiveConnections = oServer.getActiveConns();
				// Clamped at zero so an unmatched close cannot drive the count negative.
				if( iActiveConnections > 0 )
				{ iActiveConnections--; }
				oServer.setActiveConns(iActiveConnections);
				oServer.CompleteConnections++;
	        }
			CMN_AffinityRecord oARToRemove = oAffinityTable.selectRecord(poConnection.getAffinityKey());
			if(null != oARToRemove)
			{
               if(oLog.getLogLevel() >=4)
               { s += " found affinity record"; }
			   // When the last active connection for a key closes, the count drops to 0 and the
			   // record's age is stamped in whole seconds since the epoch, e.g. 123,999 ms becomes
			   // 123.
			   if(oARToRemove.getNumActive() <= 1)
			   { 
				  oARToRemove.setNumActive(0);
                  Date oNow = new Date();
                  oARToRemove.setAge( (int)(oNow.getTime()/1000) );
			   }
			   else
			   { oARToRemove.setNumActive( oARToRemove.getNumActive()-1); }
			}
            else if(oLog.getLogLevel() >=4)
            { s += " did NOT find affinity record for " + sServer; }
	
            if(oLog.getLogLevel() >=4)
            { log(4, s + "\n"); }
      }	
	}

     /*
        Logging methods which include the thread id
    */
    final void log(int type, String message)
    {
      
	   // The thread name is prepended, which is why every message begins with a space.
	   oLog.write(type, Thread.currentThread().getName()+message);
    }

	 public String toString()
	 {
	   // serverSetvec part
	   String s = "  PXY_DispatcherAccess:\n    ServerSet:\n";
       if(null != oServerSet)
       {
	     Enumeration vElem = oServerSet.elements();
		 CMNServer oServer;	
	     while (vElem.hasMoreElements())
	     {
		   oServer = ((CMNServer)vElem.nextElement());
		   s += "      " + oServer.getServerKey() + "\n";
         }	
       }
	   if (oAffinityTable != null)
	   {
		 // Level 5 and above dumps every affinity record with masked keys; lower levels show only
		 // the three counters.
		 if(oLog.getLogLevel() >=5)
		 { s += affinityTableDisplayString(); }
		 else
		 { s += affinityTableStats(); }
	   }
	
	   return(s);
	   
     }
	 
	 private String affinityTableStats()
	 {
       String sStats = "AffinityTable Stats:";
	   sStats += "\n  affinityHits.... "+lAffinityHits;
	   sStats += "\n  affinityInserts. "+lAffinityInserts;
	   sStats += "\n  affinityDeletes. "+lAffinityDeletes + "\n";
	 
	   return sStats;
     }
	 
     private String affinityTableDisplayString()
     {
	    Enumeration ek;
	    ek = oAffinityTable.getAllServers();
	    String s = new String();

	    s += "------------------ AFFINITY TABLE -----------------\n";
	    CMN_AffinityRecord oWalk;
	    while (ek.hasMoreElements())
	    {
		  oWalk = (CMN_AffinityRecord) ek.nextElement();
          s+= "Userid,Password=" + displayAffinityKey(oWalk.getClientAddress()) + "\tServer="+oWalk.getServer().getServerKey()+ "\tAge="+oWalk.getAge() + "\tNumActive="+oWalk.getNumActive()+ "\n";
	    } // while

	    s += "---------------------------------------------------\n";
	
        return s;
    }
 }

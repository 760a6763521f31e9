/*
 * Holds a load balancer executor's settable options and read-only status, exchanges them with the
 * ibmlb2jni native library, edits them from text commands, and starts or stops the executor
 * process. doSet and doGet drive the shared static cmdbuf: doSet calls get(), then parseCommand,
 * then set(), and doGet calls get() alone; both then print toString. The j2c/c2j methods call a
 * synchronized native method first, then pass the private pointer fields to the nested LBStackIP
 * and LBStackProtoStats objects. start and stop work on one static Process handle, so every
 * instance in the JVM shares it.
 */
package com.ibm.ws.loadbalancer;

import com.ibm.ws.loadbalancer.stack.LBStackCmdBuf;
import com.ibm.ws.loadbalancer.stack.LBStackConfigKey;
import com.ibm.ws.loadbalancer.stack.LBStackException;
import com.ibm.ws.loadbalancer.stack.LBStackIP;
import com.ibm.ws.loadbalancer.stack.LBStackInterface;
import com.ibm.ws.loadbalancer.stack.LBStackProtoStats;

import java.util.StringTokenizer;

/**
 * This keeps the (set/add)able and getable attributes for [Nfm]:executor
 */
public class LBExecutor implements LBStackInterface
 {
  static 
    {
      // Runs once when the class is initialized; every native method below depends on this
      // library, and if it can't be found the class fails to initialize with UnsatisfiedLinkError.
      System.loadLibrary("ibmlb2jni");
    }
  // Attributes
  // addable, setable
  public LBStackIP nfa = 
    new LBStackIP();		/* MF */
  public int cps;		/* MF */
  public int bps;		/* MF */
  public int maxclusters;	/* MF */
  public int maxports;		/* MF */
  public int maxservers;	/* MF */
  public int fintimeout;	/* MF */
  public int staletimeout;	/* MF */   
  public int stickytime;        /* MF */
  public int weightbound;	/* MF */
  /**
   * Bit set built from the LBLOG_ flags below; parseLogmask edits it and toStringLogmask names its
   * set bits. The constructor never assigns it, so it starts at 0.
   */
  public long logmask;		/* MF */
  public String configfilename;	/* MF */
  
  public short harole;			/* MF */
  public short hatakeoverstrategy;     /* MF */
  public short hareplicatestrategy;    /* MF */
  public short hareachscore;	        /* MF */
  public short hatimeout;		/* MF */
  /**
   * Both arrays always hold LBHA_MAXREACHTARGETS entries, created in the constructor. The j2c/c2j
   * loops index _hareachaddrptr with the same bound, so the native side must supply at least that
   * many pointers.
   */
  public LBStackIP[] hareachaddr; 	/* MF */
  public int[] hareachstatus;	        /* MF */
  public int haport;		        /* MF */
  public short hamanualtakeover;	/* MF */
  
  
  // addable, setable, getable
  public static LBStackCmdBuf cmdbuf;			/* AGF */
  
  // getable only
  public int starttime;		/* G */
  public String version;	/* G */
  public LBStackProtoStats ipv4stats = 
    new LBStackProtoStats();	/* G */
  public LBStackProtoStats ipv6stats = 
    new LBStackProtoStats();	/* G */
  public LBStackProtoStats arpstats = 
    new LBStackProtoStats();	/* G */
  public LBStackProtoStats icmpstats = 
    new LBStackProtoStats();	/* G */
  public LBStackProtoStats icmpv6stats = 
    new LBStackProtoStats();	/* G */
  public short hastate;			  	/* G */
  public short hasubstate;			/* G */
  public short halastevent;			/* G */
  
  /*
   * Flags for the logging logmask
   */
  public static final long LBLOG_F_IPV4          = 0x0000000000001000L;
  public static final long LBLOG_F_IPV6          = 0x0000000000002000L;
  public static final long LBLOG_F_IP            = 0x0000000000004000L;
  public static final long LBLOG_F_TCPUDP        = 0x0000000000008000L;
  public static final long LBLOG_F_LINKEDLIST    = 0x0000000000010000L;
  public static final long LBLOG_F_EXECUTOR      = 0x0000000000020000L;
  public static final long LBLOG_F_COMMAND       = 0x0000000000040000L;
  public static final long LBLOG_F_CLUSTER       = 0x0000000000080000L;
  public static final long LBLOG_F_PORT          = 0x0000000000100000L;
  public static final long LBLOG_F_SERVER        = 0x0000000000200000L;
  public static final long LBLOG_F_CONFIG        = 0x0000000000400000L;
  public static final long LBLOG_F_IFACE         = 0x0000000000800000L;
  public static final long LBLOG_F_IFCOLLECTION  = 0x0000000001000000L;
  public static final long LBLOG_F_IFINSTANCE    = 0x0000000002000000L;
  public static final long LBLOG_F_OS            = 0x0000000004000000L;
  public static final long LBLOG_F_SEMAPHORE     = 0x0000000008000000L;
  public static final long LBLOG_F_ARP           = 0x0000000010000000L;
  public static final long LBLOG_F_HASHTABLE     = 0x0000000020000000L;
  public static final long LBLOG_F_NEIGH         = 0x0000000040000000L;
  public static final long LBLOG_F_SELECT        = 0x0000000080000000L;
  public static final long LBLOG_F_ICMPV6        = 0x0000000100000000L;
  public static final long LBLOG_F_HA            = 0x0000000200000000L;
  public static final long LBLOG_F_ICMP          = 0x0000000400000000L;

  /**
   * The component flags run from bit 12 (0x1000) up to bit 39; the packet disposition flags sit in
   * bits 0 to 4 and the info and trace flags in bits 8 to 11, so all of them share one mask
   * without overlap.
   */
  public static final long LBLOG_F_FRAGMENT      = 0x0000000800000000L;
  public static final long LBLOG_F_MEMORY        = 0x0000001000000000L;
  public static final long LBLOG_F_RULE          = 0x0000002000000000L;
  public static final long LBLOG_F_USESERVER     = 0x0000004000000000L;
  public static final long LBLOG_F_SRVSET        = 0x0000008000000000L;

  /**
   * Info and trace flags use bits 8 to 11, between the packet disposition bits and the component
   * bits.
   */
  public static final long LBLOG_I_INFO          = 0x0000000000000100L;
  public static final long LBLOG_I_ERROR         = 0x0000000000000200L;
  public static final long LBLOG_T_PSTATS        = 0x0000000000000400L;
  public static final long LBLOG_T_RMREAP        = 0x0000000000000800L;


  // packet disposition

  public static final long LBLOG_P_FORWARD       = 0x0000000000000001L;
  public static final long LBLOG_P_DISCARD       = 0x0000000000000002L;
  public static final long LBLOG_P_INTACT        = 0x0000000000000004L;
  public static final long LBLOG_P_ERR           = 0x0000000000000008L;
  public static final long LBLOG_P_HELD          = 0x0000000000000010L;


  // native pointers

   private long _nfaptr;
   /**
    * Read only after c2jSetablesNative or j2cSetablesNative returns, one entry per reach address.
    */
   private long[] _hareachaddrptr;

   private char[] _configfilenameptr;

   /**
    * These five stats pointers are read by c2jGetables only after c2jGetablesNative returns with
    * 0.
    */
   private long _ipv4statsptr;
   private long _ipv6statsptr;
   private long _arpstatsptr;
   private long _icmpstatsptr;
   private long _icmpv6statsptr;


  // for the hastate
  public static final short LBHA_MAXREACHTARGETS = 12;

  /**
   * Roles are not assigned by the constructor, so harole starts at 0, which toString labels
   * "(undef)".
   */
  public static final short LBHA_ROLE_SOLO = 1;
  public static final short LBHA_ROLE_PRIMARY = 2;
  public static final short LBHA_ROLE_BACKUP = 3;

  /**
   * toString labels only MANUAL and AUTOMATIC; UNDEF (0) and NA (3) both print as "(undef)".
   */
  public static final short LBHA_TAKEOVERSTRATEGY_UNDEF = 0;
  public static final short LBHA_TAKEOVERSTRATEGY_MANUAL = 1;
  public static final short LBHA_TAKEOVERSTRATEGY_AUTOMATIC = 2;
  public static final short LBHA_TAKEOVERSTRATEGY_NA = 3;

  /**
   * NA (3) is accepted by parseCommand but toString labels it "(undef)".
   */
  public static final short LBHA_REPLICATIONSTRATEGY_NOREP = 1;
  public static final short LBHA_REPLICATIONSTRATEGY_CRREP = 2;
  public static final short LBHA_REPLICATIONSTRATEGY_NA = 3;

  public static final short LBHA_STATE_ACTIVE = 1;
  public static final short LBHA_STATE_STANDBY = 2;
  public static final short LBHA_STATE_NA = 3;

  public static final short LBHA_SUBSTATE_NA = 1;
  public static final short LBHA_SUBSTATE_SYNC = 2;
  public static final short LBHA_SUBSTATE_NOTSYNC = 3;


 // limits and defaults

  public static final short LBHA_MINIMUMHATIMEOUT = 1;
  /**
   * checkAddOrSet accepts hatimeout only from 1 to 30 inclusive; the constructor starts it at this
   * default of 2.
   */
  public static final short LBHA_DEFAULTHATIMEOUT = 2;
  public static final short LBHA_MAXIMUMHATIMEOUT = 30;

  public static final int LBHA_DEFAULTMAXCLUSTERS = 100;
  public static final int LBHA_DEFAULTMAXPORTS = 8;
  public static final int LBHA_DEFAULTMAXSERVERS = 32;
  public static final int LBHA_DEFAULTSTALETIMEOUT = 0;
  public static final int LBHA_DEFAULTSTICKYTIME = 0;
  public static final int LBHA_DEFAULTFINTIMEOUT = 60;
  public static final int LBHA_DEFAULTPORTWEIGHTBOUND = 20;



  //Methods

  // Constructors
  public LBExecutor() throws LBStackException
    {
      // Delegates with a newly built LBStackConfigKey.
      this(new LBStackConfigKey());
    }
  public LBExecutor(LBStackConfigKey key) throws LBStackException
    {
      // cmdbuf is static, so each new executor replaces the buffer that all instances, and
      // doGet/doSet on any of them, use.
      cmdbuf = new LBStackCmdBuf(this,key);
      // Each slot gets its own LBStackIP so that the j2c/c2j loops and toStringReachAddrs never
      // meet a null entry.
      hareachaddr = new LBStackIP[LBHA_MAXREACHTARGETS];
      hareachstatus = new int[LBHA_MAXREACHTARGETS];
      for (int i=0;i<LBHA_MAXREACHTARGETS;i++)
	{
	  hareachaddr[i] = new LBStackIP();
	  hareachstatus[i] = 0;
	}
      
      starttime = 0;
      cps = 0;
      bps = 0;
      version = new String ("ULB Version");
      maxclusters = LBHA_DEFAULTMAXCLUSTERS;
      maxports = LBHA_DEFAULTMAXPORTS;
      maxservers = LBHA_DEFAULTMAXSERVERS;
      fintimeout = LBHA_DEFAULTFINTIMEOUT;
      hatimeout = LBHA_DEFAULTHATIMEOUT;
      staletimeout = LBHA_DEFAULTSTALETIMEOUT;
      stickytime = LBHA_DEFAULTSTICKYTIME;
      weightbound = LBHA_DEFAULTPORTWEIGHTBOUND;
      configfilename = new String("");
    }

  // Methods for the AddSetGet class
  public void j2cAddables(long configkey) 
    {
    }
  /**
   * Like j2cAddables, this does nothing; the executor has no addable attributes, and toString
   * reports "addable: n/a".
   */
  public void c2jAddables(long configkey)
    {
    }
  /**
   * Synchronized on the instance, so two native transfers for the same executor never run at once.
   * A return of 0 means success; the public wrappers turn any other value into LBStackException.
   */
  private synchronized native int j2cSetablesNative(long configkey);
  private synchronized native int c2jSetablesNative(long configkey);
  private synchronized native int c2jGetablesNative(long configkey);
  /**
   * Java-to-native direction: the native call runs first, then nfa and every reach address are
   * written through the pointers it left. A nonzero result throws before any pointer is used.
   */
  public void j2cSetables(long configkey) throws LBStackException
    {
      if (0 != j2cSetablesNative(configkey))
	throw new LBStackException("j2cSetablesNative failed");
      nfa.j2c(_nfaptr);
      for (int i=0;i<LBHA_MAXREACHTARGETS;i++)
	hareachaddr[i].j2c(_hareachaddrptr[i]);
    }
  /**
   * Mirror of j2cSetables in the native-to-Java direction, refreshing nfa and all 12 reach
   * addresses from their pointers.
   */
  public void c2jSetables(long configkey) throws LBStackException
    {
      if (0 != c2jSetablesNative(configkey))
	throw new LBStackException("c2jSetablesNative failed");
      nfa.c2j(_nfaptr);
      for (int i=0;i<LBHA_MAXREACHTARGETS;i++)
	hareachaddr[i].c2j(_hareachaddrptr[i]);
    }
  /**
   * Refreshes the five protocol stats objects from their native pointers after the native call
   * succeeds.
   */
  public void c2jGetables(long configkey) throws LBStackException
    {
      if (0 != c2jGetablesNative(configkey))
	throw new LBStackException("c2jGetablesNative failed");
      
      ipv4stats.c2j(_ipv4statsptr);
      ipv6stats.c2j(_ipv6statsptr);
      arpstats.c2j(_arpstatsptr);
      icmpstats.c2j(_icmpstatsptr);
      icmpv6stats.c2j(_icmpv6statsptr);
      
    }
  // Rejects an ha timeout outside the allowed range
  public void checkAddOrSet(long configkey) throws LBStackException
    {
      // Only hatimeout is checked. For example, 0 and 31 are rejected, while 1, 2 and 30 pass.
      if ((LBHA_MINIMUMHATIMEOUT > hatimeout)||(LBHA_MAXIMUMHATIMEOUT < hatimeout))
	throw new LBStackException("checkAddOrSet failed");
    }
  

  /**
   * Joins all 12 entries, each followed by one space, so the result always ends in a space.
   */
  private String toStringReachAddrs()
    {
      String s = "";
      for (int i=0;i<LBHA_MAXREACHTARGETS;i++)
	s += hareachaddr[i] + " " ;
      return s;
    }

  private String toStringReachStatus()
    {
      String s = "";
      for (int i=0;i<LBHA_MAXREACHTARGETS;i++)
	s += hareachstatus[i] + " " ;
      return s;
    }


  public String toString()
  {
    String s = "";
    for(int i=0; cmdbuf.cfgchildren!=null && i< cmdbuf.cfgchildren.length; i++)
      {
	s = s + cmdbuf.cfgchildren[i];
	s = s +  " ";
      }
    
    // Each switch below keeps " (undef)" for any value it doesn't list, including the 0 that unset
    // fields hold.
    String sharole = " (undef)";
    switch (harole) 
      {
      case LBHA_ROLE_SOLO: sharole = " (SOLO)"; break;
      case LBHA_ROLE_PRIMARY: sharole = " (PRIMARY)"; break;
      case LBHA_ROLE_BACKUP: sharole = " (BACKUP)"; break;
      }

    String shataker = " (undef)";
    switch (hatakeoverstrategy) 
      {
      case LBHA_TAKEOVERSTRATEGY_MANUAL: shataker = " (MANUAL)"; break;
      case LBHA_TAKEOVERSTRATEGY_AUTOMATIC: shataker = " (AUTOMATIC)"; break;
      }

    String sharep = " (undef)";
     switch (hareplicatestrategy) 
      {
      case LBHA_REPLICATIONSTRATEGY_NOREP: sharep = " (NOREP)"; break;
      case LBHA_REPLICATIONSTRATEGY_CRREP: sharep = " (CRREP)"; break;
      }
    
     String shastate = " (undef)";
      switch (hastate) 
      {
      case LBHA_STATE_ACTIVE: shastate = " (ACTIVE)"; break;
      case LBHA_STATE_STANDBY: shastate = " (STANDBY)"; break;
	case LBHA_STATE_NA: shastate = " (NA)"; break;
      }

      String shasub = " (undef)";
      switch (hasubstate) 
	{
	case LBHA_SUBSTATE_NA: shasub = " (NA)"; break;
	case LBHA_SUBSTATE_SYNC: shasub = " (SYNC)"; break;
	case LBHA_SUBSTATE_NOTSYNC: shasub = " (NOTSYNC)"; break;

      }

    // Lays out every setable field, then every getable one, one per line; logmask appears both as
    // hex and as the flag names from toStringLogmask.
    return "executor "+cmdbuf +"  "+ "addable: n/a\n" + "  setable:\n" 

      + "    logmask: 0x" + java.lang.Long.toHexString(logmask)+ " ( " + toStringLogmask() + ")\n"

      + "    (ha)role: " +  harole + sharole +"\n"
      + "    (ha)takeoverstrategy: " +  hatakeoverstrategy + shataker +"\n"
      + "    (ha)replicatestrategy: " + hareplicatestrategy + sharep +"\n"
      + "    (ha)reachscore: " +  hareachscore  +"\n"
      + "    (ha)timeout: " +  hatimeout +"\n"
      + "    (ha)reachaddrs: " + toStringReachAddrs() + "\n"
      + "    (ha)reachstatus: " + toStringReachStatus() + "\n"
      + "    (ha)port: " +  haport+"\n"
      + "    (ha)manualtakeoverrequested: " +  hamanualtakeover + "\n"

      + "    Legacy: nfa: " + nfa + "\n"
      + "    Legacy: cps: " + cps + " bps: " + bps + " maxclusters: " + maxclusters + " maxports: " + maxports +"\n"
      + "    Legacy: maxservers: " + maxservers + " fintimeout: " + fintimeout + " staletimeout: " + staletimeout + " stickytime: " + stickytime + "\n"
      + "    Legacy: weightbound: " + weightbound +" configfilename: " + configfilename + " " +"\n"

      +"  getable:\n" 
      + "    starttime: " + starttime +"\n"
      + "    version: " + version  +"\n"
      + "    stats/ipv4: " + ipv4stats+"\n" 
      + "    stats/ipv6: " + ipv6stats+"\n" 
      + "    stats/arp:  " + arpstats+"\n" 
      + "    stats/icmp:   " + icmpstats+"\n" 
      + "    stats/icmpv6: " + icmpv6stats+"\n" 
      + "    (ha)state:    " +  hastate + shastate +"\n" 
      + "    (ha)substate: " +  hasubstate + shasub +"\n" 
      + "    (ha)lastevent: "  + halastevent +"\n" 

      ;
  }


  /**
   * Set by start on every platform, but read only by stop on Windows, to end the process that
   * start launched.
   */
  private static Process lbexecutor;

  // rc 99 means no exit code was obtained; that case throws from the catch below
  public static int start() throws LBStackException
    {
      int rc = 99; 
      try 
      {
        // On Windows the log path from the LB_LOGDIR system property is appended directly after
        // "-s". The code waits one second and then asks for the exit code; if the process is still
        // running, exitValue throws IllegalThreadStateException, which counts as success.
        if (System.getProperty("os.name").startsWith("Windows"))
	{
	    String logdir = System.getProperty("LB_LOGDIR");

	    lbexecutor = Runtime.getRuntime().exec("ibmlb2 -s"
	        + logdir + "\\ibmlb2.log");
	    Thread.sleep(1000);
	    rc = lbexecutor.exitValue();
	}
	else
	{
	    java.lang.Process startproc = null;
	    // Elsewhere the script from LBStackCmdBuf.getScript is run with "start", and start blocks
	    // until the script exits, so its exit code decides the result.
	    String cmdstart = LBStackCmdBuf.getScript();
	    String[] args = {cmdstart,
			 "start"
	     };
	    lbexecutor = Runtime.getRuntime().exec(args);
	    lbexecutor.waitFor();
	    rc = lbexecutor.exitValue();
	    
	}	
      }
      catch (java.lang.IllegalThreadStateException itse)
      {
        rc = 0;  // process still running: ignore this exception and continue
      }
      catch (Exception e)
      {
        // Any other failure is printed and reported as a start failure.
        e.printStackTrace();
        throw new LBStackException("Executor start failed: " + e + "\n");
      }
      // Exit codes 0 and 99 both return 1; any other code throws. For example, a script that exits
      // with 2 raises "Executor start failed with rc 2".
      if((0 == rc) || (99 == rc))
	return 1;
      else
	throw new LBStackException("Executor start failed with rc " + rc +"\n");
    }

  /**
   * Never throws: returns 1 when the stop reached exit code 0, and 10 otherwise.
   */
  public static int stop()
  {
    int rc = 99;	
    try 
      {
	// On Windows this stops the process started by start() in this JVM. If start never ran,
	// lbexecutor is null; the NullPointerException is swallowed and rc stays 99, so stop returns
	// 10.
	if (System.getProperty("os.name").startsWith("Windows"))
	{
	  try
	  {
	    lbexecutor.destroy();
	    lbexecutor.waitFor();
	    rc = 0;
	  }
	  catch (java.lang.NullPointerException npe)
	  {
	  }
	}
	else 
	{
	    java.lang.Process stopproc = null;
	    // Runs the same script as start, with "stop", and waits for its exit code.
	    String cmdstop = LBStackCmdBuf.getScript();
	    String[] args = {cmdstop,
			 "stop"
	     };
	     stopproc = Runtime.getRuntime().exec(args);
	     stopproc.waitFor();
	    rc = stopproc.exitValue();
	}
      }
    catch (Exception e)
      {
	// Any failure is only printed; rc stays at 99 or at whatever exit code was already read, so
	// any failure here, including a nonzero exit, yields 10.
	e.printStackTrace();
      }
    if(0 == rc)
	return 1;
      else
	return 10;
  }

  // parses name/value pairs; an argument matches any prefix of its name
  private void parseCommand(String s) throws LBException, LBStackException
    {
      // Tokens are consumed as name/value pairs. Names are tested in a fixed order and the first
      // whose full name starts with the token wins. For example, "r" selects role rather than
      // replicatestrategy, and "t" selects takeoverstrategy rather than timeout. No range checks
      // happen here.
      StringTokenizer t = new StringTokenizer(s," ");
      while(t.countTokens() >= 2)
	{
	  // Reuses the parameter for the current name token.
	  s = t.nextToken();
	  String v = t.nextToken();
	  if("logmask".startsWith(s))
	    {
	      parseLogmask(v);
	    }
	  else if("nfa".startsWith(s))
	    {
	      // Replaces the nfa object itself, so later j2c calls use the new address.
	      nfa =  new LBStackIP(v);
	    }
	  else if("role".startsWith(s))
	    {
	      // Value words are matched by prefix too. For example, "b" gives BACKUP (3). Any other
	      // text goes to Short.parseShort, whose NumberFormatException propagates.
	      if("solo".startsWith(v))
		harole = LBHA_ROLE_SOLO;
	      else if("primary".startsWith(v))
		harole = LBHA_ROLE_PRIMARY;
	      else if("backup".startsWith(v))
		harole = LBHA_ROLE_BACKUP;
	      else
		harole =  Short.parseShort(v);
	    }
	  else if("takeoverstrategy".startsWith(s))
	    {
	      // The value "n" matches neither "manual" nor "automatic" but is a prefix of "na", so it
	      // yields NA (3).
	      if("manual".startsWith(v))
		hatakeoverstrategy = LBHA_TAKEOVERSTRATEGY_MANUAL;
	      else if("automatic".startsWith(v))
		hatakeoverstrategy = LBHA_TAKEOVERSTRATEGY_AUTOMATIC;
	      else if("na".startsWith(v))
		hatakeoverstrategy = LBHA_TAKEOVERSTRATEGY_NA;
	      else
		hatakeoverstrategy =  Short.parseShort(v);
	    }
	  else if("replicatestrategy".startsWith(s))
	    {
	      // Here the value "n" is a prefix of "norep" before "na" is tried, so it gives NOREP (1);
	      // NA needs the full "na".
	      if("crrep".startsWith(v))
		hareplicatestrategy = LBHA_REPLICATIONSTRATEGY_CRREP;
	      else if("norep".startsWith(v))
		hareplicatestrategy = LBHA_REPLICATIONSTRATEGY_NOREP;
	      else if("na".startsWith(v))
		hareplicatestrategy = LBHA_REPLICATIONSTRATEGY_NA;
	      else
		hareplicatestrategy =  Short.parseShort(v);
	      
	    }
	  else if("reachscore".startsWith(s))
	    {
	      hareachscore =  Short.parseShort(v);
	    }
	  else if("timeout".startsWith(s))
	    {
	      hatimeout =  Short.parseShort(v);
	    }
	  else if("port".startsWith(s))
	    {
	      haport =  Integer.parseInt(v);
	    }
	  else if("manualtakeover".startsWith(s))
	    {
	      hamanualtakeover =  Short.parseShort(v);
	    }      
	  else
	    System.out.println("Ignoring arg/value " + s+ " " + v + "\n");
	  }
      // An odd token count leaves one token over and throws, but only after all earlier pairs have
      // already changed the fields.
      if(t.hasMoreElements())
	throw new LBException("have another token with no more values " +t.nextToken());
	
    }
  // a leading '+' adds the flag, '-' removes it, otherwise the mask is replaced
  private void parseLogmask(String s)
    {
      // Selects a flag by the upper-cased suffix of the value, so a leading sign or any other
      // prefix is allowed. Order matters where one name ends another: USESERVER is tested before
      // SERVER, so "+useserver" sets only the useserver bit.
      long flag =  0;
      if (s.toUpperCase().endsWith("IPV4"))
	flag =  LBLOG_F_IPV4;
      else if (s.toUpperCase().endsWith("IPV6"))
	flag =  LBLOG_F_IPV6;
      else if (s.toUpperCase().endsWith("IP"))
	flag =  LBLOG_F_IP;
      else if (s.toUpperCase().endsWith("TCPUDP"))
	flag =  LBLOG_F_TCPUDP;
      else if (s.toUpperCase().endsWith("LINKEDLIST"))
	flag =  LBLOG_F_LINKEDLIST;
      else if (s.toUpperCase().endsWith("EXECUTOR"))
	flag =  LBLOG_F_EXECUTOR;
      else if (s.toUpperCase().endsWith("COMMAND"))
	flag =  LBLOG_F_COMMAND;
      else if (s.toUpperCase().endsWith("CLUSTER"))
	flag =  LBLOG_F_CLUSTER;
      else if (s.toUpperCase().endsWith("PORT"))
	flag =  LBLOG_F_PORT;
      else if (s.toUpperCase().endsWith("USESERVER"))
	flag =  LBLOG_F_USESERVER;
      else if (s.toUpperCase().endsWith("SERVER"))
	flag =  LBLOG_F_SERVER;
      else if (s.toUpperCase().endsWith("CONFIG"))
	flag =  LBLOG_F_CONFIG;
      else if (s.toUpperCase().endsWith("IFACE"))
	flag =  LBLOG_F_IFACE;
      else if (s.toUpperCase().endsWith("IFCOLLECTION"))
	flag =  LBLOG_F_IFCOLLECTION;
      else if (s.toUpperCase().endsWith("IFINSTANCE"))
	flag =  LBLOG_F_IFINSTANCE;
      else if (s.toUpperCase().endsWith("OS"))
	flag =  LBLOG_F_OS;

      else if (s.toUpperCase().endsWith("SEMAPHORE"))
	flag =  LBLOG_F_SEMAPHORE;

      else if (s.toUpperCase().endsWith("ARP"))
	flag =  LBLOG_F_ARP;

      else if (s.toUpperCase().endsWith("HASHTABLE"))
	flag =  LBLOG_F_HASHTABLE;

      else if (s.toUpperCase().endsWith("NEIGH"))
	flag =  LBLOG_F_NEIGH;

      else if (s.toUpperCase().endsWith("SELECT"))
	flag =  LBLOG_F_SELECT;

      else if (s.toUpperCase().endsWith("ICMPV6"))
	flag =  LBLOG_F_ICMPV6;

      else if (s.toUpperCase().endsWith("HA"))
	flag =  LBLOG_F_HA;

      else if (s.toUpperCase().endsWith("ICMP"))
	flag =  LBLOG_F_ICMP;

      else if (s.toUpperCase().endsWith("MEMORY"))
	flag =  LBLOG_F_MEMORY;
      else if (s.toUpperCase().endsWith("FRAGMENT"))
	flag =  LBLOG_F_FRAGMENT;
      else if (s.toUpperCase().endsWith("RULE"))
	flag =  LBLOG_F_RULE;
      else if (s.toUpperCase().endsWith("SRVSET"))
	flag =  LBLOG_F_SRVSET;

      else if (s.toUpperCase().endsWith("ERR"))
	flag =  LBLOG_P_ERR;
      else if (s.toUpperCase().endsWith("INTACT"))
	flag =  LBLOG_P_INTACT;
      else if (s.toUpperCase().endsWith("DISCARD"))
	flag =  LBLOG_P_DISCARD;
      else if (s.toUpperCase().endsWith("FORWARD"))
	flag =  LBLOG_P_FORWARD;
      else if (s.toUpperCase().endsWith("HELD"))
	flag =  LBLOG_P_HELD;
      else if (s.toUpperCase().endsWith("PSTATS"))
	flag =  LBExecutor.LBLOG_T_PSTATS;
      else if (s.toUpperCase().endsWith("RMREAP"))
	flag =  LBExecutor.LBLOG_T_RMREAP;


      else if (s.toUpperCase().endsWith("ERROR"))
	flag =  LBLOG_I_ERROR;
      else if (s.toUpperCase().endsWith("INFO"))
	flag =  LBLOG_I_INFO;
      else
	{
	  // A word with no known suffix is read as hex and replaces the whole mask. For example,
	  // "0x3000" sets logmask to the ipv4 and ipv6 bits together. Text that isn't valid hex throws
	  // NumberFormatException.
	  if(s.toLowerCase().startsWith("0x"))
	    logmask = Long.parseLong(s.substring(2),16);
	  else
	    logmask = Long.parseLong(s,16);
	  return;
	}
      // "+port" ORs in 0x100000, "-port" clears it, and a bare "port" makes logmask exactly
      // 0x100000.
      if(s.startsWith("+"))
	logmask = logmask | flag;
      else if(s.startsWith("-"))
	logmask &= ~flag;
      else
	logmask = flag;
    }

  /**
   * Names the set bits in a fixed order, each followed by a space; set bits that match no flag are
   * left out, and a mask of 0 gives the empty string.
   */
  private String toStringLogmask()
    {
      String s = "";
      if (0 != (logmask & LBLOG_F_IPV4))
	s+= "ipv4 ";
      if (0 != (logmask & LBLOG_F_IPV6))
	s+= "ipv6 ";
      if (0 != (logmask & LBLOG_F_IP))
	s+= "ip ";
      if (0 != (logmask & LBLOG_F_TCPUDP))
	s+= "tcpudp ";
      if (0 != (logmask & LBLOG_F_LINKEDLIST))
	s+= "linkedlist ";
      if (0 != (logmask & LBLOG_F_EXECUTOR))
	s+= "executor ";
      if (0 != (logmask & LBLOG_F_COMMAND))
	s+= "command ";
      if (0 != (logmask & LBLOG_F_CLUSTER))
	s+= "cluster ";
      if (0 != (logmask & LBLOG_F_PORT))
	s+= "port ";
      if (0 != (logmask & LBLOG_F_SERVER))
	s+= "server ";
      if (0 != (logmask & LBLOG_F_CONFIG))
	s+= "config ";
      if (0 != (logmask & LBLOG_F_IFACE))
	s+= "iface ";
      if (0 != (logmask & LBLOG_F_IFCOLLECTION))
	s+= "ifcollection ";
      if (0 != (logmask & LBLOG_F_IFINSTANCE))
	s+= "ifinstance ";
      if (0 != (logmask & LBLOG_F_OS))
	s+= "os ";
      if (0 != (logmask & LBLOG_F_SEMAPHORE))
	s+= "semaphore ";
      if (0 != (logmask & LBLOG_F_ARP))
	s+= "arp ";
      if (0 != (logmask & LBLOG_F_HASHTABLE))
	s+= "hashtable ";
      if (0 != (logmask & LBLOG_F_NEIGH))
	s+= "neigh ";
      if (0 != (logmask & LBLOG_F_SELECT))
	s+= "select ";
      if (0 != (logmask & LBLOG_F_ICMPV6))
	s+= "icmpv6 ";
      if (0 != (logmask & LBLOG_F_HA))
	s+= "ha ";
      if (0 != (logmask & LBLOG_F_ICMP))
	s+= "icmp ";
      if (0 != (logmask & LBLOG_F_FRAGMENT))
	s+= "fragment ";

      if (0 != (logmask & LBLOG_F_MEMORY))
	s+= "memory ";
      if (0 != (logmask & LBLOG_F_RULE))
	s+= "rule ";
      if (0 != (logmask & LBLOG_F_USESERVER))
	s+= "useserver ";
      if (0 != (logmask & LBLOG_F_SRVSET))
	s+= "srvset ";

      if (0 != (logmask & LBLOG_P_ERR))
	s+= "err ";
      if (0 != (logmask & LBLOG_P_INTACT))
	s+= "intact ";
      if (0 != (logmask & LBLOG_P_DISCARD))
	s+= "discard ";
      if (0 != (logmask & LBLOG_P_FORWARD))
	s+= "forward ";
      if (0 != (logmask & LBLOG_P_HELD))
	s+= "held ";
      if (0 != (logmask & LBLOG_T_PSTATS))
	s+= "pstats ";
      if (0 != (logmask & LBLOG_T_RMREAP))
	s+= "rmreap ";

      if (0 != (logmask & LBLOG_I_ERROR))
	s+= "error ";
      if (0 != (logmask & LBLOG_I_INFO))
	s+= "info ";
      return s;
    }


  /**
   * Restarts the executor before applying the command: stop's result is ignored, a failed start
   * throws so doSet never runs, and start's return value is overwritten by doSet's.
   */
  public int doAdd(String s) throws LBException, LBStackException
    {
      stop();
      int rc = start();
      rc = doSet(s);
      return rc;
    }
  /**
   * Refreshes through the shared cmdbuf, prints every field, and returns the buffer's answer_rc.
   */
  public int doGet() throws LBStackException
    {
      cmdbuf.get();
      System.out.println(this.toString());
      return cmdbuf.answer_rc;
    }
  /**
   * cmdbuf.get() runs before parseCommand, and parseCommand changes only the fields the command
   * names, so every other field reaches cmdbuf.set() as it stood after get(). A parse exception
   * stops the call before set() runs.
   */
  public int doSet(String s) throws LBException, LBStackException
    {
      cmdbuf.get();
      parseCommand(s);
      cmdbuf.set();
      System.out.println(this.toString());
      return cmdbuf.answer_rc;
    }
}

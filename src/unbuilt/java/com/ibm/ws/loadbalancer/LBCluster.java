/*
 * Represents a load balancer cluster as Java fields that native code in the ibmlb2jni library
 * exchanges with a command message, behind an LBStackCmdBuf built from this object and a config
 * key. doAdd, doGet and doSet drive cmdbuf.add, get and set, print the object through toString and
 * return the buffer's answer_rc. Setable values cross through the j2c/c2j setable natives. Getable
 * values, including three protocol stat blocks, come back through c2jGetablesNative, while the
 * addable and checkAddOrSet hooks do nothing. A set parses "name value" pairs from a string, and
 * configured is the only name it acts on.
 */
package com.ibm.ws.loadbalancer;

import com.ibm.ws.loadbalancer.stack.LBStackCmdBuf;
import com.ibm.ws.loadbalancer.stack.LBStackConfigKey;
import com.ibm.ws.loadbalancer.stack.LBStackException;
import com.ibm.ws.loadbalancer.stack.LBStackInterface;
import com.ibm.ws.loadbalancer.stack.LBStackProtoStats;

import java.util.StringTokenizer;

public class LBCluster implements LBStackInterface
	{
	static { System.loadLibrary("ibmlb2jni"); }

        public LBStackCmdBuf  cmdbuf;		        /* underlying cmd buffer */

        /**
         * toString prints 1 as "yes" and every other byte as "no"; parseSet only ever stores 1 or
         * 0.
         */
        public byte configured;

        public int  bps;
        public int  cps;
        public int  activeprop;
        public int  newprop;
        public int  portprop;
        public int  systemprop;

        public String clusterid;

        public LBStackProtoStats ipstats;
        public LBStackProtoStats arpstats;
        public LBStackProtoStats icmpstats;

        /**
         * No Java code in this class writes these; c2jGetables reads them only after
         * c2jGetablesNative returns 0, passing each to the matching stats object's c2j.
         */
        private long _ipstatsptr;
        private long _arpstatsptr;
        private long _icmpstatsptr;

	/**
	 * Any LBStackException here comes from building the default key, since the key-taking
	 * constructor declares none.
	 */
	public LBCluster() throws LBStackException
	    {
	    this(new LBStackConfigKey());
	    }

	public LBCluster(LBStackConfigKey ck)
	    {
	    // The buffer receives this object together with the key and is created before the stats
	    // objects and default field values are set.
	    cmdbuf = new LBStackCmdBuf(this, ck);
        
	    ipstats   = new LBStackProtoStats();
	    arpstats  = new LBStackProtoStats();
	    icmpstats = new LBStackProtoStats();

            bps        = 0;
            cps        = 0;
            activeprop = 0;
            newprop    = 0;
            portprop   = 0;
            systemprop = 0;
            clusterid  = "";
	    }

	public void j2cAddables(long cmdmsg_ptr) {}
	public void c2jAddables(long cmdmsg_ptr) {}

 	public void checkAddOrSet(long cmdmsg_ptr) {}

	/**
	 * These natives are synchronized on this instance, so two threads sharing one LBCluster run
	 * them one at a time; the wrappers below treat 0 as success and turn any other value into an
	 * LBStackException.
	 */
	private synchronized native int j2cSetablesNative(long cmdmsg_ptr);
	private synchronized native int c2jSetablesNative(long cmdmsg_ptr);
	private synchronized native int c2jGetablesNative(long cmdmsg_ptr);

	public void j2cSetables(long cmdmsg_ptr) throws LBStackException
	    {
	    int rc = j2cSetablesNative(cmdmsg_ptr);
	    if (0 != rc)
		throw new LBStackException("j2cSetablesNative failed");
	    }

	public void c2jSetables(long cmdmsg_ptr) throws LBStackException
	    {
	    int rc = c2jSetablesNative(cmdmsg_ptr);
	    if (0 != rc)
		throw new LBStackException("c2jSetablesNative failed");
	    }

	public void c2jGetables(long cmdmsg_ptr) throws LBStackException
	    {
	    int rc = c2jGetablesNative(cmdmsg_ptr);
	    // A nonzero rc throws before the stats copy, so ipstats, arpstats and icmpstats keep their
	    // previous contents.
	    if (0 != rc)
		throw new LBStackException("c2jGetablesNative failed");

            /* copy the protocol stats from their native pointers */
	    ipstats.c2j(_ipstatsptr);
	    arpstats.c2j(_arpstatsptr);
	    icmpstats.c2j(_icmpstatsptr);
	    }

	public String toString()
	    {
	    // print spaces after each child
	    String childlist = "";

	    // cfgchildren may be null; the test sits in the loop condition, so that case ends the loop
	    // at once and childlist stays empty.
	    for (int i=0; cmdbuf.cfgchildren != null && i < cmdbuf.cfgchildren.length; i++)
		childlist = childlist + cmdbuf.cfgchildren[i]+" ";

            String cfgval;
            // Case 0 falls through to default, so every value except 1, including negative bytes,
            // prints as "no".
            switch (configured)
               {
               case 1: cfgval = "yes"; break;
               case 0:    
               default:   cfgval = "no"; break;
               }
	
	    String s = 
		"cluster " + cmdbuf +
		"  addable: n/a\n" +
                "  setable:\n" +
                "    Legacy: configured: " + cfgval +
                " bps: " + bps +
                " cps: " + cps +
                " clusterid: " + clusterid +
                "\n" +
                "    Legacy: activeprop: " + activeprop +
                " newprop: " + newprop +
                " portprop: " + portprop +
                " systemprop " + systemprop +
                "\n" +
                "  getable:\n" +
                "    stats/ip:   " + ipstats + "\n" +
                "    stats/arp:  " + arpstats + "\n" +
                "    stats/icmp: " + icmpstats + "\n";
                return s;
	    }

	public int doAdd(String args) throws LBStackException
	    {
	    cmdbuf.add();
	    // Output goes to standard out whatever answer_rc then holds; the method itself never tests
	    // it.
	    System.out.println(this.toString());
	    return cmdbuf.answer_rc;
	    }

	public int doGet() throws LBStackException
	    {
	    cmdbuf.get();
	    System.out.println(this.toString());
	    return cmdbuf.answer_rc;
	    }

	public int doSet(String args) throws LBException
	    {
	    // cmdbuf.get runs before parseSet, so values parsed from args are written into the fields
	    // after the get has finished, and set goes out with them in place; a parse error throws
	    // after the get and before any set.
	    cmdbuf.get();
	    parseSet(args);
	    cmdbuf.set();
	    System.out.println(this.toString());
	    return cmdbuf.answer_rc;
	    }

	private void parseSet(String args) throws LBException
	    {
	    StringTokenizer st = new StringTokenizer(args, " ");
            // Tokens are consumed two at a time while a full pair remains; for "conf y extra" the
            // pair conf/y is read, one token is left, the loop stops and the check below throws
            // naming extra.
            while (2 <= st.countTokens())
                {
                String arg = st.nextToken();
                String val = st.nextToken();
                // Matching is by prefix of the key name: "c", "conf" and "configured" all select
                // configured, but "configuredx" does not.
                if ("configured".startsWith(arg))
                    {
                    // Any prefix of "yes" gives 1, and every other value, such as "no" or "1",
                    // gives 0.
                    if ("yes".startsWith(val)) configured = 1;
                    else                     configured = 0;
                    }
                else
                    {
                    System.out.println("Ignoring arg/value "+arg+" "+val+"\n");
                    }
                }
	    // bps and cps aren't setable on a cluster.
	    if (st.hasMoreElements()) throw new LBException("have another token with no more values "+st.nextToken());
	    }

	}

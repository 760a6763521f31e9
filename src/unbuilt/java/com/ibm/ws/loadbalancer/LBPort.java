/*
 * Holds one port's load-balancing settings and counters in fields that native code in ibmlb2jni
 * exchanges with a command message through the addable, setable and getable hooks. Each hook is a
 * synchronized native whose nonzero result becomes an LBStackException. Commands arrive as
 * space-separated "name value" strings. doAdd parses addable and setable names and calls
 * cmdbuf.add; doSet calls cmdbuf.get, parses only setables and calls cmdbuf.set; doGet only
 * fetches. Each command prints the port through toString and returns answer_rc.
 */
package com.ibm.ws.loadbalancer;

import com.ibm.ws.loadbalancer.stack.LBStackCmdBuf;
import com.ibm.ws.loadbalancer.stack.LBStackConfigKey;
import com.ibm.ws.loadbalancer.stack.LBStackException;
import com.ibm.ws.loadbalancer.stack.LBStackInterface;
import com.ibm.ws.loadbalancer.stack.LBStackProtoStats;

import java.util.StringTokenizer;

public class LBPort implements LBStackInterface
	{
	static { System.loadLibrary("ibmlb2jni"); }

        public LBStackCmdBuf  cmdbuf;		        /* underlying cmd buffer */

        /**
         * Holds one of the LBSEL_ALGORITHM codes below or any byte given as a number; udpselectalg
         * also accepts UDPRR by name.
         */
        public byte selectalg;
        public byte udpselectalg;
        public int  crossport;
        public int  staletimeout;
        public int  fintimeout;
        public int  stickytime;  
        public int  stickymask;
        public byte reset;      
        public byte repstrategy;
        public int  weightbound;
        public int  bps;
        public int  cps;

        public LBStackProtoStats ipstats;

        public int  numpreest;
        public int  numactive;
        public int  numfin;
        public int  numlifetime;

        /**
         * No Java code here writes it; c2jGetables passes it to ipstats.c2j only after the native
         * get returns 0.
         */
        private long _ipstatsptr;

        /**
         * Byte codes for selectalg and udpselectalg; parseAdd maps words to them and toString maps
         * them back to labels.
         */
        public static final byte LBSEL_ALGORITHM_HASH        = 0x01;
        public static final byte LBSEL_ALGORITHM_CONNECTION  = 0x02;
        public static final byte LBSEL_ALGORITHM_AFFINITY    = 0x03;
        public static final byte LBSEL_ALGORITHM_CONN_AFFIN  = 0x04;
	public static final byte LBSEL_ALGORITHM_UDPRR       = 0x05;

	public LBPort() throws LBStackException
	    {
	    this(new LBStackConfigKey());
	    }

	/**
	 * Only the buffer and ipstats are created here; every numeric field keeps Java's default of 0
	 * until it is parsed or filled by a native transfer.
	 */
	public LBPort(LBStackConfigKey ck) throws LBStackException
	    {
	    cmdbuf = new LBStackCmdBuf(this, ck);
	    ipstats = new LBStackProtoStats();
	    }

	public void checkAddOrSet(long cmdmsg_ptr) {}

	/**
	 * All five natives lock this instance, so calls on one LBPort never overlap.
	 */
	private synchronized native int j2cAddablesNative(long cmdmsg_ptr);
	private synchronized native int c2jAddablesNative(long cmdmsg_ptr);
	private synchronized native int j2cSetablesNative(long cmdmsg_ptr);
	private synchronized native int c2jSetablesNative(long cmdmsg_ptr);
	private synchronized native int c2jGetablesNative(long cmdmsg_ptr);

	public void j2cAddables(long cmdmsg_ptr) throws LBStackException
	    {
	    int rc = j2cAddablesNative(cmdmsg_ptr);
	    if (0 != rc)
		throw new LBStackException("j2cAddablesNative failed");
	    }

	public void c2jAddables(long cmdmsg_ptr) throws LBStackException
	    {
	    int rc = c2jAddablesNative(cmdmsg_ptr);
	    if (0 != rc)
		throw new LBStackException("c2jAddablesNative failed");
	    }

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
	    // A nonzero rc throws before ipstats.c2j, leaving the previous ip stats in place.
	    if (0 != rc)
		throw new LBStackException("c2jGetablesNative failed");

            /* copy the ip stats from their native pointer */
	    ipstats.c2j(_ipstatsptr);
	    }

	public String toString()
	    {
	    // print spaces after each child
	    String childlist = "";

	    for (int i=0; cmdbuf.cfgchildren != null && i < cmdbuf.cfgchildren.length; i++)
		childlist = childlist + cmdbuf.cfgchildren[i]+" ";

            String alg_name;
            // This switch has no UDPRR case, so a selectalg of 5 prints " ( unknown )", while the
            // same value in udpselectalg prints " ( UDPRR )".
            switch (selectalg) 
	       {
               case LBSEL_ALGORITHM_HASH: 
                  alg_name = " ( HASH )";
                  break;
               case LBSEL_ALGORITHM_CONNECTION: 
                  alg_name = " ( CT )";
                  break;
               case LBSEL_ALGORITHM_AFFINITY: 
                  alg_name = " ( AFFIN )";
                  break;
               case LBSEL_ALGORITHM_CONN_AFFIN: 
                  alg_name = " ( CONN+AFFIN )";
                  break;
               default:
                  alg_name = " ( unknown )";
              }

            String udpalg_name;
            switch (udpselectalg) 
	       {
               case LBSEL_ALGORITHM_HASH: 
                  udpalg_name = " ( HASH )";
                  break;
               case LBSEL_ALGORITHM_CONNECTION: 
                  udpalg_name = " ( CT )";
                  break;
               case LBSEL_ALGORITHM_AFFINITY: 
                  udpalg_name = " ( AFFIN )";
                  break;
               case LBSEL_ALGORITHM_CONN_AFFIN: 
                  udpalg_name = " ( CONN+AFFIN )";
                  break;
	       case LBSEL_ALGORITHM_UDPRR: 
                  udpalg_name = " ( UDPRR )";
                  break;
               default:
                  udpalg_name = " ( unknown )";
              }

	    String s = 
		"port " + cmdbuf + 
                "  addable: \n" +
		"    selectalg   : " + selectalg + alg_name + "\n" +
                "    udpselectalg: " + udpselectalg + udpalg_name + "\n" +
                "    crossport   : " + crossport + "\n" +
                "  setable: \n" +
                "    staletimeout: " + staletimeout + "\n" +
                "    fintimeout:   " + fintimeout + "\n" +
                "    reset       : " + reset + "\n" +
                "    stickytime  : " + stickytime + "\n" +
                "    stickymask  : " + stickymask + "\n" +
                "    repstrategy : " + repstrategy + "\n" +
                "    Legacy: weightbound: " + weightbound + 
                " bps: " + bps +
                " cps: " + cps + "\n" +
                "  getable:\n" +
                "    stats/ip:     " + ipstats + "\n" +
                "    numpreest:    " + numpreest + "\n" +
                "    numactive:    " + numactive + "\n" +
                "    numfin:       " + numfin + "\n" +
                "    numlifetime:  " + numlifetime + "\n";
                return s;
	    }

	public int doAdd(String args) throws LBException, LBStackException
	    {
	    // take both the addable and the setable parameters from the arg list
	    parseAdd(args);
	    // Both parsers scan the whole string and print an ignore line for each other's names. For
	    // "sel hash stale 30", parseAdd sets selectalg to 1 and reports stale, then parseSet
	    // reports sel and sets staletimeout to 30. A NumberFormatException from parseAdd stops the
	    // add before parseSet runs.
	    parseSet(args);
	    cmdbuf.add();
	    System.out.println(this.toString());
	    return cmdbuf.answer_rc;
	    }

	public int doGet() throws LBStackException
	    {
	    cmdbuf.get();
	    System.out.println(this.toString());
	    return cmdbuf.answer_rc;
	    }


	public int doSet(String args) throws LBException, LBStackException
	    {
	    // cmdbuf.get runs before parseSet, so parsed values are written into the fields after the
	    // get has finished and set goes out with them in place; a parse error throws after the get
	    // and before any set.
	    cmdbuf.get();
	    parseSet(args);
	    cmdbuf.set();
	    System.out.println(this.toString());
	    return cmdbuf.answer_rc;
	    }

	private void parseAdd(String args)
	    {
	    StringTokenizer st = new StringTokenizer(args, " ");
	    while (2 <= st.countTokens()) 
		{
		String arg = st.nextToken(); 
		String val = st.nextToken(); 
		// Each test asks whether the token is a prefix of the full name, and the first such branch
		// wins: "s" and "sel" give selectalg, "u" gives udpselectalg, and "c" gives crossport.
		if      ("selectalg".startsWith(arg)) 
                    {
                    // Word values are also prefixes, checked in order. "c" and "conn" give
                    // CONNECTION because "connection" is tried first, and "conn+" is the shortest
                    // form that reaches CONN_AFFIN. Anything else goes to Byte.parseByte, which
                    // throws NumberFormatException for non-numbers or values outside -128..127.
                    if      ("hash".startsWith(val)) selectalg = LBSEL_ALGORITHM_HASH;
                    else if ("connection".startsWith(val)) selectalg = LBSEL_ALGORITHM_CONNECTION;
                    else if ("affinity".startsWith(val)) selectalg = LBSEL_ALGORITHM_AFFINITY;
                    else if ("conn+affin".startsWith(val)) selectalg = LBSEL_ALGORITHM_CONN_AFFIN;
                    else                                   selectalg = Byte.parseByte(val);
		    }
		else if ("udpselectalg".startsWith(arg)) 
                    {
                    // The UDP list has no conn+affin word but accepts udprr; "u" selects UDPRR,
                    // and code 4 can still be given as a number.
                    if      ("hash".startsWith(val)) udpselectalg = LBSEL_ALGORITHM_HASH;
                    else if ("connection".startsWith(val)) udpselectalg = LBSEL_ALGORITHM_CONNECTION;
                    else if ("affinity".startsWith(val)) udpselectalg = LBSEL_ALGORITHM_AFFINITY;
		    else if ("udprr".startsWith(val)) udpselectalg = LBSEL_ALGORITHM_UDPRR;
                    else                                   udpselectalg = Byte.parseByte(val);
		    }
		else if ("crossport".startsWith(arg)) crossport                 = Integer.parseInt(val);
		else
		    {
		    System.out.println("Ignoring arg/value, not an addable "+arg+" "+val+"\n");
		    }
		}
	    }

	private void parseSet(String args) throws LBException
	    {
	    StringTokenizer st = new StringTokenizer(args, " ");
	    while (2 <= st.countTokens()) 
		{
		String arg = st.nextToken(); 
		String val = st.nextToken(); 
		// Branch order decides short prefixes: "s" and "st" hit staletimeout, "sti" through
		// "sticky" hit stickytime, and stickymask needs at least "stickym". Likewise "r" means
		// reset, and repstrategy needs "rep".
		if      ("staletimeout".startsWith(arg)) staletimeout         = Integer.parseInt(val);
		else if ("fintimeout".startsWith(arg)) fintimeout             = Integer.parseInt(val);
		else if ("stickytime".startsWith(arg)) stickytime             = Integer.parseInt(val);
		else if ("stickymask".startsWith(arg)) stickymask             = Integer.parseInt(val);
		else if ("weightbound".startsWith(arg)) weightbound           = Integer.parseInt(val);
		else if ("bps".startsWith(arg)) bps                           = Integer.parseInt(val);
		else if ("cps".startsWith(arg)) cps                           = Integer.parseInt(val);
		else if ("reset".startsWith(arg)) reset                       = Byte.parseByte(val);
		else if ("repstrategy".startsWith(arg)) repstrategy           = Byte.parseByte(val);
		else
		    {
		    System.out.println("Ignoring arg/value, not a setable "+arg+" "+val+"\n");
		    }
		}
	    // An odd token count leaves one token after the loop; for example, "stale 30 fin" sets
	    // staletimeout and then throws naming fin.
	    if (st.hasMoreElements()) throw new LBException("have another token with no more values "+st.nextToken());
	    }
	}

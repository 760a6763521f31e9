/*
 * Represents a rule with a type code, a begin/end range, a legacy name and a fired counter, passed
 * to and from native code through an LBStackCmdBuf built around this object. Only setable and
 * getable values cross through the synchronized natives. The addable hooks are empty and parseAdd
 * takes nothing, so doAdd relies on parseSet for its values before cmdbuf.add. doGet fetches,
 * doSet fetches, parses and sends set, and every command prints the rule and returns answer_rc.
 */
package com.ibm.ws.loadbalancer;

import com.ibm.ws.loadbalancer.stack.LBStackCmdBuf;
import com.ibm.ws.loadbalancer.stack.LBStackConfigKey;
import com.ibm.ws.loadbalancer.stack.LBStackException;
import com.ibm.ws.loadbalancer.stack.LBStackInterface;

import java.util.StringTokenizer;

public class LBRule implements LBStackInterface
	{
	static { System.loadLibrary("ibmlb2jni"); }

        public LBStackCmdBuf  cmdbuf;		        /* underlying cmd buffer */

        /**
         * One of the LBRUL_TYPE codes below or any byte parsed from a number; toString shows
         * unlisted values as " ( unknown )".
         */
        public byte type;
        public long beginrange;
        public long endrange;
        public String name;

        public long timesfired;

        public static final byte LBRUL_TYPE_TRUE         = 0x01;
        public static final byte LBRUL_TYPE_PORTACTIVE   = 0x02;
        public static final byte LBRUL_TYPE_RULEACTIVE   = 0x03;

	public LBRule() throws LBStackException
	    {
	    this(new LBStackConfigKey());
	    }

	/**
	 * Unlike the no-arg constructor, this one declares no exception; name is set here so toString
	 * never prints null for it.
	 */
	public LBRule(LBStackConfigKey ck)
	    {
	    cmdbuf = new LBStackCmdBuf(this, ck);

	    name  = "";
	    }

	public void j2cAddables(long cmdmsg_ptr) {}
	public void c2jAddables(long cmdmsg_ptr) {}
 	public void checkAddOrSet(long cmdmsg_ptr) {}

	/**
	 * Synchronized on this instance; the wrappers turn any nonzero result into an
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
	    if (0 != rc)
		throw new LBStackException("c2jGetablesNative failed");
	    }

	public String toString()
	    {
	    String childlist = "";

	    for (int i=0; cmdbuf.cfgchildren != null && i < cmdbuf.cfgchildren.length; i++)
		childlist = childlist + cmdbuf.cfgchildren[i]+" ";

            String rule_name;
            switch (type) 
	       {
               case LBRUL_TYPE_TRUE: 
                  rule_name = " ( TRUE )";
                  break;
               case LBRUL_TYPE_PORTACTIVE: 
                  rule_name = " ( PORTACTIVE )";
                  break;
               case LBRUL_TYPE_RULEACTIVE: 
                  rule_name = " ( RULEACTIVE )";
                  break;
               default:
                  rule_name = " ( unknown )";
              }

	    String s = 
		"rule " + cmdbuf + 
                "  addable: n/a\n" +
                "  setable:\n" +
                "    type:       " + type + rule_name + "\n" +
                "    beginrange: " + beginrange + "\n" +
                "    endrange:   " + endrange + "\n" +
                "    Legacy: name: " + name + "\n" +
                "  getable:\n" +
                "    timesfired: " + timesfired + "\n"; 
                return s;
	    }

	public int doAdd(String args) throws LBStackException
	    {
	    // The values an add carries come from parseSet reading the same string; for example, "type
	    // port begin 10 end 20" gives type 2, beginrange 10 and endrange 20.
	    parseAdd(args);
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
	    // cmdbuf.get runs before parseSet, so parsed values land in the fields after the get has
	    // finished and set sends them.
	    cmdbuf.get();
	    parseSet(args);
	    cmdbuf.set();
	    System.out.println(this.toString());
	    return cmdbuf.answer_rc;
	    }

	private void parseAdd(String args)
	    {
	    //
	    // rules identify themselves by number, which we need in the
	    // command buffer key anyway.  No required init args.
	    //
	    }

	private void parseSet(String args) 
	    {
	    StringTokenizer st = new StringTokenizer(args, " ");
	    while (2 <= st.countTokens()) 
		{
		String arg = st.nextToken(); 
		String val = st.nextToken(); 
		// Names match by prefix: "t" selects type, "b" beginrange and "e" endrange. For values,
		// "t" gives TRUE, "p" PORTACTIVE and "r" RULEACTIVE, and anything else goes through
		// Byte.parseByte.
		if      ("type".startsWith(arg)) 
                    {
                    if      ("true".startsWith(val)) type = LBRUL_TYPE_TRUE;
                    else if ("portactive".startsWith(val)) type = LBRUL_TYPE_PORTACTIVE;
                    else if ("ruleactive".startsWith(val)) type = LBRUL_TYPE_RULEACTIVE;
                    else                                   type = Byte.parseByte(val);
		    }
		else if ("beginrange".startsWith(arg)) beginrange    = Long.parseLong(val);
		else if ("endrange".startsWith(arg))   endrange      = Long.parseLong(val);
		else
		    {
		    System.out.println("Ignoring arg/value, not an setable "+arg+" "+val+"\n");
		    }
		}
	    }
	}

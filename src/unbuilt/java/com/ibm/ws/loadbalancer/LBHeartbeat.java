/*
 * Exposes a single getable value, a neighbor state code, through an LBStackCmdBuf built around
 * this object. c2jGetables is the only hook that reaches native code; the addable and setable
 * hooks are empty. doAdd, doGet and doSet each drive the buffer, print the result and return
 * answer_rc, and doSet sends set right after get without reading its argument.
 */
package com.ibm.ws.loadbalancer;

import com.ibm.ws.loadbalancer.stack.LBStackCmdBuf;
import com.ibm.ws.loadbalancer.stack.LBStackConfigKey;
import com.ibm.ws.loadbalancer.stack.LBStackException;
import com.ibm.ws.loadbalancer.stack.LBStackInterface;

public class LBHeartbeat implements LBStackInterface
	{
	static { System.loadLibrary("ibmlb2jni"); }

        public LBStackCmdBuf  cmdbuf;		        /* underlying cmd buffer */
        /**
         * No Java code here assigns it; toString shows it through LBServer.getNeighStateString.
         */
        public int  neighstate;

	public void j2cAddables(long cmdmsg_ptr) {}
	public void c2jAddables(long cmdmsg_ptr) {}
	public void j2cSetables(long cmdmsg_ptr) {}
	public void c2jSetables(long cmdmsg_ptr) {}
 	public void checkAddOrSet(long cmdmsg_ptr) {}

	/**
	 * Synchronized on this instance; the wrapper below turns any nonzero return into an
	 * LBStackException.
	 */
	private synchronized native int c2jGetablesNative(long cmdmsg_ptr);

	public void c2jGetables(long cmdmsg_ptr) throws LBStackException
	    {
	    int rc = c2jGetablesNative(cmdmsg_ptr);
	    if (0 != rc)
		throw new LBStackException("c2jGetablesNative failed");
	    }

	public LBHeartbeat() throws LBStackException
	    {
	    this(new LBStackConfigKey());
	    }

	public LBHeartbeat(LBStackConfigKey ck) throws LBStackException
	    {
	    cmdbuf = new LBStackCmdBuf(this, ck);
	    }

	public String toString()
	    {
	    String s =
		"heartbeat " + cmdbuf +
                "  addable: n/a\n" +
                "  setable: n/a\n" +
                "  getable:\n" + 
	        "    neighstate: " + LBServer.getNeighStateString(neighstate) + "\n"; 
            return s;
	    }

	public int doAdd(String args) throws LBStackException
	    {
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

	public int doSet(String args) throws LBStackException
	    {
	    cmdbuf.get();
	    cmdbuf.set();
	    System.out.println(this.toString());
	    return cmdbuf.answer_rc;
	    }
	}

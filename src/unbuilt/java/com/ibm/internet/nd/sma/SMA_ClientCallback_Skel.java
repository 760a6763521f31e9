/*
 * Receives remote calls for the callback object and maps each to one of two operations: index 0
 * for the DPQ element and index 1 for the ping element, the same order as the stub's table. For
 * each call it reads the single argument from the call's input stream, releases that stream, and
 * passes the argument to the matching ClientCallbackRcvr overload on the SMA_ClientCallback
 * target. It then opens the result stream to signal a normal void return.
 */
package com.ibm.internet.nd.sma;

// RMI skeleton for SMA_ClientCallback.

public final class SMA_ClientCallback_Skel
    implements java.rmi.server.Skeleton
{
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void ClientCallbackRcvr(com.ibm.internet.nd.sma.SMA_dpqElement)"),
	new java.rmi.server.Operation("void ClientCallbackRcvr(com.ibm.internet.nd.sma.SMA_pingElement)")
    };
    
    private static final long interfaceHash = 6645529302600981343L;
    
    public java.rmi.server.Operation[] getOperations() {
	// Returns a copy, so callers cannot reorder or replace entries in the shared static table.
	return (java.rmi.server.Operation[]) operations.clone();
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
	throws java.lang.Exception
    {
	// A negative opnum means the caller named the method by its hash instead of by index; each
	// known hash is turned into the index the switch uses, and an unknown hash is rejected.
	if (opnum < 0) {
	    if (hash == 4621199013981197826L) {
		opnum = 0;
	    } else if (hash == 577804266943358527L) {
		opnum = 1;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    // Index-based calls must instead carry the interface hash that the stub also sends; any
	    // other value means the two sides disagree on the interface.
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}
	
	// The cast throws ClassCastException if the exported object is not an SMA_ClientCallback.
	SMA_ClientCallback server = (SMA_ClientCallback) obj;
	switch (opnum) {
	case 0:
	    {
		// com.ibm.internet.nd.sma.SMA_dpqElement $param_SMA_dpqElement_1
		com.ibm.internet.nd.sma.SMA_dpqElement $param_SMA_dpqElement_1;
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    $param_SMA_dpqElement_1 = (com.ibm.internet.nd.sma.SMA_dpqElement) in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    // Runs on success and on failure, so the input stream is released before the target
		    // method runs or the error propagates.
		    call.releaseInputStream();
		}
		server.ClientCallbackRcvr($param_SMA_dpqElement_1);
		try {
		    // Opening the result stream with true reports a normal return; the method is void, so
		    // nothing is written. Exceptions from the target method leave dispatch before this
		    // point.
		    call.getResultStream(true);
		} catch (java.io.IOException ex) {
		    throw new java.rmi.MarshalException("error marshalling return", ex);
		}
		break;
	    }

	case 1:
	    {
		// com.ibm.internet.nd.sma.SMA_pingElement $param_SMA_pingElement_1
		com.ibm.internet.nd.sma.SMA_pingElement $param_SMA_pingElement_1;
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    $param_SMA_pingElement_1 = (com.ibm.internet.nd.sma.SMA_pingElement) in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    call.releaseInputStream();
		}
		server.ClientCallbackRcvr($param_SMA_pingElement_1);
		try {
		    call.getResultStream(true);
		} catch (java.io.IOException ex) {
		    throw new java.rmi.MarshalException("error marshalling return", ex);
		}
		break;
	    }

	default:
	    // Reached only for an explicit index other than 0 or 1, because the hash path always
	    // yields 0 or 1.
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }
}

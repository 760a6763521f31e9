/*
 * Acts as the client-side proxy for the callback interface: each ClientCallbackRcvr overload sends
 * its element to the remote object through the inherited RemoteRef. A static initializer checks
 * once whether RemoteRef offers invoke(Remote, Method, Object[], long). If it does, each call
 * passes the interface Method and a per-method hash that the skeleton maps back to an index. If it
 * does not, each call builds a RemoteCall from the operation index and interface hash, writes the
 * argument, invokes, and then finishes the call.
 */
package com.ibm.internet.nd.sma;

// RMI stub for SMA_ClientCallback.

public final class SMA_ClientCallback_Stub
    extends java.rmi.server.RemoteStub
    implements com.ibm.internet.nd.sma.SMA_ClientCallbackInterface, java.rmi.Remote
{
    private static final java.rmi.server.Operation[] operations = {
	new java.rmi.server.Operation("void ClientCallbackRcvr(com.ibm.internet.nd.sma.SMA_dpqElement)"),
	new java.rmi.server.Operation("void ClientCallbackRcvr(com.ibm.internet.nd.sma.SMA_pingElement)")
    };
    
    private static final long interfaceHash = 6645529302600981343L;
    
    private static final long serialVersionUID = 2L;
    
    /**
     * Set once in the static initializer and only read afterwards; the two Method objects are used
     * only when useNewInvoke is true.
     */
    private static boolean useNewInvoke;
    private static java.lang.reflect.Method dpqElementMethod;
    private static java.lang.reflect.Method pingElementMethod;
    
    static {
	try {
	    java.rmi.server.RemoteRef.class.getMethod("invoke", new java.lang.Class[] {
		java.rmi.Remote.class,
		java.lang.reflect.Method.class,
		java.lang.Object[].class,
		long.class
	    });
	    useNewInvoke = true;
	    dpqElementMethod = SMA_ClientCallbackInterface.class.getMethod("ClientCallbackRcvr", new java.lang.Class[] {
		SMA_dpqElement.class
	    });
	    pingElementMethod = SMA_ClientCallbackInterface.class.getMethod("ClientCallbackRcvr", new java.lang.Class[] {
		SMA_pingElement.class
	    });
	} catch (java.lang.NoSuchMethodException e) {
	    // Also reached if either callback Method lookup fails after the probe has succeeded; the
	    // flag is reset, so both overloads use the index-based path.
	    useNewInvoke = false;
	}
    }
    
    public SMA_ClientCallback_Stub() {
	super();
    }
    
    /**
     * Supplies the RemoteRef that both overloads below send their calls through.
     */
    public SMA_ClientCallback_Stub(java.rmi.server.RemoteRef ref) {
	super(ref);
    }
    
    public void ClientCallbackRcvr(SMA_dpqElement $param_SMA_dpqElement_1)
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		// This hash must equal the one the skeleton maps to operation 0, or the server rejects the
		// call as an invalid method hash.
		ref.invoke(this, dpqElementMethod, new java.lang.Object[] { $param_SMA_dpqElement_1 },
				   4621199013981197826L);
	    } else {
		// Index 0 selects the DPQ entry of operations, matching the case order in the skeleton.
		java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations,
												 0, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_SMA_dpqElement_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		// Reached only if invoke returns without throwing; done then releases the call.
		ref.done(call);
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    // Any other checked exception is not declared by the interface, so it is wrapped in
	    // UnexpectedException rather than rethrown.
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    public void ClientCallbackRcvr(SMA_pingElement $param_SMA_pingElement_1)
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, pingElementMethod, new java.lang.Object[] { $param_SMA_pingElement_1 },
				   577804266943358527L);
	    } else {
		// Index 1 selects the ping entry, paired with the interface hash the skeleton checks.
		java.rmi.server.RemoteCall call = ref.newCall((java.rmi.server.RemoteObject) this, operations,
												 1, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_SMA_pingElement_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
}

/*
 * Receives RMI calls for a GUI_NdRemote object and runs them. The method is identified either by
 * its method hash, when opnum is negative, or by its index checked against the interface hash. The
 * single RMI_Update argument is read and passed to updateGUI, and the boolean result is written
 * back to the caller.
 */
package com.ibm.internet.nd.gui;

public final class GUI_NdRemote_Skel
    implements java.rmi.server.Skeleton
{
    /**
     * Operation table; position 0 is the index that dispatch handles as updateGUI.
     */
    private static final java.rmi.server.Operation operations[] = {
	new java.rmi.server.Operation("boolean updateGUI(com.ibm.internet.nd.rmi.RMI_Update)")
    };
    
    private static final long interfaceHash = -3540922555981174986L;

    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
	throws java.lang.Exception
    {
	// A negative opnum means the caller named the method by hash rather than by index, and only
	// one hash is accepted.
	if (opnum < 0) {
	    if (hash == -6737076649373390569L) {
		opnum = 0;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    // Index-based calls must carry the matching interface hash so both ends agree on the
	    // operation table.
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}

	GUI_NdRemote server = (GUI_NdRemote) obj;
	switch (opnum) {
	case 0:
	    {
		// read arguments, marshaled using RMI serialization
		com.ibm.internet.nd.rmi.RMI_Update rule;
		try {
		    java.io.ObjectInput in = call.getInputStream();
		    rule = (com.ibm.internet.nd.rmi.RMI_Update) in.readObject();
		} catch (java.io.IOException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} catch (java.lang.ClassNotFoundException e) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
		} finally {
		    // Released in finally so the input stream is freed even when unmarshalling throws, and
		    // before the upcall runs.
		    call.releaseInputStream();
		}

		// make upcall on server object
		boolean $result = server.updateGUI(rule);

		// marshal and return result
		try {
		    java.io.DataOutput out = call.getResultStream(true);
		    out.writeBoolean($result);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling return", e);
		}
		break;
	    }

	default:
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }

    public java.rmi.server.Operation[] getOperations()
    {
	// Returns a copy so callers cannot change the shared static table.
	return (java.rmi.server.Operation[]) operations.clone();
    }
}

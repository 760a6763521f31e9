/*
 * Serves remote calls to an SMA_Authenticate object: dispatch checks the call's hash, reads the
 * four getRemote arguments, calls getRemote on that object and writes the returned agent interface
 * back to the caller.
 */
package com.ibm.internet.nd.sma;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.security.PublicKey;

/**
 * SMA_Authenticate_Skel
 *
 * RMI skeleton for SMA_Authenticate.
 *
 */
public final class SMA_Authenticate_Skel
	 		 implements Skeleton
{
	/**
	 * Holds one operation, so getRemote is operation number 0.
	 */
	private static final Operation[] operations = new Operation[] {
		new Operation("com.ibm.internet.nd.sma.SMA_AgentInterface getRemote(java.security.PublicKey, java.lang.String, java.lang.String, int)")
	};

	private static final long interfaceHash = -3462577643361192333L;

	public void dispatch( Remote remote, RemoteCall call, int opnum, long hash )
		   			      throws Exception
	{
		// A negative opnum means the caller names the method by its hash instead of by number.
		if ( opnum < 0 )
		{
			if ( hash == 2449731409407520246L )
				opnum = 0;
			else
				throw new UnmarshalException( "invalid method hash" );
		}
		else
		{
			// With a number, the whole interface hash must match, or the two sides disagree on the
			// method list.
			if ( hash != interfaceHash )
				throw new SkeletonMismatchException( "interface hash mismatch" );
		}

		SMA_Authenticate server = (SMA_Authenticate) remote;
		switch (opnum)
		{
			case 0:
				// getRemote(java.security.PublicKey, java.lang.String, java.lang.String, int)
			{
				PublicKey oKey;
				String sSignature;
				String sRandom;
				int iSigLength;

				try
				{
					// The arguments must be read in the same order and types as the caller wrote
					// them.
					ObjectInput in = call.getInputStream();
					oKey = (PublicKey) in.readObject();
					sSignature = (String) in.readObject();
					sRandom = (String) in.readObject();
					iSigLength = in.readInt();
				}
				catch ( IOException iOException )
				{
					throw new UnmarshalException("error unmarshalling arguments", iOException );
				}
				catch ( java.lang.ClassNotFoundException classNotFoundException )
				{
					throw new UnmarshalException("error unmarshalling arguments", classNotFoundException );
				}
				finally
				{
					// The input stream is released even if reading fails, and before getRemote
					// runs.
					call.releaseInputStream();
				}

				SMA_AgentInterface agentInterface = server.getRemote( oKey, sSignature, sRandom, iSigLength );
				try
				{
					// Passing true marks a normal return rather than an exception.
					ObjectOutput out = call.getResultStream( true );
					out.writeObject( agentInterface );
				}
				catch ( IOException iOException )
				{
					throw new MarshalException("error marshalling return", iOException );
				}
				break;
			}

			default:
				throw new UnmarshalException("invalid method number");
		}
	}

	public Operation[] getOperations()
	{
		// Hands out a copy so callers cannot change the shared array.
		return operations.clone();
	}
}

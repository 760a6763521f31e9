/*
 * Client-side RMI stub for the agent interface: each public method forwards one call to the remote
 * agent through the RemoteRef held in the inherited ref field. The static initializer checks
 * whether RemoteRef offers invoke(Remote, Method, Object[], long). If it does, the initializer
 * resolves the reflective Method for each operation and sets useNewInvoke, and calls then pass
 * that Method plus a per-method hash. Otherwise calls take the older path: newCall with an index
 * into operations and interfaceHash, write the arguments to the call's output stream, invoke, read
 * any return value, then done.
 */
package com.ibm.internet.nd.sma;

import java.rmi.Remote;
import java.rmi.server.Operation;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Hashtable;

public final class SMA_Agent_Stub
  extends RemoteStub
  implements SMA_AgentInterface, Remote
{
  /**
   * Written only by the static initializer. It ends true only when the invoke lookup and all five
   * Method lookups succeed; any NoSuchMethodException leaves it false.
   */
  private static boolean useNewInvoke;
  /**
   * Each cached Class starts null and is filled by loadClass the first time the initializer needs
   * it, so later ternaries reuse it instead of loading again.
   */
  static Class remoteRefClass;
  static Class remoteClass;
  
  /**
   * Array positions are the operation numbers passed to newCall: 0 AgentDoDPQ, 1 AgentDoPing, 2
   * AgentGetMetrics, 3 AgentStop, 4 addCallback. Reordering these entries would send the
   * older-path calls to the wrong operation.
   */
  private static final Operation[]
    operations = {
    new Operation("void AgentDoDPQ(com.ibm.internet.nd.sma.SMA_dpqElement)"),
    new Operation("void AgentDoPing(com.ibm.internet.nd.sma.SMA_pingElement)"),
    new Operation("java.util.Hashtable AgentGetMetrics(java.util.Hashtable)"),
    new Operation("void AgentStop()"),
    new Operation("void addCallback(java.lang.String, int)") };
  
  /**
   * Used only by the newCall path. The Method-based path sends a separate hash for each method
   * instead.
   */
  private static final long
    interfaceHash = 5777190709461397431L;
  
  static Class methodClass;
  
  static Class objectArrayClass;
  
  static Class agentInterfaceClass;
  static Class dpqElementClass;
  static Class pingElementClass;
  static Class hashtableClass;
  static Class stringClass;
  private static java.lang.reflect.Method agentDoDPQMethod;
  private static java.lang.reflect.Method agentDoPingMethod;
  private static java.lang.reflect.Method agentGetMetricsMethod;
  private static java.lang.reflect.Method agentStopMethod;
  private static java.lang.reflect.Method addCallbackMethod;
  
  static
  {
    {
	  // getMethod throws NoSuchMethodException when RemoteRef lacks the four-argument invoke,
	  // which jumps straight to the catch and skips the Method lookups.
	  try {
	  // the method-based invoke is used only when RemoteRef provides it
	  (remoteRefClass != null
			   ? remoteRefClass : (remoteRefClass = loadClass("java.rmi.server.RemoteRef")))
              .getMethod("invoke",
						 remoteClass != null
						 ? remoteClass : (remoteClass = loadClass("java.rmi.Remote")),
						 methodClass != null
						 ? methodClass : (methodClass =
										  loadClass("java.lang.reflect.Method")),
						 objectArrayClass != null
						 ? objectArrayClass :
						 (objectArrayClass =
						  loadClass("[Ljava.lang.Object;")), long.class);
		// Set before the Method lookups. If one of them then throws NoSuchMethodException, the
		// catch resets this flag to false, so calls fall back to the older path.
		useNewInvoke = true;
	  
       agentDoDPQMethod =
		 (agentInterfaceClass != null
		  ? agentInterfaceClass :
		  (agentInterfaceClass =
		   loadClass("com.ibm.internet.nd.sma.SMA_AgentInterface")))
		.getMethod("AgentDoDPQ",
				   new Class[]
				   {
				   dpqElementClass != null
				   ? dpqElementClass :
				   (dpqElementClass =
					loadClass("com.ibm.internet.nd.sma.SMA_dpqElement"))
				   });
      agentDoPingMethod =
		 (agentInterfaceClass != null
		  ? agentInterfaceClass :
		  (agentInterfaceClass =
		   loadClass("com.ibm.internet.nd.sma.SMA_AgentInterface")))
		.getMethod("AgentDoPing",
				   new Class[]
				   {
				   pingElementClass != null
				   ? pingElementClass :
				   (pingElementClass =
					loadClass("com.ibm.internet.nd.sma.SMA_pingElement"))
				   });
      agentGetMetricsMethod =
		 (agentInterfaceClass != null
		  ? agentInterfaceClass :
		  (agentInterfaceClass =
		   loadClass("com.ibm.internet.nd.sma.SMA_AgentInterface")))
		.getMethod("AgentGetMetrics",
				   new Class[]
				   {
				   hashtableClass != null
				   ? hashtableClass :
				   (hashtableClass =
					loadClass("java.util.Hashtable"))
				   });
       // AgentStop takes no parameters, so the lookup passes an empty parameter-type array.
       agentStopMethod =
		 (agentInterfaceClass != null
		  ? agentInterfaceClass :
		  (agentInterfaceClass =
		   loadClass("com.ibm.internet.nd.sma.SMA_AgentInterface")))
		.getMethod("AgentStop", new Class[]
				   {
				   });

       addCallbackMethod =
		(agentInterfaceClass != null
		 ? agentInterfaceClass :
		 (agentInterfaceClass =
		  loadClass("com.ibm.internet.nd.sma.SMA_AgentInterface")))
		.getMethod("addCallback",
				   new Class[]
				   {
				   stringClass != null
				   ? stringClass
				   : (stringClass =
					  loadClass("java.lang.String")), int.class
				   });
	  } catch (NoSuchMethodException nosuchmethodexception1)
	  {
		  useNewInvoke = false;
	  }
    }
  }
  
  private static final long serialVersionUID = 2L;

  /******************************* CONSTRUCTORS *********************************/
  public SMA_Agent_Stub() {
    super();
  }
  
  /**
   * refObj becomes the inherited ref through which every remote method below makes its call.
   */
  public SMA_Agent_Stub(RemoteRef refObj) {
    super(refObj);
  }
  /*************************** PUBLIC REMOTE METHODS ****************************/

  /**
   * Calls the remote method AgentDoDPQ on the SMA_Agent remote object,
   * sending the given SMA_dpqElement.
   */
  public void AgentDoDPQ(SMA_dpqElement toe) throws Exception,java.rmi.RemoteException
  { 
		if(useNewInvoke) 
		{
			// The trailing long is this method's own hash, which identifies the operation on the
			// server side; only the Method-based path sends it.
			ref.invoke(this, agentDoDPQMethod, new Object[] {
				toe
			}, -3577886772170789193L);
		} //if
		else 
		{
			// Operation number 0 selects operations[0], the AgentDoDPQ signature.
			java.rmi.server.RemoteCall  call = ref.newCall(this, operations, 0, interfaceHash);
			try {
				java.io.ObjectOutput objectOutput0 = call.getOutputStream();
				objectOutput0.writeObject(toe);
			} catch(java.io.IOException ioexception1) {
				// A failure while writing arguments is reported as MarshalException, and
				// ref.invoke is never reached.
				throw new java.rmi.MarshalException(
					"error marshalling arguments", ioexception1);
			} //try-catch	
			ref.invoke(call);
			// A void method has no return value to read, so the call is released right after
			// invoke.
			ref.done(call);
		} //else
  }
  
  
   public void AgentDoPing(SMA_pingElement toe) throws Exception,java.rmi.RemoteException
   {
		if(useNewInvoke) 
		{
			ref.invoke(this, agentDoPingMethod, new Object[] {
				toe
			}, -8852125278027082016L);
		} //if
		else 
		{
			// Operation number 1 selects the AgentDoPing signature.
			java.rmi.server.RemoteCall  call = ref.newCall(this, operations, 1, interfaceHash);
			try {
				java.io.ObjectOutput objectOutput0 = call.getOutputStream();
				objectOutput0.writeObject(toe);
			} catch(java.io.IOException ioexception1) {
				throw new java.rmi.MarshalException(
					"error marshalling arguments", ioexception1);
			} //try-catch	
			ref.invoke(call);
			ref.done(call);
		} //else    
  }
  
  public Hashtable AgentGetMetrics(Hashtable hashtable0) throws java.rmi.RemoteException 
  {
	  // RuntimeException and RemoteException pass through unchanged. Any other checked exception
	  // is wrapped in UnexpectedException, because this method declares only RemoteException.
	  try {
		  if(useNewInvoke) 
		  {
			  return (Hashtable) ref.invoke(this, agentGetMetricsMethod, new Object[] {
				  hashtable0
			  }, -3339075409549902950L);
		  } //if
		  else 
		  {
			  // Operation number 2 selects the AgentGetMetrics signature.
			  java.rmi.server.RemoteCall  call = ref.newCall(this, operations, 2, interfaceHash);
			  try {
				  java.io.ObjectOutput objectOutput0 = call.getOutputStream();
				  objectOutput0.writeObject(hashtable0);
			  } catch(java.io.IOException ioexception1) {
				  throw new java.rmi.MarshalException(
					  "error marshalling arguments", ioexception1);
			  } //try-catch
			  
			  ref.invoke(call);
			  Hashtable hashtable;
			  try {
				  java.io.ObjectInput objectInput0 = call.getInputStream();
				  // The return value is read only after invoke has completed.
				  // ClassNotFoundException arises when the returned object's class cannot be
				  // loaded locally.
				  hashtable = (Hashtable) objectInput0.readObject();
			} catch(java.io.IOException ioexception1) {
				throw new java.rmi.UnmarshalException
					("error unmarshalling return", ioexception1);
			} catch(ClassNotFoundException classnotfoundexception) {
				throw new java.rmi.UnmarshalException
					("error unmarshalling return", classnotfoundexception);
	  	} finally {
				// The finally releases the call whether the return value was read or an exception
				// was thrown.
				ref.done(call);
			} //try-catch		
			return hashtable;
		} //else
	} catch(RuntimeException runtimeexception) {
		throw runtimeexception;
	} catch(java.rmi.RemoteException remoteexception) {
		throw remoteexception;
	} catch(Exception exception3) {
		throw new java.rmi.UnexpectedException
			("undeclared checked exception", exception3);
	} //try-catch
}
  
   public void AgentStop() throws java.rmi.RemoteException 
   {
	  try
	  {
		  // null is passed as the argument array because AgentStop has no parameters.
		  if(useNewInvoke)
			  ref.invoke(this, agentStopMethod, null,
						 -4792590762510399223L);
		  else
		  {
			  // Operation number 3; there are no arguments, so nothing is written before invoke.
			  java.rmi.server.RemoteCall  call = ref.newCall(this, operations, 3, interfaceHash);
			  ref.invoke(call);
			  ref.done(call);
		  } //else
	  } catch(RuntimeException runtimeexception) {
		  throw runtimeexception;
	  } catch(java.rmi.RemoteException remoteexception) {
		  throw remoteexception;
	  } catch(Exception exception3) {
		  throw new java.rmi.UnexpectedException
			("undeclared checked exception", exception3);
	  } //try-catch
  }

  public void addCallback(String stats1, int iclient1) throws java.rmi.RemoteException
  {
	  try 
	  {
		  if(useNewInvoke) 
		  {
			  // The int is boxed as an Integer because the argument array holds only objects.
			  ref.invoke(this, addCallbackMethod, new Object[] {
				  stats1, new Integer(iclient1)
			  }, -3855653372091285847L);
		  } //if
		  else 
		  {
			  java.rmi.server.RemoteCall  call = ref.newCall(this, operations, 4, interfaceHash);
			  
			  
			  try
			  {
				  java.io.ObjectOutput objectOutput0 = call.getOutputStream();
				  objectOutput0.writeObject(stats1);
				  // Write order must match the order the server reads: the String first, then the
				  // raw int through writeInt.
				  objectOutput0.writeInt(iclient1);
			  } catch(java.io.IOException ioexception1) {
				  throw new java.rmi.MarshalException(
					"error marshalling arguments", ioexception1);
			  } //try-catch
			  ref.invoke(call);
			  ref.done(call);
			} //else
		} catch(RuntimeException runtimeexception) {
			throw runtimeexception;
		} catch(java.rmi.RemoteException remoteexception) {
			throw remoteexception;
		} catch(Exception exception3) {
			throw new java.rmi.UnexpectedException
				("undeclared checked exception", exception3);
		} //try-catch
	} 

	/**
	 * A ClassNotFoundException becomes NoClassDefFoundError, an Error. The initializer's
	 * NoSuchMethodException handler does not catch it, so class initialization fails instead of
	 * falling back to the older path.
	 */
	static Class loadClass(String s)
	{
		try
		{
			return Class.forName(s);
		} catch(ClassNotFoundException classnotfoundexception) {
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		} //try-catch
	} //loadClass
  
} // class SMA_Agent_Stub

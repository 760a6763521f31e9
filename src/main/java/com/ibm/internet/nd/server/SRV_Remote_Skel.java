/*
 * Serves incoming Java RMI calls on a SRV_Remote object by turning each call into one direct
 * method call on that object. dispatch first settles which of 22 operations is meant, from either
 * an operation number or a per-method hash. It then reads that operation's arguments from the
 * call's input stream in a fixed order and releases the stream. Next it invokes the matching
 * server method and writes the return value to the call's normal result stream. Each case index,
 * each entry of the operations table and each hash in the lookup chain must stay in the same
 * order, because all three are tied together only by position.
 */
package com.ibm.internet.nd.server;

import com.roguewave.chart.v2_0.DataAdaptor;

import java.rmi.server.Operation;
import java.util.Vector;

/**
 * Implements the java.rmi.server.Skeleton contract, so the RMI runtime supplies the call and the
 * target object and this class holds no per-call state of its own.
 */
public final class SRV_Remote_Skel implements java.rmi.server.Skeleton {
   /**
    * Method signatures indexed by operation number: entry n describes the method run by case n of
    * dispatch, so adding, removing or reordering an entry without changing the switch and the hash
    * chain the same way misroutes calls.
    */
   private static final java.rmi.server.Operation[] operations = new java.rmi.server.Operation[] {
      new java.rmi.server.Operation("boolean bindRmiObject(java.lang.String, java.rmi.Remote)"),
	  new java.rmi.server.Operation("com.ibm.internet.nd.rmi.RMI_Advisor getAdvisor(java.lang.String)"),
	  new java.rmi.server.Operation("com.ibm.internet.nd.rmi.RMI_Cluster getCluster(java.lang.String)"),
	  new java.rmi.server.Operation("boolean getConfigChanged()"),
	  new java.rmi.server.Operation("com.ibm.internet.nd.rmi.RMI_Engine getEngine()"),
	  new java.rmi.server.Operation("com.ibm.internet.nd.rmi.RMI_Executor getExecutor()"),
	  new java.rmi.server.Operation("com.ibm.internet.nd.rmi.RMI_HighAvail getHaInfo()"),
	  new java.rmi.server.Operation("com.ibm.internet.nd.rmi.RMI_LogInfo getLogInfo()"),
	  new java.rmi.server.Operation("com.ibm.internet.nd.rmi.RMI_Manager getManager()"),
	  new java.rmi.server.Operation("com.ibm.internet.nd.rmi.RMI_NameServer getNameServer()"),
	  new java.rmi.server.Operation("com.ibm.internet.nd.rmi.RMI_Port getPort(java.lang.String, int)"),
	  new java.rmi.server.Operation("com.ibm.internet.nd.rmi.RMI_Rule getRule(java.lang.String, int, java.lang.String)"),
	  new java.rmi.server.Operation("com.ibm.internet.nd.rmi.RMI_SSRRule getSSRRule(java.lang.String, java.lang.String)"),
	  new java.rmi.server.Operation("com.ibm.internet.nd.rmi.RMI_SSRServer getSSRServer(java.lang.String, java.lang.String)"),
	  new java.rmi.server.Operation("java.lang.String getSavedFilenames()[]"),
	  new java.rmi.server.Operation("com.ibm.internet.nd.rmi.RMI_Server getServer(java.lang.String, int, java.lang.String)"),
	  new java.rmi.server.Operation("com.roguewave.chart.v2_0.DataAdaptor getServerHistory(java.lang.String, int, java.lang.String, int, int)"),
	  new java.rmi.server.Operation("java.util.Vector getServerHistorySlice(java.lang.String, int, java.lang.String, int)"),
	  new java.rmi.server.Operation("com.ibm.internet.nd.rmi.RMI_SiteName getSiteName(java.lang.String)"),
	  new java.rmi.server.Operation("com.ibm.internet.nd.rmi.RMI_Subagent getSubagent()"),
	  new java.rmi.server.Operation("com.ibm.internet.nd.rmi.RMI_ResponseVector sendCommand(java.lang.String)"),
	  new java.rmi.server.Operation("boolean unbindRmiObject(java.lang.String)")
   };
   
   /**
    * Interface-level hash that a caller must send when it picks an operation by a non-negative
    * number; dispatch rejects any other value in that mode.
    */
   private static final long interfaceHash = -4969299199666333732L;
   
   /**
    * Decodes one remote call and runs it, with the input stream released before the server method
    * runs and the result written afterwards. Exceptions thrown by the server method are not caught
    * here and leave dispatch unchanged, because the method declares throws Exception.
    */
   public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall theCall, int opnum, long hash)
      throws java.lang.Exception
   {
      // A negative opnum means the caller named the method by its hash rather than by number, so
      // the hash alone must select the operation.
      if (opnum < 0) {
	      // Maps each known method hash to its index in operations; for example, opnum -1 with
	      // hash -7369534388424410943L becomes opnum 0 and runs case 0, bindRmiObject.
	      if (hash == -7369534388424410943L) opnum = 0;
	      else if (hash == -2491009665102745971L) opnum = 1;
	      else if (hash == 2129039881156904326L) opnum = 2;
	      else if (hash == -3489786259853429846L) opnum = 3;
	      else if (hash == 2768632749542450537L) opnum = 4;
	      else if (hash == -8649575903266507728L) opnum = 5;
	      else if (hash == 3867983933696870456L) opnum = 6;
	      else if (hash == 8754486186311470786L) opnum = 7;
	      else if (hash == -4593226811644318449L) opnum = 8;
	      else if (hash == 7807039716252465620L) opnum = 9;
	      else if (hash == 8964691697329749069L) opnum = 10;
	      else if (hash == 8617781762485610579L) opnum = 11;
	      else if (hash == 9030722156974964666L) opnum = 12;
	      else if (hash == -8980622504969817881L) opnum = 13;
	      else if (hash == 5473295945456119377L) opnum = 14;
	      else if (hash == 1061608645217465080L) opnum = 15;
	      else if (hash == -7698693349053283731L) opnum = 16;
	      else if (hash == 996461372730574050L) opnum = 17;
	      else if (hash == 1821363261426315482L) opnum = 18;
	      else if (hash == -3803140314667114898L) opnum = 19;
	      else if (hash == -5239461613314619808L) opnum = 20;
	      else if (hash == -7388311438842994984L) opnum = 21;
	      else {
	         // An unrecognised hash ends the call before any argument is read or any server method
	         // is touched.
	         throw new java.rmi.UnmarshalException("invalid method hash");
	      }
      } else {
	      // With a caller-supplied number, only the interface hash is checked; a number such as 22
	      // still passes this test and is rejected later by the default branch.
	      if (hash != interfaceHash) {
		      throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	      }
      }
      // The cast happens before any argument is read, so a target that is not a SRV_Remote fails
      // with ClassCastException and the input stream is left unread.
      SRV_Remote server = (SRV_Remote) obj;
       // Each case follows the same sequence: read the arguments, release the input stream, call
       // the server, then open the result stream with true to mark a normal return and write the
       // value.
       switch (opnum) {
         // bindRmiObject takes a String and a Remote, and the two are read in that order because
         // they were written by the caller in declaration order.
         case 0: {
	         java.lang.String $param_String_1;
	         java.rmi.Remote $param_Remote_2;
	         // Only I/O and class-loading failures are caught here and rewrapped, so either
	         // failure reaches the caller as an UnmarshalException that carries the cause.
	         try {
		    java.io.ObjectInput theInput = theCall.getInputStream();
		    $param_String_1 = (java.lang.String) theInput.readObject();
		    $param_Remote_2 = (java.rmi.Remote) theInput.readObject();
		  }
		  catch (java.io.IOException exception1) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception1);
		  }
		  catch (java.lang.ClassNotFoundException exception2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception2);
		  }
		  finally {
		    // Releasing in finally frees the input stream whether the reads succeed or throw,
		    // before the server method is called.
		    theCall.releaseInputStream();
		  }
		  // The server call sits outside the try blocks, so its own exceptions are not reported as
		  // marshalling errors.
		  boolean $result_1 = server.bindRmiObject($param_String_1, $param_Remote_2);
		  try {
		    // Passing true asks for the stream that carries a normal result rather than an
		    // exception.
		    java.io.ObjectOutput theOutput = theCall.getResultStream(true);
		    // A primitive boolean result is written with writeBoolean rather than wrapped as an
		    // object, so the reading side must use readBoolean.
		    theOutput.writeBoolean($result_1);
		  }
		  catch (java.io.IOException exception3) {
		    throw new java.rmi.MarshalException("error marshalling return", exception3);
		  }
		  break;
	  }

	  // getAdvisor takes one String argument and returns its result as an object through
	  // writeObject.
	  case 1: {
	         java.lang.String $param_String_1;
	         try {
		    java.io.ObjectInput theInput = theCall.getInputStream();
		    $param_String_1 = (java.lang.String) theInput.readObject();
		  }
		  catch (java.io.IOException exception1) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception1);
		  }
		  catch (java.lang.ClassNotFoundException exception2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception2);
		  }
		  finally {
		    theCall.releaseInputStream();
		  }
		  // The returned value goes to writeObject as is; a null result is written as a null
		  // reference.
		  com.ibm.internet.nd.rmi.RMI_Advisor $result_1 = server.getAdvisor($param_String_1);
		  try {
		    java.io.ObjectOutput theOutput = theCall.getResultStream(true);
		    theOutput.writeObject($result_1);
		  }
		  catch (java.io.IOException exception3) {
		    throw new java.rmi.MarshalException("error marshalling return", exception3);
		  }
		  break;
	  }

	  // getCluster has the same one-String layout as case 1 and differs only in the server method
	  // it calls.
	  case 2: {
	         java.lang.String $param_String_1;
	         try {
		    java.io.ObjectInput theInput = theCall.getInputStream();
		    $param_String_1 = (java.lang.String) theInput.readObject();
		  }
		  catch (java.io.IOException exception1) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception1);
		  }
		  catch (java.lang.ClassNotFoundException exception2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception2);
		  }
		  finally {
		    theCall.releaseInputStream();
		  }
		  com.ibm.internet.nd.rmi.RMI_Cluster $result_1 = server.getCluster($param_String_1);
		  try {
		    java.io.ObjectOutput theOutput = theCall.getResultStream(true);
		    theOutput.writeObject($result_1);
		  }
		  catch (java.io.IOException exception3) {
		    throw new java.rmi.MarshalException("error marshalling return", exception3);
		  }
		  break;
	  }

	  // getConfigChanged takes no arguments, so the input stream is released at once without being
	  // opened.
	  case 3: {
	         // Releasing first keeps the input side finished before the result stream is
	         // requested, the same order the argument-reading cases follow.
	         theCall.releaseInputStream();
		  boolean $result_1 = server.getConfigChanged();
		  try {
		    java.io.ObjectOutput theOutput = theCall.getResultStream(true);
		    theOutput.writeBoolean($result_1);
		  }
		  catch (java.io.IOException exception3) {
		    throw new java.rmi.MarshalException("error marshalling return", exception3);
		  }
		  break;
	  }

	  // getEngine takes no arguments; it follows the release, call, write sequence of case 3 and
	  // returns an object instead of a boolean.
	  case 4: {
	         theCall.releaseInputStream();
		  com.ibm.internet.nd.rmi.RMI_Engine $result_1 = server.getEngine();
		  try {
		    java.io.ObjectOutput theOutput = theCall.getResultStream(true);
		    theOutput.writeObject($result_1);
		  }
		  catch (java.io.IOException exception3) {
		    throw new java.rmi.MarshalException("error marshalling return", exception3);
		  }
		  break;
	  }

	  // getExecutor takes no arguments and its result is written with writeObject.
	  case 5: {
	         theCall.releaseInputStream();
		  com.ibm.internet.nd.rmi.RMI_Executor $result_1 = server.getExecutor();
		  try {
		    java.io.ObjectOutput theOutput = theCall.getResultStream(true);
		    theOutput.writeObject($result_1);
		  }
		  catch (java.io.IOException exception3) {
		    throw new java.rmi.MarshalException("error marshalling return", exception3);
		  }
		  break;
	  }

	  // getHaInfo takes no arguments and releases input before calling the server.
	  case 6: {
	         theCall.releaseInputStream();
		  com.ibm.internet.nd.rmi.RMI_HighAvail $result_1 = server.getHaInfo();
		  try {
		    java.io.ObjectOutput theOutput = theCall.getResultStream(true);
		    theOutput.writeObject($result_1);
		  }
		  catch (java.io.IOException exception3) {
		    throw new java.rmi.MarshalException("error marshalling return", exception3);
		  }
		  break;
	  }

	  // getLogInfo takes no arguments and writes its result as an object.
	  case 7: {
	         theCall.releaseInputStream();
		  com.ibm.internet.nd.rmi.RMI_LogInfo $result_1 = server.getLogInfo();
		  try {
		    java.io.ObjectOutput theOutput = theCall.getResultStream(true);
		    theOutput.writeObject($result_1);
		  }
		  catch (java.io.IOException exception3) {
		    throw new java.rmi.MarshalException("error marshalling return", exception3);
		  }
		  break;
	  }

	  // getManager takes no arguments and writes its result as an object.
	  case 8: {
	         theCall.releaseInputStream();
		  com.ibm.internet.nd.rmi.RMI_Manager $result_1 = server.getManager();
		  try {
		    java.io.ObjectOutput theOutput = theCall.getResultStream(true);
		    theOutput.writeObject($result_1);
		  }
		  catch (java.io.IOException exception3) {
		    throw new java.rmi.MarshalException("error marshalling return", exception3);
		  }
		  break;
	  }

	  // getNameServer takes no arguments and writes its result as an object.
	  case 9: {
	         theCall.releaseInputStream();
		  com.ibm.internet.nd.rmi.RMI_NameServer $result_1 = server.getNameServer();
		  try {
		    java.io.ObjectOutput theOutput = theCall.getResultStream(true);
		    theOutput.writeObject($result_1);
		  }
		  catch (java.io.IOException exception3) {
		    throw new java.rmi.MarshalException("error marshalling return", exception3);
		  }
		  break;
	  }

	  // getPort reads a String and then a primitive int, matching its declared parameter order.
	  case 10: {
	         java.lang.String $param_String_1;
	         int $param_int_2;
	         try {
		    java.io.ObjectInput theInput = theCall.getInputStream();
		    $param_String_1 = (java.lang.String) theInput.readObject();
		    // The int is read with readInt as a raw primitive, not as an object, so the caller
		    // must have written it with writeInt in this position.
		    $param_int_2 = theInput.readInt();
		  }
		  catch (java.io.IOException exception1) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception1);
		  }
		  catch (java.lang.ClassNotFoundException exception2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception2);
		  }
		  finally {
		    theCall.releaseInputStream();
		  }
		  com.ibm.internet.nd.rmi.RMI_Port $result_1 = server.getPort($param_String_1, $param_int_2);
		  try {
		    java.io.ObjectOutput theOutput = theCall.getResultStream(true);
		    theOutput.writeObject($result_1);
		  }
		  catch (java.io.IOException exception3) {
		    throw new java.rmi.MarshalException("error marshalling return", exception3);
		  }
		  break;
	  }

	  // getRule reads a String, an int and a second String in that order; a mismatch in order or
	  // type on the wire ends in UnmarshalException or a bad cast.
	  case 11: {
	         java.lang.String $param_String_1;
	         int $param_int_2;
	         java.lang.String $param_String_3;
	         try {
		    java.io.ObjectInput theInput = theCall.getInputStream();
		    $param_String_1 = (java.lang.String) theInput.readObject();
		    $param_int_2 = theInput.readInt();
		    $param_String_3 = (java.lang.String) theInput.readObject();
		  }
		  catch (java.io.IOException exception1) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception1);
		  }
		  catch (java.lang.ClassNotFoundException exception2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception2);
		  }
		  finally {
		    theCall.releaseInputStream();
		  }
		  com.ibm.internet.nd.rmi.RMI_Rule $result_1 = server.getRule($param_String_1, $param_int_2, $param_String_3);
		  try {
		    java.io.ObjectOutput theOutput = theCall.getResultStream(true);
		    theOutput.writeObject($result_1);
		  }
		  catch (java.io.IOException exception3) {
		    throw new java.rmi.MarshalException("error marshalling return", exception3);
		  }
		  break;
	  }

	  // getSSRRule reads two Strings, first and second in declaration order.
	  case 12: {
	         java.lang.String $param_String_1;
	         java.lang.String $param_String_2;
	         try {
		    java.io.ObjectInput theInput = theCall.getInputStream();
		    $param_String_1 = (java.lang.String) theInput.readObject();
		    $param_String_2 = (java.lang.String) theInput.readObject();
		  }
		  catch (java.io.IOException exception1) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception1);
		  }
		  catch (java.lang.ClassNotFoundException exception2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception2);
		  }
		  finally {
		    theCall.releaseInputStream();
		  }
		  com.ibm.internet.nd.rmi.RMI_SSRRule $result_1 = server.getSSRRule($param_String_1, $param_String_2);
		  try {
		    java.io.ObjectOutput theOutput = theCall.getResultStream(true);
		    theOutput.writeObject($result_1);
		  }
		  catch (java.io.IOException exception3) {
		    throw new java.rmi.MarshalException("error marshalling return", exception3);
		  }
		  break;
	  }

	  // getSSRServer has the same two-String layout as case 12 and calls a different server
	  // method.
	  case 13: {
	         java.lang.String $param_String_1;
	         java.lang.String $param_String_2;
	         try {
		    java.io.ObjectInput theInput = theCall.getInputStream();
		    $param_String_1 = (java.lang.String) theInput.readObject();
		    $param_String_2 = (java.lang.String) theInput.readObject();
		  }
		  catch (java.io.IOException exception1) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception1);
		  }
		  catch (java.lang.ClassNotFoundException exception2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception2);
		  }
		  finally {
		    theCall.releaseInputStream();
		  }
		  com.ibm.internet.nd.rmi.RMI_SSRServer $result_1 = server.getSSRServer($param_String_1, $param_String_2);
		  try {
		    java.io.ObjectOutput theOutput = theCall.getResultStream(true);
		    theOutput.writeObject($result_1);
		  }
		  catch (java.io.IOException exception3) {
		    throw new java.rmi.MarshalException("error marshalling return", exception3);
		  }
		  break;
	  }

	  // getSavedFilenames takes no arguments and returns a String array.
	  case 14: {
	         theCall.releaseInputStream();
		  java.lang.String $result_1[] = server.getSavedFilenames();
		  try {
		    java.io.ObjectOutput theOutput = theCall.getResultStream(true);
		    // The array is written whole as a single object, including its length and every
		    // element.
		    theOutput.writeObject($result_1);
		  }
		  catch (java.io.IOException exception3) {
		    throw new java.rmi.MarshalException("error marshalling return", exception3);
		  }
		  break;
	  }

	  // getServer shares the String, int, String layout of case 11.
	  case 15: {
	         java.lang.String $param_String_1;
	         int $param_int_2;
	         java.lang.String $param_String_3;
	         try {
		    java.io.ObjectInput theInput = theCall.getInputStream();
		    $param_String_1 = (java.lang.String) theInput.readObject();
		    $param_int_2 = theInput.readInt();
		    $param_String_3 = (java.lang.String) theInput.readObject();
		  }
		  catch (java.io.IOException exception1) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception1);
		  }
		  catch (java.lang.ClassNotFoundException exception2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception2);
		  }
		  finally {
		    theCall.releaseInputStream();
		  }
		  com.ibm.internet.nd.rmi.RMI_Server $result_1 = server.getServer($param_String_1, $param_int_2, $param_String_3);
		  try {
		    java.io.ObjectOutput theOutput = theCall.getResultStream(true);
		    theOutput.writeObject($result_1);
		  }
		  catch (java.io.IOException exception3) {
		    throw new java.rmi.MarshalException("error marshalling return", exception3);
		  }
		  break;
	  }

	  // getServerHistory has the longest argument list, a String, an int, a String and then two
	  // ints, and the types alternate between readObject and readInt.
	  case 16: {
	         java.lang.String $param_String_1;
	         int $param_int_2;
	         java.lang.String $param_String_3;
	         int $param_int_4;
	         int $param_int_5;
	         try {
		    java.io.ObjectInput theInput = theCall.getInputStream();
		    $param_String_1 = (java.lang.String) theInput.readObject();
		    $param_int_2 = theInput.readInt();
		    $param_String_3 = (java.lang.String) theInput.readObject();
		    $param_int_4 = theInput.readInt();
		    // The last two ints must arrive in exactly this order, because nothing else in the
		    // stream tells them apart.
		    $param_int_5 = theInput.readInt();
		  }
		  catch (java.io.IOException exception1) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception1);
		  }
		  catch (java.lang.ClassNotFoundException exception2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception2);
		  }
		  finally {
		    theCall.releaseInputStream();
		  }
		  // The DataAdaptor result is sent with writeObject, so whatever it holds must be
		  // serializable for the write to succeed.
		  DataAdaptor $result_1 = server.getServerHistory($param_String_1, $param_int_2, $param_String_3, $param_int_4, $param_int_5);
		  try {
		    java.io.ObjectOutput theOutput = theCall.getResultStream(true);
		    theOutput.writeObject($result_1);
		  }
		  catch (java.io.IOException exception3) {
		    throw new java.rmi.MarshalException("error marshalling return", exception3);
		  }
		  break;
	  }

	  // getServerHistorySlice reads the first four arguments of case 16 in the same order but
	  // leaves out the trailing int.
	  case 17: {
	         java.lang.String $param_String_1;
	         int $param_int_2;
	         java.lang.String $param_String_3;
	         int $param_int_4;
	         try {
		    java.io.ObjectInput theInput = theCall.getInputStream();
		    $param_String_1 = (java.lang.String) theInput.readObject();
		    $param_int_2 = theInput.readInt();
		    $param_String_3 = (java.lang.String) theInput.readObject();
		    $param_int_4 = theInput.readInt();
		  }
		  catch (java.io.IOException exception1) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception1);
		  }
		  catch (java.lang.ClassNotFoundException exception2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception2);
		  }
		  finally {
		    theCall.releaseInputStream();
		  }
		  // The returned Vector is written as one object together with its elements, so each
		  // element must also be serializable.
		  Vector $result_1 = server.getServerHistorySlice($param_String_1, $param_int_2, $param_String_3, $param_int_4);
		  try {
		    java.io.ObjectOutput theOutput = theCall.getResultStream(true);
		    theOutput.writeObject($result_1);
		  }
		  catch (java.io.IOException exception3) {
		    throw new java.rmi.MarshalException("error marshalling return", exception3);
		  }
		  break;
	  }

	  // getSiteName takes one String argument and writes its result as an object.
	  case 18: {
	         java.lang.String $param_String_1;
	         try {
		    java.io.ObjectInput theInput = theCall.getInputStream();
		    $param_String_1 = (java.lang.String) theInput.readObject();
		  }
		  catch (java.io.IOException exception1) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception1);
		  }
		  catch (java.lang.ClassNotFoundException exception2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception2);
		  }
		  finally {
		    theCall.releaseInputStream();
		  }
		  com.ibm.internet.nd.rmi.RMI_SiteName $result_1 = server.getSiteName($param_String_1);
		  try {
		    java.io.ObjectOutput theOutput = theCall.getResultStream(true);
		    theOutput.writeObject($result_1);
		  }
		  catch (java.io.IOException exception3) {
		    throw new java.rmi.MarshalException("error marshalling return", exception3);
		  }
		  break;
	  }

	  // getSubagent takes no arguments and writes its result as an object.
	  case 19: {
	         theCall.releaseInputStream();
		  com.ibm.internet.nd.rmi.RMI_Subagent $result_1 = server.getSubagent();
		  try {
		    java.io.ObjectOutput theOutput = theCall.getResultStream(true);
		    theOutput.writeObject($result_1);
		  }
		  catch (java.io.IOException exception3) {
		    throw new java.rmi.MarshalException("error marshalling return", exception3);
		  }
		  break;
	  }

	  // sendCommand passes one String to the server and returns its response object.
	  case 20: {
	         java.lang.String $param_String_1;
	         try {
		    java.io.ObjectInput theInput = theCall.getInputStream();
		    $param_String_1 = (java.lang.String) theInput.readObject();
		  }
		  catch (java.io.IOException exception1) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception1);
		  }
		  catch (java.lang.ClassNotFoundException exception2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception2);
		  }
		  finally {
		    theCall.releaseInputStream();
		  }
		  com.ibm.internet.nd.rmi.RMI_ResponseVector $result_1 = server.sendCommand($param_String_1);
		  try {
		    java.io.ObjectOutput theOutput = theCall.getResultStream(true);
		    theOutput.writeObject($result_1);
		  }
		  catch (java.io.IOException exception3) {
		    throw new java.rmi.MarshalException("error marshalling return", exception3);
		  }
		  break;
	  }

	  // unbindRmiObject reads one String name and, like case 0, returns a primitive boolean.
	  case 21: {
	         java.lang.String $param_String_1;
	         try {
		    java.io.ObjectInput theInput = theCall.getInputStream();
		    $param_String_1 = (java.lang.String) theInput.readObject();
		  }
		  catch (java.io.IOException exception1) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception1);
		  }
		  catch (java.lang.ClassNotFoundException exception2) {
		    throw new java.rmi.UnmarshalException("error unmarshalling arguments", exception2);
		  }
		  finally {
		    theCall.releaseInputStream();
		  }
		  boolean $result_1 = server.unbindRmiObject($param_String_1);
		  try {
		    java.io.ObjectOutput theOutput = theCall.getResultStream(true);
		    // writeBoolean matches the boolean return type given in the operations table for this
		    // entry.
		    theOutput.writeBoolean($result_1);
		  }
		  catch (java.io.IOException exception3) {
		    throw new java.rmi.MarshalException("error marshalling return", exception3);
		  }
		  break;
	  }

      // Reached only when a non-negative opnum passed the interface-hash check but is outside 0 to
      // 21, because the hash chain can only produce indexes inside that range.
      default: 
         throw new java.rmi.UnmarshalException("invalid method number");
      }

   }

  /**
   * Hands the caller a copy of the table, so changes made to the returned array leave the shared
   * static operations unchanged.
   */
  public Operation[] getOperations() {
    try {
      // clone gives a shallow copy: the array is new, but its Operation elements are the same
      // objects as in the table.
      return (Operation[]) operations.clone();
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  /**
   * Throws e unchanged while the compiler sees only the type T, so a checked Throwable can leave a
   * method that does not declare it; callers write throw rethrow(e) so the compiler treats that
   * path as ending there.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
    // The cast to T is unchecked and erased at runtime, so no conversion happens and the original
    // exception object is thrown as is.
    throw (T) e;
  }
}

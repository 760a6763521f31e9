/*
 * Collects the RMI_Response messages produced by one command into a serializable Vector that a
 * server can return in a single RMI call. Callers append messages through the add methods, each of
 * which wraps its arguments in a new RMI_Response. They then ask containsError whether any message
 * carries the ERROR code, or call getString for all messages joined as text. Elements stay in the
 * order they were appended; nothing here sorts or removes them.
 */
package com.ibm.internet.nd.rmi;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Every element is expected to be an RMI_Response: containsError and getString cast each element,
 * so any other object added through addVector or the inherited Vector methods makes them throw
 * ClassCastException.
 */
public class RMI_ResponseVector
                            extends Vector
							implements Serializable {

  String COPYRIGHT="(C) Copyright IBM Corporation 1998, All Rights Reserved.";
/**
 * Search through the vector for an error
 */

public boolean containsError() {
    // scan all the keys looking for an error
    boolean containsError = false;
    Enumeration responseEnum = elements();
    while (responseEnum.hasMoreElements()) {
      RMI_Response response = (RMI_Response) responseEnum.nextElement();
      // Returns true at the first element whose code equals ERROR and stops scanning; an empty
      // vector returns false. Codes are compared as numbers, so a response added through
      // addSuccess(int,...) or addInfo(int,...) with code ERROR also counts.
      if (RMI_Response.ERROR == response.getCode() ) {
        containsError = true;
        break;
      }
    }
    return containsError;
}

/**
 * Add the elements of another vector to this one
 */
public void addVector(Vector vAdd) {
    // Appends vAdd's elements in their order at the end of this vector; vAdd itself is not
    // changed, and a null vAdd throws NullPointerException.
    Enumeration eAdd = vAdd.elements();
    while (eAdd.hasMoreElements()) {
        addElement(eAdd.nextElement());
    }
}


/**
 * Generic method to add entries to the vector.
 */
public void addDebug(String sKey) {
    // Debug entries carry a null object array, unlike the no-argument add methods below which pass
    // an empty array, so readers of getObjects must handle both.
    addElement(new RMI_Response(RMI_Response.DEBUG, sKey, null));
}
public void addSuccess(int iResponseCode, String sKey, Object [] oaObjects) {
    // The given code, not the method name, decides the type: this body is the same as
    // addError(int,...) and addInfo(int,...), so passing ERROR here makes containsError true.
    addElement(new RMI_Response(iResponseCode, sKey, oaObjects));
}
public void addSuccess(
    String sKey,
    Object o1,
    Object o2,
    Object o3,
    Object o4,
    Object o5,
    Object o6,
    Object o7,
    Object o8,
    Object o9,
    Object o10) {
    // The fixed-arity overloads, from ten arguments down to none, pack their arguments in order
    // into an array with code SUCCESS; a null argument stays as a null slot, so the array length
    // always equals the argument count.
    addSuccess(RMI_Response.SUCCESS, sKey, new Object[]{o1,o2,o3,o4,o5,o6,o7,o8,o9,o10});
}
public void addSuccess(
    String sKey,
    Object o1,
    Object o2,
    Object o3,
    Object o4,
    Object o5,
    Object o6,
    Object o7,
    Object o8,
    Object o9) {
    addSuccess(RMI_Response.SUCCESS, sKey, new Object[]{o1,o2,o3,o4,o5,o6,o7,o8,o9});
}
public void addSuccess(
    String sKey,
    Object o1,
    Object o2,
    Object o3,
    Object o4,
    Object o5,
    Object o6,
    Object o7,
    Object o8) {
    addSuccess(RMI_Response.SUCCESS, sKey, new Object[]{o1,o2,o3,o4,o5,o6,o7,o8});
}
public void addSuccess(
    String sKey,
    Object o1,
    Object o2,
    Object o3,
    Object o4,
    Object o5,
    Object o6,
    Object o7) {
    addSuccess(RMI_Response.SUCCESS, sKey, new Object[]{o1,o2,o3,o4,o5,o6,o7});
}
public void addSuccess(
    String sKey,
    Object o1,
    Object o2,
    Object o3,
    Object o4,
    Object o5,
    Object o6) {
    addSuccess(RMI_Response.SUCCESS, sKey, new Object[]{o1,o2,o3,o4,o5,o6});
}
public void addSuccess(
    String sKey,
    Object o1,
    Object o2,
    Object o3,
    Object o4,
    Object o5) {
    addSuccess(RMI_Response.SUCCESS, sKey, new Object[]{o1,o2,o3,o4,o5});
}
public void addSuccess(
    String sKey,
    Object o1,
    Object o2,
    Object o3,
    Object o4) {
    addSuccess(RMI_Response.SUCCESS, sKey, new Object[]{o1,o2,o3,o4});
}
public void addSuccess(
    String sKey,
    Object o1,
    Object o2,
    Object o3) {
    addSuccess(RMI_Response.SUCCESS, sKey, new Object[]{o1,o2,o3});
}
public void addSuccess(
    String sKey,
    Object o1,
    Object o2) {
    addSuccess(RMI_Response.SUCCESS, sKey, new Object[]{o1,o2});
}
public void addSuccess(
    String sKey,
    Object o1) {
    addSuccess(RMI_Response.SUCCESS, sKey, new Object[]{o1});
}
public void addSuccess(
    String sKey) {
    // With no arguments the array is empty rather than null, so getObjects().length is 0 for this
    // entry.
    addSuccess(RMI_Response.SUCCESS, sKey, new Object[]{});
}
public void addError(int iResponseCode, String sKey, Object [] oaObjects) {
    // Same body as addSuccess(int,...); the error overloads below supply the ERROR code, and a
    // single such entry is enough for containsError to report true.
    addElement(new RMI_Response(iResponseCode, sKey, oaObjects));
}
public void addError(
    String sKey,
    Object o1,
    Object o2,
    Object o3,
    Object o4,
    Object o5,
    Object o6,
    Object o7,
    Object o8,
    Object o9,
    Object o10,
    Object o11) {
    // Error overloads take up to eleven arguments, one more than addSuccess offers; for example
    // addError(key, a, b) stores {a, b} with code 0.
    addError(RMI_Response.ERROR, sKey, new Object[]{o1,o2,o3,o4,o5,o6,o7,o8,o9,o10,o11});
}
public void addError(
    String sKey,
    Object o1,
    Object o2,
    Object o3,
    Object o4,
    Object o5,
    Object o6,
    Object o7,
    Object o8,
    Object o9,
    Object o10) {
    addError(RMI_Response.ERROR, sKey, new Object[]{o1,o2,o3,o4,o5,o6,o7,o8,o9,o10});
}
public void addError(
    String sKey,
    Object o1,
    Object o2,
    Object o3,
    Object o4,
    Object o5,
    Object o6,
    Object o7,
    Object o8,
    Object o9) {
    addError(RMI_Response.ERROR, sKey, new Object[]{o1,o2,o3,o4,o5,o6,o7,o8,o9});
}
public void addError(
    String sKey,
    Object o1,
    Object o2,
    Object o3,
    Object o4,
    Object o5,
    Object o6,
    Object o7,
    Object o8) {
    addError(RMI_Response.ERROR, sKey, new Object[]{o1,o2,o3,o4,o5,o6,o7,o8});
}
public void addError(
    String sKey,
    Object o1,
    Object o2,
    Object o3,
    Object o4,
    Object o5,
    Object o6,
    Object o7) {
    addError(RMI_Response.ERROR, sKey, new Object[]{o1,o2,o3,o4,o5,o6,o7});
}
public void addError(
    String sKey,
    Object o1,
    Object o2,
    Object o3,
    Object o4,
    Object o5,
    Object o6) {
    addError(RMI_Response.ERROR, sKey, new Object[]{o1,o2,o3,o4,o5,o6});
}
public void addError(
    String sKey,
    Object o1,
    Object o2,
    Object o3,
    Object o4,
    Object o5) {
    addError(RMI_Response.ERROR, sKey, new Object[]{o1,o2,o3,o4,o5});
}
public void addError(
    String sKey,
    Object o1,
    Object o2,
    Object o3,
    Object o4) {
    addError(RMI_Response.ERROR, sKey, new Object[]{o1,o2,o3,o4});
}
public void addError(
    String sKey,
    Object o1,
    Object o2,
    Object o3) {
    addError(RMI_Response.ERROR, sKey, new Object[]{o1,o2,o3});
}
public void addError(
    String sKey,
    Object o1,
    Object o2) {
    addError(RMI_Response.ERROR, sKey, new Object[]{o1,o2});
}
public void addError(
    String sKey,
    Object o1) {
    addError(RMI_Response.ERROR, sKey, new Object[]{o1});
}
public void addError(
    String sKey) {
    addError(RMI_Response.ERROR, sKey, new Object[]{});
}

public void addInfo(int iResponseCode, String sKey, Object [] oaObjects) {
    addElement(new RMI_Response(iResponseCode, sKey, oaObjects));
}
public void addInfo(
    String sKey,
    Object o1,
    Object o2,
    Object o3,
    Object o4,
    Object o5,
    Object o6,
    Object o7,
    Object o8,
    Object o9) {
    // Info overloads also accept up to eleven arguments; they are declared out of order (nine,
    // ten, eleven, then eight downward), which does not affect overload resolution because each
    // has a distinct arity.
    addInfo(RMI_Response.INFO, sKey, new Object[]{o1,o2,o3,o4,o5,o6,o7,o8,o9});
}
public void addInfo(
    String sKey,
    Object o1,
    Object o2,
    Object o3,
    Object o4,
    Object o5,
    Object o6,
    Object o7,
    Object o8,
    Object o9,
    Object o10) {
    addInfo(RMI_Response.INFO, sKey, new Object[]{o1,o2,o3,o4,o5,o6,o7,o8,o9,o10});
}
public void addInfo(
    String sKey,
    Object o1,
    Object o2,
    Object o3,
    Object o4,
    Object o5,
    Object o6,
    Object o7,
    Object o8,
    Object o9,
    Object o10,
    Object o11) {
    addInfo(RMI_Response.INFO, sKey, new Object[]{o1,o2,o3,o4,o5,o6,o7,o8,o9,o10,o11});
}
public void addInfo(
    String sKey,
    Object o1,
    Object o2,
    Object o3,
    Object o4,
    Object o5,
    Object o6,
    Object o7,
    Object o8) {
    addInfo(RMI_Response.INFO, sKey, new Object[]{o1,o2,o3,o4,o5,o6,o7,o8});
}
public void addInfo(
    String sKey,
    Object o1,
    Object o2,
    Object o3,
    Object o4,
    Object o5,
    Object o6,
    Object o7) {
    addInfo(RMI_Response.INFO, sKey, new Object[]{o1,o2,o3,o4,o5,o6,o7});
}
public void addInfo(
    String sKey,
    Object o1,
    Object o2,
    Object o3,
    Object o4,
    Object o5,
    Object o6) {
    addInfo(RMI_Response.INFO, sKey, new Object[]{o1,o2,o3,o4,o5,o6});
}
public void addInfo(
    String sKey,
    Object o1,
    Object o2,
    Object o3,
    Object o4,
    Object o5) {
    addInfo(RMI_Response.INFO, sKey, new Object[]{o1,o2,o3,o4,o5});
}
public void addInfo(
    String sKey,
    Object o1,
    Object o2,
    Object o3,
    Object o4) {
    addInfo(RMI_Response.INFO, sKey, new Object[]{o1,o2,o3,o4});
}
public void addInfo(
    String sKey,
    Object o1,
    Object o2,
    Object o3) {
    addInfo(RMI_Response.INFO, sKey, new Object[]{o1,o2,o3});
}
public void addInfo(
    String sKey,
    Object o1,
    Object o2) {
    addInfo(RMI_Response.INFO, sKey, new Object[]{o1,o2});
}
public void addInfo(
    String sKey,
    Object o1) {
    addInfo(RMI_Response.INFO, sKey, new Object[]{o1});
}
public void addInfo(
    String sKey) {
    addInfo(RMI_Response.INFO, sKey, new Object[]{});
}
/**
 * Concatenate the contents and return the string
 */
  public String getString() {
    // Appends each element's string form in vector order with no separator; RMI_Response declares
    // no toString, so each part is the form inherited from Object. An empty vector returns an
    // empty string.
    String sOutput = new String("");
    Enumeration responseEnum = elements();
    while (responseEnum.hasMoreElements()) {
      RMI_Response response = (RMI_Response) responseEnum.nextElement();
      sOutput+=response;
    }
    return sOutput;
  }
}

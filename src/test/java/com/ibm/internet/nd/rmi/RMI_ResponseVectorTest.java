/*
 * Checks that a response vector reports an error only once an error entry is added, never for
 * success or info entries alone.
 */
package com.ibm.internet.nd.rmi;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RMI_ResponseVectorTest {

  @Test
  void errorIsFoundAmongSuccessAndInfo() {
    RMI_ResponseVector rv = new RMI_ResponseVector();
    rv.addSuccess(RMI_Response.SUCCESS, "KEY_OK", new Object[0]);
    rv.addInfo(RMI_Response.INFO, "KEY_INFO", new Object[0]);
    assertFalse(rv.containsError());
    rv.addError(RMI_Response.ERROR, "KEY_BAD", new Object[0]);
    assertTrue(rv.containsError());
  }
}

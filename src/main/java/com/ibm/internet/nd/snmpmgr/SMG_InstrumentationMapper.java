/*
 * Declares a two-way mapping between one Serializable value and an array of Serializable values.
 */
package com.ibm.internet.nd.snmpmgr;

import java.io.Serializable;

public interface SMG_InstrumentationMapper {
  String COPYRIGHT = "(C) Copyright Sample Vendor 1997, All Rights Reserved.\n";

  public Serializable[] toInstr(Serializable val);
  public Serializable fromInstr(Serializable val[]);
}

package com.ibm.internet.nd.snmp;

/**
 * SNM_SaInterface holds what the subagent classes and the classes that feed its tables share.
 */
public interface SNM_SaInterface
{
   /** Enterprise subtree the subagent registers with the SNMP agent. */
   public static final String sSaOidBase = "1.3.6.1.4.1.2.6.144";

   /**
    * Objects of the subagent: sSaOidBase.1.2.group.table. A table row is
    * table.1.column.index, a degenerate table (one row) is table.column.0.
    */
   public static final String sSaTblBase = sSaOidBase + ".1.2";

   /** Table groups: statistics (status) and configuration. */
   public static final int STATUS_GROUP = 1;
   public static final int CONFIG_GROUP = 2;

   /**
    * Columns served by the executor statistics table (SNM_ExecStatTbl): bit n-1 set means column n
    * is served. All 15 columns are.
    */
   public static final int execStatMask = 0x7fff;
}

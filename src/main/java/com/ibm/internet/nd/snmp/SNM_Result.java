package com.ibm.internet.nd.snmp;

/**
 * SNM_Result carries the answer of the subagent tables to a get or getNext: the OID answered,
 * its SNMP type, the SNMP return code, the subagent return code (0 = value present,
 * 1 = no such object/column, 2 = no value for this instance) and the value.
 */
public class SNM_Result implements SNM_SaInterface
{
   private Oid    oid;
   private int    iType;
   private int    iSnmpRc;
   private int    iSubAgntRc;
   private Object objValue;

   public SNM_Result()
   {
      oid = new Oid();
      iType = 4;          // NULL until a table fills it
      iSnmpRc = 0;
      iSubAgntRc = 0;
      objValue = null;
   }

   public Oid getOid()                  { return oid; }
   public void setOid(Oid o)            { oid = new Oid(o); }
   public int getType()                 { return iType; }
   public void setType(int i)           { iType = i; }
   public int getSnmpRc()               { return iSnmpRc; }
   public void setSnmpRc(int i)         { iSnmpRc = i; }
   public int getSubAgntRc()            { return iSubAgntRc; }
   public void setSubAgntRc(int i)      { iSubAgntRc = i; }
   public Object getObjValue()          { return objValue; }
   public void setObjValue(Object o)    { objValue = o; }

   public String asString()
   {
      return "  oid      =" + oid.asString() + "\n" +
             "  type     =" + iType + "=" + SNM_Utils.typeToString(iType) + "\n" +
             "  snmpRc   =" + iSnmpRc + "\n" +
             "  subAgntRc=" + iSubAgntRc + "\n" +
             "  value    =" + objValue + "\n";
   }
}

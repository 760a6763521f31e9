/*
 * Reads a command word and an OID from the tokenizer, runs the request against the shared subagent
 * held by SNM_SaThread, and logs each answer at level 0. Get and getnext each fill one fresh
 * result, while walk repeats getNext starting from the last OID answered. Any exception, including
 * one from a malformed OID string, ends the request with one log line.
 */
package com.ibm.internet.nd.snmp;

import java.util.StringTokenizer;

/**
 * SNM_SaTester runs requests on the subagent's tables directly, without an SNMP agent, and writes
 * the answers to the subagent log. Command words: get oid | getnext oid | walk [oid].
 * A walk starts at the subagent's subtree when no oid is given.
 */
public class SNM_SaTester implements SNM_SaInterface
{
   public void saTesterRun(StringTokenizer st)
   {
      String sAction = st.hasMoreTokens() ? st.nextToken() : "walk";
      // The first token is always read as the action, so an OID can only be given after a command
      // word.
      String sOid = st.hasMoreTokens() ? st.nextToken() : sSaOidBase;
      SNM_SubAgent sa = SNM_SaThread.sa;
      try
      {
         Oid oid = new Oid(sOid);
         if (sAction.equalsIgnoreCase("get"))
         {
            SNM_Result result = new SNM_Result();
            sa.get(oid, result);
            SNM_SaThread.LOGMSG(0, "SNM: ", "SATESTER get " + sOid + ":\n" + result.asString());
         }
         else if (sAction.equalsIgnoreCase("getnext"))
         {
            SNM_Result result = new SNM_Result();
            sa.getNext(oid, result);
            SNM_SaThread.LOGMSG(0, "SNM: ", "SATESTER getnext " + sOid + ":\n" +
                                result.asString());
         }
         else if (sAction.equalsIgnoreCase("walk"))
         {
            // The start OID is copied as the subtree bound so that oid can advance without
            // changing it.
            Oid oSubtree = new Oid(oid);
            int iCount = 0;
            while (true)
            {
               SNM_Result result = new SNM_Result();
               sa.getNext(oid, result);
               // The walk stops at the first result without a value, such as endOfMibView, or
               // whose OID no longer matches the starting subtree.
               if (result.getSubAgntRc() != 0 ||
                   0 != result.getOid().match(oSubtree, 1))
               {
                  break;
               }
               SNM_SaThread.LOGMSG(0, "SNM: ", "SATESTER walk " + result.getOid().asString() +
                                   " = " + SNM_Utils.typeToString(result.getType()) + ": " +
                                   result.getObjValue());
               // Each answered OID becomes the next request, so values come in table order.
               oid = result.getOid();
               iCount++;
            }
            SNM_SaThread.LOGMSG(0, "SNM: ", "SATESTER walk " + sOid + ": " + iCount + " values");
         }
         else
         {
            SNM_SaThread.LOGMSG(0, "SNM: ", "SATESTER unknown request " + sAction +
                                ", use get, getnext or walk");
         }
      }
      catch (Exception e)
      {
         SNM_SaThread.LOGMSG(0, "SNM: ", "SATESTER " + sAction + " " + sOid + " exception " + e);
      }
   }
}

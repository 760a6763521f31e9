package com.ibm.internet.nd.snmp;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.common.CMNRule;
import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.util.Enumeration;

/**
 * Provides SNMP get actions for rules configuration table entries.
 * This class overrides the doCase method in the superclass.
 */
public class SNM_RulesCnfgTbl extends SNM_Table implements SNM_SaInterface {
  /**
   * Constructor for SNM_RulesCnfgTbl.
   */
  public SNM_RulesCnfgTbl(int iTblNum) {
    // first col in table, last col in table, vector capacity increment, index length
    super(iTblNum, 2, 7, 10, 6);

    // Rows are built once from the executor state at construction; later rule changes reach the
    // table only through addIndexEntry and delIndexEntry.
    loadIndexVctr();

    SNM_SaThread.saLog.write(1, "SNM_RulesCnfgTbl constructed "
                                + "iTblNum=" + iTblNum + " i1stColNum="
                                + i1stColNum + " iLastColNum=" + iLastColNum
                                + " Vector capacity=" + 10 + " iIndexLen="
                                + iIndexLen + "\n");
  }

  /**
   * Get the result of the SNMP walk request during a get next.
   */
  public void doCase(int iColNum, int indx, SNM_Result res) {

    Oid indxOid;
    boolean found;
    CMNServer server; // CMNRule server set list element
    String serverListString; // CMNRule server set list
    CMNRule rule;
    CMNPort port;
    CMNCluster clstr;

    try {
      SNM_SaThread.saLog.write(5, "SNM_RulesCnfgTbl.doCase(" + iColNum
                                  + " " + indx + ")\n");

      rule = null;
      found = false;

      if (SRV_ConfigServer.executorRunning) {

        // indx is a position in the index vector, not a rule id. Each Oid holds six parts,
        // matching the index length 6 given to the superclass.
        indxOid = (Oid) this.indexVctr.elementAt(indx);

        // Get the config table index values
        int iUniqId;
        String clstrIpAddr;
        String portNum;

        clstrIpAddr = "" + indxOid.elem(1) + "." + indxOid.elem(2) + "."
                      + indxOid.elem(3) + "." + indxOid.elem(4);
        portNum = "" + indxOid.elem(5);
        iUniqId = indxOid.elem(6);

        clstr = (CMNCluster) SRV_ConfigServer.TheExecutor.ClusterTable.get(clstrIpAddr);

        if (clstr != null) {
          port = (CMNPort) clstr.PortTable.get(portNum);

          if (port != null) {
            // The loop stops at the first matching id. rule keeps the last element examined, so it
            // is the wanted rule only when found is true.
            for (Enumeration e = port.RuleSet.elements(); (e.hasMoreElements())
                 && (!found);) {
              rule = (CMNRule) e.nextElement();
              if (iUniqId == rule.iUniqueId()) // found the rule
              {
                found = true;
              }
            } // for
          }
        }
      } // if

      // A stopped executor, a removed cluster or port, and a removed rule are all reported the
      // same way, as no such entry.
      if (!found) {

        // no such entry: type/rc 4, sub-agent rc 2
        res.setType(4);
        res.setSnmpRc(4);
        res.setSubAgntRc(2);
        res.setObjValue(null); // This line just for clarity
      } // if
      else {

        // Sub-agent rc 0 is set before the switch; column 1 and the default case override it.
        res.setSubAgntRc(0);

        switch (iColNum) {
        case 1: // index column has no readable value
          res.setType(4);
          res.setSnmpRc(4);
          res.setSubAgntRc(2);
          res.setObjValue(null); // This line just for clarity
          break;

        case 2: // rule name
          res.setType(9);
          res.setSnmpRc(9);
          res.setObjValue(new String(rule.RuleName()));
          break;

        case 3: // rule type
          res.setType(129);
          res.setSnmpRc(129);
          res.setObjValue(new Integer(rule.RuleType()));
          break;

        case 4: // begin of range
          res.setType(9);
          res.setSnmpRc(9);

          // Type 1 rules take the address range and types 2 to 5 the general range. Any other type
          // yields an empty string, so this column always returns a string.
          switch (rule.RuleType()) {
          case 1:
            res.setObjValue(new String(rule.getAddressBeginRange()));
            break;

          case 2:
          case 3:
          case 4:
          case 5:
            res.setObjValue(new String(rule.getBeginRange()));
            break;

          default:
            res.setObjValue(new String(""));
            break;
          } // switch (rule.RuleType())

          break;

        case 5: // end of range
          res.setType(9);
          res.setSnmpRc(9);

          switch (rule.RuleType()) {
          case 1:
            res.setObjValue(new String(rule.getAddressEndRange()));
            break;

          case 2:
          case 3:
          case 4:
          case 5:
            res.setObjValue(new String(rule.getEndRange()));
            break;

          default:
            res.setObjValue(new String(""));
            break;
          } // switch (rule.RuleType())

          break;

        case 6: // priority
          res.setType(129);
          res.setSnmpRc(129);
          res.setObjValue(new Integer(rule.getPriority()));
          break;

        case 7: // server set, addresses joined with '+'
          res.setType(9);
          res.setSnmpRc(9);

          serverListString = new String();

          Enumeration e = rule.getServerSet().elements();

          // The first address is taken alone so that '+' goes only between entries, giving for
          // example "a+b+c". An empty server set yields an empty string.
          if (e.hasMoreElements()) {
            server = (CMNServer) e.nextElement();

            serverListString = server.getServerAddress();
          }

          for (; e.hasMoreElements();) {
            server = (CMNServer) e.nextElement();
            serverListString = serverListString + "+" + server.getServerAddress();
          }

          res.setObjValue(serverListString);
          break;

        default:
          // An unhandled column is logged at level 0 and answered with rc 16 and sub-agent rc 1,
          // unlike the no-such-entry answer.
          SNM_SaThread.saLog.write(0, "SNM_RulesCnfgTbl, " + "error in case, "
                                      + "iColNum=" + iColNum + "\n");

          res.setType(4);
          res.setSnmpRc(16);
          res.setSubAgntRc(1);
          break;
        } // switch (iColNum)

      } // else

      SNM_SaThread.saLog.write(5, "SNM_RulesCnfgTbl.doCase " + "SNM_Result:\n"
                                  + res.asString());
    } // try

    catch (Exception e) {
      // The exception is only logged; res keeps whatever was set before it was thrown.
      SNM_SaThread.saLog.write(0, "SNM_RulesCnfgTbl.doCase " + "exception"
                                  + e + "\n");
    } // catch
  } // doCase

  /**
   * This method updates the rules configuration table.
   * 
   * @param newEntry
   *            index of the rule that was added.
   */
  public void addIndexEntry(String newEntry) {
    // newEntry must use the same dotted address.port.id form that loadIndexVctr builds, or doCase
    // cannot decode it.
    addSortedIndex(new Oid(newEntry));
  }

  /**
   * This method updates the rules configuration table.
   * 
   * @param delEntry
   *            index of the rule that was deleted.
   */
  public void delIndexEntry(String delEntry) {
    removeIndex(new Oid(delEntry));
  }

  /**
   * Fills the index vector with one entry per rule of every cluster port.
   */
  private void loadIndexVctr() {

    CMNCluster clstr;
    CMNPort port;
    CMNRule rule;
    String clstrIpAddr = "";
    String indx = "";

    // Only when the executor is running

    if (SRV_ConfigServer.executorRunning
        && (!SRV_ConfigServer.TheExecutor.ClusterTable.isEmpty())) {

      for (Enumeration e1 = SRV_ConfigServer.TheExecutor.ClusterTable.elements(); e1
        .hasMoreElements();) {
        clstr = (CMNCluster) e1.nextElement();

        for (Enumeration e2 = clstr.PortTable.elements(); e2.hasMoreElements();) {
          port = (CMNPort) e2.nextElement();

          for (Enumeration e3 = port.RuleSet.elements(); e3.hasMoreElements();) {

            rule = (CMNRule) e3.nextElement();

            indx = "" + clstr.Address + "." + port.PortNumber + "." + rule.iUniqueId();

            // Add the entry into the oid vector
            addSortedIndex(new Oid(indx));
          } // for
        } // for
      } // for
    } // if
  } // loadIndexVctr
} // class

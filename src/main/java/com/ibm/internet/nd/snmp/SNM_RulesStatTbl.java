package com.ibm.internet.nd.snmp;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.common.CMNRule;
import com.ibm.internet.nd.server.SRV_ConfigServer;

import java.util.Enumeration;

/**
 * Provides SNMP get actions for rules statistics table entries.
 * This class overrides the doCase method in the superclass.
 */
public class SNM_RulesStatTbl extends SNM_Table implements SNM_SaInterface {
  /**
   * Constructor for SNM_RulesStatTbl.
   */
  public SNM_RulesStatTbl(int iTblNum) {
    // first col in table, last col in table, vector capacity increment, index length
    super(iTblNum, 2, 3, 10, 6);

    // Rows are built once from the executor state; later rule changes arrive through addIndexEntry
    // and delIndexEntry.
    loadIndexVctr();

    SNM_SaThread.saLog.write(1, "SNM_RulesStatTbl constructed "
                                + "iTblNum=" + iTblNum + " i1stColNum="
                                + i1stColNum + " iLastColNum=" + iLastColNum
                                + " Vector capacity=" + 10 + " iIndexLen="
                                + iIndexLen + "\n");
  }

  /**
   * Action to be taken for get and get next requests. This class overrides this.
   * 
   * @param iColNum
   *            the SNMP table column number.
   * @param indx
   *            the row index of the SNMP table.
   * @param res
   *            the SNMP result of the operation.
   */
  public void doCase(int iColNum, int indx, SNM_Result res) {

    Oid indxOid;
    boolean found;
    CMNRule rule;
    CMNPort port;
    CMNCluster clstr;

    try {
      SNM_SaThread.saLog.write(5, "SNM_RulesStatTbl.doCase(" + iColNum
                                  + " " + indx + ")\n");

      rule = null;
      found = false;

      if (SRV_ConfigServer.executorRunning) {

        // indx is a position in the index vector. The Oid's six parts are the cluster address
        // octets, the port and the rule id.
        indxOid = (Oid) this.indexVctr.elementAt(indx);

        // Get the table index values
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
            // rule holds the last element examined, so it is the wanted rule only when found is
            // true.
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

      // A stopped executor and a missing cluster, port or rule all give the same no-such-entry
      // answer.
      if (!found) {

        // no such entry: type/rc 4, sub-agent rc 2
        res.setType(4);
        res.setSnmpRc(4);
        res.setSubAgntRc(2);
        res.setObjValue(null); // This line just for clarity
      } // if
      else {

        res.setSubAgntRc(0);

        switch (iColNum) {
        case 1: // index column has no readable value
          res.setType(4);
          res.setSnmpRc(4);
          res.setSubAgntRc(2);
          res.setObjValue(null); // This line just for clarity
          break;

        case 2: // times fired (counter)
          res.setType(134);
          res.setSnmpRc(134);
          // Times fired is read only when getRuleReport returns 0. Any other return replaces the
          // counter type set above with the no-such-entry answer.
          if (0 == SRV_ConfigServer.api.getRuleReport(rule)) {
            res.setObjValue(new Integer(rule.getTimesFired()));
          } else {
            res.setType(4);
            res.setSnmpRc(4);
            res.setSubAgntRc(2);
            res.setObjValue(null); // This line just for clarity
          }
          break;

        case 3: // number of servers (gauge)
          res.setType(135);
          res.setSnmpRc(135);
          // The server count is read without calling getRuleReport, so it does not depend on that
          // call succeeding.
          res.setObjValue(new Integer(rule.getNumServers()));
          break;

        default:
          // Unlike the configuration table, an unhandled column here is not logged.
          res.setType(4);
          res.setSnmpRc(16);
          res.setSubAgntRc(1);
          break;
        } // switch iColNum
      } // else

      SNM_SaThread.saLog.write(5, "SNM_RulesStatTbl.doCase " + "SNM_Result:\n"
                                  + res.asString());
    } // try

    catch (Exception e) {
      // res keeps whatever was set before the exception.
      SNM_SaThread.saLog.write(0, "SNM_RulesStatTbl.doCase " + "exception"
                                  + e + "\n");
    } // catch
  } // doCase

  /**
   * This method updates the rules statistics table.
   * 
   * @param newEntry
   *            index of the rule that was added.
   */
  public void addIndexEntry(String newEntry) {
    // newEntry must be in the dotted address.port.id form that loadIndexVctr builds.
    addSortedIndex(new Oid(newEntry));
  }

  /**
   * This method updates the rules statistics table.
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
          }
        }
      }
    } // if
  } // loadIndexVctr
} // class

/*
 * Runs an SNMP subagent on its own thread. The constructor opens the subagent log and creates the
 * subagent and DPI helper objects. connectToDpi then opens and registers the DPI connection to the
 * local SNMP daemon, and run hands control to the DPI packet loop until that returns or throws.
 * Every failure path and the end of run go through saThreadFinally, which clears the running flags
 * so that report, setSaTester and MakeScript stop producing output. Synchronized setters check
 * textual log level, log size and debug values and report the result in an RMI_ResponseVector,
 * while getUpdateObject and MakeScript export the current settings.
 */
package com.ibm.internet.nd.snmp;

import com.ibm.internet.nd.common.CMNExecutorInterface;
import com.ibm.internet.nd.common.CMN_Interface;
import com.ibm.internet.nd.common.CMN_Log;
import com.ibm.internet.nd.common.CMN_Utilities;
import com.ibm.internet.nd.rmi.RMI_ResponseVector;
import com.ibm.internet.nd.rmi.RMI_Subagent;
import com.ibm.internet.nd.rmi.RMI_Update;
import com.ibm.internet.nd.server.SRV_ConfigServer;
import com.ibm.internet.nd.server.SRV_ServerVersionInterface;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * SNM_SaThread runs the SNMP subagent and its DPI connection.
 */

public class SNM_SaThread extends Thread
        implements CMN_Interface, Serializable,
        SNM_SaInterface,
        SRV_ServerVersionInterface {

    String COPYRIGHT =
            "(C) Copyright IBM Corporation 1997, 1998." +
            "  All Rights Reserved";

    String VERSION = " Version: 04.00.01.00 - 11/01/2001-11:04:49-EST";
    /**
     * Static and replaced by every constructor call, so all instances log to the file opened last;
     * LOGMSG writes through it and fails with a NullPointerException if no instance has been
     * constructed yet.
     */
    public static CMN_Log saLog;

    // Data  Members:
    // ------------------

    static SNM_SubAgent sa;

    private int iDebugLevel = 0;
    private SNM_SaDPI oSaDpi;
    /**
     * Gates connectToDpi, run, setSaTester, report and MakeScript; it is cleared when the log
     * cannot be opened and again by saThreadFinally.
     */
    private boolean _bInitialized;
    private int _iLogLevel;
    private String _sLogFileName;
    private int _iLogSize;

    /**
     * Set only after both connect-and-open and register succeed; setDebug does nothing while it is
     * false.
     */
    private boolean bDpiConnected = false;
    private String _cname; // community name


    //Accessor methods
    //-------------------
    public int getLogLevel() {
        return _iLogLevel;
    }

    public int getLogSize() {
        return _iLogSize;
    }

    public String getLogFile() {
        return _sLogFileName;
    }

    public SNM_SubAgent getSubAgent() {
        return sa;
    }

    public int getDebugLevel() {
        return iDebugLevel;
    }

    public boolean getDpiConnected() {
        return bDpiConnected;
    }

    public SNM_SaDPI getSaDpi() {
        return oSaDpi;
    }

    // Constructors:
    // ------------------

    public SNM_SaThread(String communityName, String logFileName) {


        // Set first so that the early return after a failed log open is the only way construction
        // ends with it false.
        _bInitialized = true;
        // community string and LogFileName may be given by the caller;
        // empty values fall back to the defaults
        _cname = communityName;
        // Comparing from the literal side keeps a null community name as null, whereas logFileName
        // below is dereferenced and must not be null.
        if ("".equals(_cname)) {
            _cname = "public";
        }
        if (logFileName.equals("")) {
            _sLogFileName = "subagent.log";
        } else {
            _sLogFileName = logFileName;
        }

        //Set SubAgent Default Values

        _iLogLevel = 1;
        // 1,048,576 bytes; MakeScript treats exactly this value as the default and omits the
        // logsize line for it.
        _iLogSize = 1 * 1024 * 1024;
        //Set SubAgent Initial Configuration setup
        saLog = new CMN_Log(SRV_ConfigServer.sLogDir + _sLogFileName, _iLogSize, 5);
        // Returning here leaves sa and oSaDpi unassigned; connectToDpi and run then return at once
        // because _bInitialized is false.
        if (false == saLog.getInitialized()) {
            _bInitialized = false;
            return;
        }
        LOGMSG(0, "SNM: ", COPYRIGHT);
        LOGMSG(0, "SNM: ", "SubAgent Software Version ...... " + VERSION);
        LOGMSG(0, "SNM: ",
                "\nSubAgent Initial Values:" +
                "\n------------------------" +
                "\nLogFile Name ........... " + _sLogFileName + "\n" +
                "Log Level .............. " + 5 + "\n");

        sa = new SNM_SubAgent();
        oSaDpi = new SNM_SaDPI();
    }

    /**
     * Packs the community, log file, level and size into an RMI_Subagent addressed to the given
     * executor id.
     */
    public RMI_Update getUpdateObject(int iExecutorId) {
        RMI_Subagent subagent = new RMI_Subagent(iExecutorId);
        subagent.sCommunityName = _cname;
        subagent.sLogFileName = _sLogFileName;
        subagent.iLogLevel = _iLogLevel;
        subagent.iLogSize = _iLogSize;
        return subagent;
    }

    public boolean getInitialized() {
        return _bInitialized;
    }

    public synchronized RMI_ResponseVector setLoglevel(String sLevel) {

        RMI_ResponseVector output = new RMI_ResponseVector();
        int iResult = CMN_Utilities.StringToInt(sLevel);
        // A result of -6 is what this check treats as an unparsable string, and anything above 5
        // is rejected too; for example "7" adds an error, while "3" updates both the field and the
        // open log.
        if (iResult == -6 || iResult > 5) { //catches invalid argument
            output.addError("INVALID_SUBAGENT_LOGLEVEL");
        } else {
            _iLogLevel = iResult;
            saLog.setLogLevel(iResult);
            LOGMSG(0, "SNM: ", "SubAgent log level was set to " + iResult + ".\n");
            output.addSuccess("VALID_SUBAGENT_LOGLEVEL", new Integer(iResult));
        }
        return output;
    }

    public synchronized RMI_ResponseVector setLogsize(String sSize) {

        int iResult;
        RMI_ResponseVector output = new RMI_ResponseVector();
        iResult = CMN_Utilities.StringToInt(sSize); //will catch invalid entry
        // A zero result is taken as a match with "unlimited"; -1 is then stored, and MakeScript
        // prints any size of zero or less as "unlimited".
        if (0 == CMN_Utilities.ParseArguments(sSize, "unlimited")) {
            iResult = -1;
            _iLogSize = iResult;
            saLog.setLogSize(iResult);
            output.addSuccess("VALID_SUBAGENT_LOGSIZE_UNLIMITED");
            if (2 <= _iLogLevel) {
                LOGMSG(2, "SNM: ", "SubAgent log size set to unlimited.\n");
            }
        } else if ((iResult == -6) ||
                (iResult <= 0)) { //catches invalid entry,
            output.addError("INVALID_SUBAGENT_LOGSIZE");
        } else if (!saLog.setLogSize(iResult)) {
            output.addError("TOO_SMALL_SUBAGENT_LOGSIZE", new Integer(saLog.getCurrentLogSize()));
        } else {
            output.addSuccess("VALID_SUBAGENT_LOGSIZE", new Integer(iResult));
            if ((2 <= _iLogLevel)) {
                LOGMSG(2, "SNM: ", "SubAgent log size set to " + iResult + ".\n");
            }
            // The field changes only after the log has accepted the size, so status and MakeScript
            // report what is actually in force.
            _iLogSize = iResult;
        }
        return output;
    }

    public synchronized RMI_ResponseVector setDebug(String sDebug) {

        RMI_ResponseVector output = new RMI_ResponseVector();
        // Before registration there is no DPI session to configure, so an empty vector is returned
        // with neither success nor error.
        if (!bDpiConnected) {
            return output;
        }
        int iDebug = CMN_Utilities.StringToInt(sDebug);
        // Clamped to 0..2: "7" becomes 2, "-3" becomes 0, and an unparsable value giving -6 also
        // becomes 0.
        if (iDebug > 2) {
            iDebug = 2;
        }
        if (iDebug < 0) {
            iDebug = 0;
        }
        output.addSuccess("VALID_SUBAGENT_DEBUG", "" + iDebug);
        oSaDpi.do_debug(iDebug);
        return output;
    }

    public synchronized RMI_ResponseVector setSaTester(StringTokenizer st) {

        RMI_ResponseVector output = new RMI_ResponseVector();

        //SATESTER
        if (!_bInitialized) {
            if (5 <= _iLogLevel) {
                LOGMSG(5, "SNM: ", "SATESTER, SubAgent not running\n");
            }
            return output;
        }

        //call the SNMPD care and feeding class
        //to do the work
        new SNM_SaTester().saTesterRun(st);
        return output;
    }

    public synchronized RMI_ResponseVector report() {

        RMI_ResponseVector output = new RMI_ResponseVector();

        if (_bInitialized == true) { //only if I'm running
            output.addInfo("SNM_REPORT", _sLogFileName, _cname);
        }

        return output;
    }

    public synchronized RMI_ResponseVector status() {

        RMI_ResponseVector output = new RMI_ResponseVector();
        // Unlike report, this answers whether or not the subagent is running.
        output.addInfo("SNM_STATUS", new Integer(_iLogLevel), CMN_Utilities.printLogsize(_iLogSize));
        return output;
    }

    public String version() {
        return "SubAgent" + VERSION;
    }

    public static void LOGMSG(int i, String s1, String s2) {
        // A newline is always appended, so messages that already end in "\n" are followed by a
        // blank line.
        saLog.write(i, s1 + s2 + "\n");
    }

    public void do_close() {

        oSaDpi.do_close(); // no need to check for a valid handle here
        if (5 <= _iLogLevel) {
            LOGMSG(5, "SNM: ", "SaThread.do_close.");
        }

    }

    public void connectToDpi() {
        try {
            if (false == _bInitialized) {
                return;
            }
            if (2 <= _iLogLevel) {
                LOGMSG(2, "SNM: ", "SubAgent thread attempting connection to SNMPD.\n");
            }

            // The DPI peer is always this server's own host, identified by host name.
            String sTargetHost = SRV_ConfigServer.TheLocalHost.getHostName();

            int iHandle = oSaDpi.do_connect_and_open(sTargetHost, _cname);
            // A negative handle means the open failed; registration is skipped and the thread is
            // marked stopped.
            if (iHandle < 0) {
                saThreadFinally();
                return;
            }
            if (2 <= _iLogLevel) {
                LOGMSG(2, "SNM: ", "iHandle=" + iHandle);
            }

            int iSnmpRc = oSaDpi.do_register();
            // Any nonzero return code from registration is a failure, even though the connection
            // was opened.
            if (iSnmpRc != 0) {
                saThreadFinally();
                return;
            }

            bDpiConnected = true;
            if (2 <= _iLogLevel) {
                LOGMSG(2, "SNM: ", "bDpiConnected=" + bDpiConnected);
            }
        } catch (Exception e) {
            if (1 <= _iLogLevel) {
                LOGMSG(1, "SNM: ", "SaThread, connectToDpi caught exception=" + e + "\n");
            }
            saThreadFinally();
        }

        //reset the loglevel
        setLoglevel("" + _iLogLevel);
    }

    public void run() {
        // An uninitialized instance returns without calling saThreadFinally, so the flags keep
        // their values.
        if (false == _bInitialized) {
            return;
        }
        try {

            oSaDpi.dealWithPackets();
            if (2 <= _iLogLevel) {
                LOGMSG(2, "SNM: ", "SaThread.run, Done with dealWithPackets");
            }
        }// end try
        catch (Exception e) {
            if (1 <= _iLogLevel) {
                LOGMSG(1, "SNM: ", "SubAgent thread caught Exception=" + e + "\n");
            }
        } finally {

            // Runs whether dealWithPackets returns normally or throws, so the flags are cleared
            // whenever the packet loop ends.
            saThreadFinally();

        }// end try
    }// end run()

    private void saThreadFinally() {
        bDpiConnected = false;
        _bInitialized = false;
        // Also clears the server-wide flag, so the config server sees the subagent as stopped.
        SRV_ConfigServer.bSatRunning = false;
        if (1 <= _iLogLevel) {
            LOGMSG(1, "SNM: ", "SubAgent thread destroyed.");
        }
    }

    /**
     * Rebuilds the ndcontrol commands that would recreate the current setup: with community
     * "public", file "subagent.log", level 1 and size 1 MB only the start line is emitted, while
     * level 3 adds a loglevel line and size -1 adds "logsize unlimited".
     */
    public synchronized String MakeScript() {

        String script = "";

        // A stopped subagent contributes just a newline to the script.
        if (_bInitialized != true) //only if I'm running
            return script + "\n";

        String prefix = CMNExecutorInterface.ScriptPrefix();
        String command = "ndcontrol";

        script = script
                + "\n\n"
                + prefix + command + " " + "subagent" + " " +
                "start" + " " + _cname + " " + _sLogFileName;

        if (1 != _iLogLevel)
            script = script + "\n"
                    + prefix + command + " " + "subagent" + " " +
                    "loglevel" + " " + _iLogLevel;


        if (1024 * 1024 != _iLogSize)
            script = script + "\n"
                    + prefix + command + " " + "subagent" + " " +
                    "logsize" + " " + ((_iLogSize <= 0) ? "unlimited" : String.valueOf(_iLogSize));

        script = script + "\n";
        return script;
    }

}// end class SNM_SaThread

package com.ibm.internet.nd.common;

import com.ibm.internet.nd.rmi.RMI_Response;
import com.ibm.internet.nd.server.SRV_ConfigServer;
import com.ibm.internet.nd.server.SRV_HaInterface;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

/*
 * This class is the general storage location holder for all miscellaneous but
 * useful methods.
 */
public class CMN_Utilities implements SRV_HaInterface, CMN_Interface {
    String COPYRIGHT = "(C) Copyright IBM Corporation 1997, All Rights Reserved.\n";

    /**
     * Convert an <b>int </b> from host to network order
     * 
     * @param val host order <b>int </b>
     * @return the network order <b>int </b>
     */
    public static int htonl(int val) {
        int result = val;
        // The os.name match is exact and case-sensitive; any other name returns val unchanged.
        if (System.getProperty("os.name").equals("Windows NT")
                || System.getProperty("os.name").equals("Windows 2000")
                || System.getProperty("os.name").equals("Linux"))
        {
            // This reverses the four bytes, e.g. 0x12345678 becomes 0x78563412. The unsigned shift
            // in the last term fills with zeros, so the top byte needs no mask.
            result = (((val << 24) & 0xFF000000) | ((val << 8) & 0x00FF0000)
                    | ((val >>> 8) & 0x0000FF00) | (val >>> 24));
        }
        return result;
    }

    /**
     * Build a timestamp for the current time in the default time zone.
     * 
     * @return String the timestamp per java.text.SimpleDateFormat.format
     */
    public static String getTimeStamp() {
        // The separator for the seconds is a period
        DateFormat df = new SimpleDateFormat("MMMdd HH:mm:ss.SSS z ");
        df.setTimeZone(TimeZone.getDefault());
        return df.format(new Date());
    }

    /**
     * Convert a <b>String </b> to a float value. Uses the DecimalFormatSymbols
     * class to get the decimal separator for the locale. A period (.) is
     * translated to the current decimal separator.
     * 
     * @param s
     * @return float The value or -6 if the string is not a valid number
     * @see java.text.NumberFormat
     * @see java.text.DecimalFormatSymbols
     */
    public static float StringToFloat(String s) {

        try {
            NumberFormat defaultNF = NumberFormat.getInstance();
            // The cast requires the default locale's NumberFormat to be a DecimalFormat; a
            // ClassCastException is not caught.
            DecimalFormat dfdf = (DecimalFormat) defaultNF;
            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
            char decSep = dfs.getDecimalSeparator();
            // After this, "1.5" parses in a locale whose separator is a comma, and a comma typed
            // in that locale counts as a separator too. "1.2,5" then holds two separators and is
            // rejected. A null s throws NullPointerException, which is not caught.
            String st4 = s.replace('.', decSep); // Translate period to dec sep

            int sepCount = 0;

            // Count separators and check the other characters are digits
            for (int i = 0; i < st4.length(); i++) {
                // Every character other than the separator must parse as a single digit. Signs,
                // spaces, exponents and grouping characters end in NumberFormatException and -6.
                // An empty string passes this loop and then fails in parse.
                if (st4.charAt(i) == decSep) {
                    sepCount++;
                } else {
                    // Check that the digit is valid
                    Integer.parseInt(String.valueOf(st4.charAt(i)));

                }
            }

            // No more than one decimal separator
            if (sepCount > 1)
                return -6f;
            // The result is a float, so long digit strings lose precision. Valid results are never
            // negative, so -6 cannot be mistaken for a parsed value.
            float num = defaultNF.parse(st4).floatValue();

            // Should not be less than zero
            if (num < 0)
                return -6f;
            return num;
        } catch (ParseException e) {
            return -6f;
        } catch (NumberFormatException e) {
            return -6f;
        }
    }

    /**
     * Convert a <b>String </b> to an int value using <b>Integer.valueOf </b>.
     * 
     * @param s
     * @return int The value or -6 if the string is not a valid non-negative
     *         number
     */
    public static int StringToInt(String s) {

        try {
            // A negative value is also mapped to -6, so -6 always means the string was not a
            // non-negative int. Values beyond the int range throw NumberFormatException and also
            // give -6.
            int num = Integer.valueOf(s).intValue();
            if (num < 0)
                return -6;
            return num;
        } catch (NumberFormatException e) {
            return -6;
        }
    }

    /**
     * Convert a <b>String </b> to an <b>int </b> value, which may be negative,
     * using <b>Integer.valueOf </b>.
     * 
     * @param s
     * @return int The value or -6 if the string is not a valid number
     */
    public static int StringToNegInt(String s) {

        try {
            // An input of "-6" returns the same value as an invalid string.
            int num = Integer.valueOf(s).intValue();
            return num;
        } catch (NumberFormatException e) {
            return -6;
        }
    }

    /**
     * The string is written into the buffer. If the string is shorter
     * than the column size, blanks are added afterwards, if it is longer, it is
     * truncated and a <b>> </b> or <b>< </b> character is added. Depending on the
     * parameter cutend, the cutoff can end at the beginning or the end of the
     * string.
     * 
     * @param buf buffer to append to
     * @param instring string to append to buffer
     * @param colsize size to write to in buffer
     * @param cutend if true the end of the string is cut off
     * @return always 0
     */
    public static int AddtoString(StringBuffer buf, String instring,
            int colsize, boolean cutend)
    {
        int slength = instring.length();

        // With colsize at least 1 the appended text is always exactly colsize characters. "abcdef"
        // in 4 gives "abc>" with cutend true and "<def" with false. A colsize of 0 with a
        // non-empty string throws from substring.
        if (slength < colsize) {
            buf.append(instring);
            for (int i = colsize - slength; i > 0; i--) {
                buf.append(" ");
            }
        } else if (slength > colsize) {
            if (cutend == true) {
                buf.append(instring.substring(0, colsize - 1)).append(">");
            } else {
                buf
                        .append("<")
                        .append(
                                instring.substring(slength - colsize + 1,
                                        slength));
            }
        } else {
            buf.append(instring);
        }
        return 0;
    }

    /**
     * The token is selected by its number of the token list, which should contain
     * all possible arguments.
     * 
     * @param tokennr counter number of the token
     * @param tokenlist list of all possible arguments
     * @return the wanted token or "ERROR" if the token number is negative
     */
    static public String GetFullArgument(int tokennr, String tokenlist) {
        // ParseArguments returns -1 for no match, so its result can be passed straight in.
        if (tokennr < 0) {
            return "ERROR";
        }

        // Now tokennr is element nr in the token list
        int pos = 0;
        int count = 0;
        String nextToken = new String();
        StringTokenizer tk = new StringTokenizer(tokenlist);
        // The first token is taken before the loop, so tokennr 0 returns it. A tokennr past the
        // last token, or an empty token list, throws NoSuchElementException.
        nextToken = tk.nextToken();

        while (count < tokennr) {
            nextToken = tk.nextToken();
            count++;
        }

        return nextToken;
    }

    /**
     * The token is selected by comparing the parameter with the elements in the
     * token list.
     * 
     * @param tokenstring parameter to find in token list
     * @param tokenlist list of arguments possible for the parameter
     * @return the number of the matching token or -1 if there is no match. If
     *         there is more than one token matching, -2 is returned.
     */
    static public int ParseArguments(String tokenstring, String tokenlist) {
        int pos = 0;
        int count = 0;
        int outcount = 0;
        String nextToken = new String();
        StringTokenizer tk = new StringTokenizer(tokenlist);

        // Only the parameter is lowercased, so the token list must be lowercase for any match to
        // occur.
        String parmstr = tokenstring.toLowerCase();
        while (tk.hasMoreTokens()) {
            // A token matches when the lowercased parameter is a prefix of it. Against "start stop
            // status", "sto" returns 1 and "sta" returns -2. A parameter longer than every token
            // returns -1. An exact token that is also a prefix of another token still counts as
            // ambiguous.
            if (true == parmstr.regionMatches(0, tk.nextToken(), 0, parmstr
                    .length()))
            {
                pos = count;
                outcount++;
            }
            count++;
        }
        if (outcount == 1)
            return pos;
        if (outcount > 1)
            return -2;
        return -1;
    }// End ParseArguments

    /**
     * Send the IPC authentication string across the already opened socket
     * 
     * @param os The DataOutputStream to send the IPC authentication string
     * @return 0 or the failure return code
     * @see com.ibm.internet.nd.common.CMN_Interface
     */
    public static int sendAuthentication(DataOutputStream os) {
        byte[] authBytes = new byte[CMN_Interface.CMN_IPC_AUTH.length];

        for (int i = 0; i < CMN_Interface.CMN_IPC_AUTH.length; i++) {
            authBytes[i] = CMN_Interface.CMN_IPC_AUTH[i];
        }

        int retCode = 0;

        try {
            // write
            os.write(authBytes, 0, authBytes.length);
        } catch (IOException writioe) {
            // Nothing is flushed here; any buffering below the stream is left for the caller to
            // flush.
            retCode = -7;
        }

        return retCode;
    }

    /**
     * Receive the IPC authentication string from the already opened socket
     * 
     * @param is The DataInputStream to receive the IPC
     *            authentication string from
     * @return 0 or the failure return code
     * @see com.ibm.internet.nd.common.CMN_Interface
     */
    public static int receiveAuthentication(DataInputStream is) {
        int retCode = 0;

        byte[] authBytes = new byte[CMN_Interface.CMN_IPC_AUTH.length];

        try {
            // The read waits until all the bytes have arrived. End of stream gives -6.
            is.readFully(authBytes, 0, CMN_Interface.CMN_IPC_AUTH.length);

            // The comparison stops at the first differing byte.
            for (int j = 0; j < CMN_Interface.CMN_IPC_AUTH.length; j++) {
                byte b1 = authBytes[j];
                byte b2 = CMN_Interface.CMN_IPC_AUTH[j];
                if (b1 != b2) {
                    retCode = -4;
                    break;
                }
            }

            if (retCode == 0) {
                retCode = 0;
            }

        } catch (IOException readioe) { //Invalid input/output parameter
            retCode = -6;
        }

        return retCode;
    }

    /**
     * Reads a child process's stream to its end on a daemon thread, then closes it, so that the
     * child never blocks on a full pipe.
     */
    public static void drainStream(final InputStream oStream) {
        Thread oDrainer = new Thread() {
            public void run() {
                try {
                    byte[] buf = new byte[1024];
                    while (oStream.read(buf) != -1) {
                    }
                } catch (IOException e) {
                } finally {
                    try {
                        oStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        };
        oDrainer.setDaemon(true);
        oDrainer.start();
    }

    /**
     * Format a String to have a known length by either truncate, or pad. The
     * output is right justified.
     * 
     * rightJustify() is called to do the actual padding with the passed truncate
     * size.
     * 
     * @param addr String to be formatted to the specified length
     * @param truncateSize Size to truncate to if addr's length is longer
     * @return String the formatted addr
     */
    public static String formatString(String addr, int truncateSize) {
        //truncate the IP Address if necessary
        return rightJustify((addr.length() > truncateSize ? addr.substring(0,
                truncateSize) : addr), truncateSize);
    }

    /**
     * Format a primitive int to have a known length by pad. The output is
     * right justified.
     * 
     * rightJustify() is called to do the actual padding.
     * 
     * @param value Valued to be padded
     * @param padSize Size to pad value to
     * @return String the formatted value
     */
    public static String formatInt(int value, int padSize) {
        // The output is at least padSize wide; a number with more characters is not cut.
        return rightJustify(new Integer(value), padSize);
    }

    /**
     * Right Justify a String to a known length by pad.
     * 
     * @param in Object whose string form is to be padded
     * @param size Size to pad to
     * @return String the padded string
     */
    public static String rightJustify(Object in, int size) {
        StringBuffer out = new StringBuffer(size);
        String str = in.toString();
        // A negative delta adds no padding and cuts nothing, so the result can be longer than
        // size. "42" in 5 gives "   42".
        int delta = size - str.length();

        for (int i = 0; i < delta; i++) {
            out.append(' ');
        }
        out.append(str);
        return out.toString();
    }

    /**
     * Left Justify a String to a known length by pad.
     * 
     * @param in Object whose string form is to be padded
     * @param size Size to pad to
     * @return String the padded string
     */
    public static String leftJustify(Object in, int size) {
        StringBuffer out = new StringBuffer(size);
        String str = in.toString();
        // As in rightJustify, a string longer than size comes back whole.
        int delta = size - str.length();

        out.append(str);
        for (int i = 0; i < delta; i++) {
            out.append(' ');
        }
        return out.toString();
    }

    /**
     * Center a String in a known length by padding on both sides.
     * 
     * @param in Object whose string form is to be padded
     * @param size Size to pad to
     * @return String the padded string
     */
    public static String centerJustify(Object in, int size) {
        StringBuffer out = new StringBuffer(size);
        StringBuffer tail = new StringBuffer();
        String str = in.toString();
        int delta = size - str.length();

        tail.append(str);
        for (int i = 0; i < delta; i++) {
            // Even steps pad the front and odd steps the back, so an odd surplus goes in front:
            // "ab" in 5 gives "  ab ".
            if (i % 2 == 0) {
                out.append(' ');
            } else {
                tail.append(' ');
            }
        }
        out.append(tail);
        return out.toString();
    }

    /**
     * to kill the manager data thread
     */
    public static void killManager() {
        SRV_ConfigServer.log("Shutting down manager.\n");
        // manager must not be null on entry. The null check in the loop covers it being cleared
        // while waiting. The wait has no time limit.
        SRV_ConfigServer.manager.stopThread();
        pSleep(100);

        while (null != SRV_ConfigServer.manager && SRV_ConfigServer.manager.getInitialized() == true)
        {
            pSleep(500);
        }
        // This is cleared only after getInitialized reports false.
        SRV_ConfigServer.manager = null;
        SRV_ConfigServer.log("The manager has been stopped.\n");

    }

    /**
     * to kill the high availability monitor thread
     */
    public static void killHaMonitor() {
        // Only in modality 0
        if (SRV_ConfigServer.iModality == 0) {
            SRV_ConfigServer.log("Shutting down high availability monitor.\n");
            SRV_ConfigServer.HaMonitor.stopThread();
            pSleep(100);

            // stopThread is reissued every half second with no time limit. HaMonitor itself is
            // left set.
            while (SRV_ConfigServer.HaMonitor.getInitialized() == true) {
                SRV_ConfigServer.log("Waiting for haMonitor to stop...\n");
                pSleep(500);
                SRV_ConfigServer.HaMonitor.stopThread();
            }
        }
    }

    /**
     * to kill the sub agent thread
     */
    public static void killSubAgent() {
        if (true == SRV_ConfigServer.bSatRunning) {
            SRV_ConfigServer.log("CMN_Utilities.killSubAgent, Shutting down SubAgent.\n");
            SRV_ConfigServer.sat.do_close();

            // The GUI update is sent right after do_close, before the sub agent has been seen to
            // stop.
            SRV_ConfigServer.updateGUI(SRV_ConfigServer.sat
                    .getUpdateObject(1));
            CMN_Utilities.pSleep(100);
            //Wait for the SAT to stop, up to 8 seconds
            for (int i = 0; true == SRV_ConfigServer.sat.getInitialized()
                    && i < 8; i++)
            {
                SRV_ConfigServer.log("CMN_Utilities.killSubAgent, Waiting 1 second for subAgent to stop\n");
                CMN_Utilities.pSleep(1000);
            }
            // After at most eight one-second polls, about 8.1 seconds, the flags are cleared
            // whether or not the sub agent reported stopping.
            SRV_ConfigServer.bSatRunning = false;
            SRV_ConfigServer.sat = null;
            SRV_ConfigServer.log("The subAgent has been stopped.\n");
        }
    }

    /**
     * Stop the affinity handler: kill its listen receive handlers, stop the
     * thread, kill its listen handlers and wait until it is no longer
     * initialized.
     */
    public static void killAffinity() {
        if (SRV_ConfigServer.bAffinityRunning) {
            SRV_ConfigServer.log("CMN_Utilities.killAffinity: Shutting "
                    + "down affinity handler (SDA).");

            // Receive handlers are killed before the thread is stopped, and listen handlers after
            // it.
            SRV_ConfigServer.thAffinity.killListenReceiveHandlers();
            SRV_ConfigServer.thAffinity.stopThread();
            SRV_ConfigServer.thAffinity.killListenHandlers();
            pSleep(100);

            // There is no time limit; stop is resent every 1.5 seconds while the handler still
            // reports initialized.
            while (true == SRV_ConfigServer.thAffinity.getInitialized()) {
                SRV_ConfigServer.log("CMN_Utilities.killAffinity: Waiting for "
                        + "affinity handler to stop.\n");
                pSleep(1500);
                if (true == SRV_ConfigServer.thAffinity.getInitialized()) {
                    SRV_ConfigServer.thAffinity.stopThread();
                }
            } //while
            SRV_ConfigServer.bAffinityRunning = false;
            SRV_ConfigServer.log("The affinity handler has been stopped.\n");
        }
        // This is cleared even when bAffinityRunning was false.
        SRV_ConfigServer.thAffinity = null;
    }

    /**
     * Sleep for the number of milliseconds passed into this method. Catches
     * InterruptedException from the Thread.sleep() method and does nothing.
     * 
     * @param milliseconds Number of milliseconds to sleep
     */
    public static void pSleep(int milliseconds) {
        try {
            // The interrupt is swallowed. Because sleep clears the interrupt status when it
            // throws, the caller cannot see it; the sleep just ends early.
            Thread.sleep(milliseconds);
        } catch (InterruptedException ie) {
        }
    }

    private static Object returnNull() {
        return null;
    }

    /**
     * NullPointerException used in a try block. Print the stack trace for that
     * exception.
     */
    public static void printStackTrace() {
        // Create a Null Pointer Exception and print the stack
        Integer nullPointer = new Integer(0);
        // Going through returnNull yields a null Integer, so the next call throws
        // NullPointerException. Its trace is the current call stack, with this method on top.
        nullPointer = (Integer) returnNull();
        try {
            int i = nullPointer.intValue();
        } catch (Exception e) {
            e.printStackTrace(System.err);
        }
        return;
    }

    /**
     * NullPointerException used in a try block. Print the stack trace to the
     * log.
     */
    public static void logStackTrace() {
        // Create a Null Pointer Exception and print the stack
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        Integer nullPointer = new Integer(0);
        nullPointer = (Integer) returnNull();
        try {
            // This is the same deliberate NullPointerException; the trace goes to
            // SRV_ConfigServer.log rather than System.err.
            int i = nullPointer.intValue();
        } catch (Exception e) {
            e.printStackTrace(pw);
            pw.close();
            SRV_ConfigServer.log(sw.toString());
        }
        return;
    }// end logStackTrace

    /**
     * Print the stack trace to the log.
     */
    public static void logStackTrace(CMN_Log log, Exception e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.close();
        // The trace is written at level 0.
        log.write(0, sw.toString());
    }// end logStackTrace

    public static void appendVector(Vector dest, Vector src) {
        // Elements are appended in src order, duplicates included; src is not changed.
        Enumeration enumeration = src.elements();
        while (enumeration.hasMoreElements())
            dest.addElement(enumeration.nextElement());
    }// end append vector

    /**
     * obtain version from a CIB packet
     * 
     * @param CIB byte array
     * @returns version string as follows or null if no version in CIB:
     *          <p>
     *          <dl>
     *          <dt>parm
     *          <dd>CIB byte array (116 bytes in length)
     *          <dt>return
     *          <dd>String version string
     *          </dl>
     *          <dl>
     *          <dt>principles
     *          <dd>version is first non-null in first 12 bytes in CIB
     *          </dl>
     */
    public static String cibToVersion(byte[] cibArray) {
        int i, lVer;
        String version = null;
        // Only blocks of exactly 116 bytes are read. Bytes 0 to 11 hold the version, 12 to 111 the
        // name and 112 to 115 the port.
        if (cibArray.length != 116) {
            return null; // safety
        }
        // The scan stops at the first zero byte. Twelve non-zero bytes give a 12-character version
        // with no terminator. A zero first byte returns null.
        for (i = 0, lVer = 0; i < 12; i++, lVer++) {
            if (cibArray[i] == 0) {
                break; // 0 byte ends String
            }
        }
        if (lVer > 0) {
            // Bytes are decoded with the platform default charset.
            version = new String(cibArray, 0, lVer - 0);
        }
        return version;
    }

    /**
     * obtain name from a CIB packet
     * 
     * @returns String name or null if no name from CIB
     * @param CIB as byte array
     *          <p>
     *          <dl>
     *          <dt>principles are as follows:
     *          <dd>name resides immediately after 12-byte version string
     * 
     *          <dd><b>WARNING: </b> name is limited in length to 100 bytes.
     *          </dl>
     * 
     *          <dl>
     *          <dt>note:
     *          <dd>CIB is 116 bytes long
     *          </dl>
     */
    public static String cibToName(byte[] cibArray) {
        int i, lNam;
        String name = null;
        if (cibArray.length != 116) {
            return null; // safety
        }
        // The scan covers bytes 12 to 111, so a name with no zero byte is cut at 100 bytes. A zero
        // at byte 12 returns null.
        for (i = 12, lNam = 12; (i < 12
                + 100); i++, lNam++)
        {
            if (cibArray[i] == 0) {
                break; // 0 byte ends String
            }
        }
        if (lNam > 12) {
            name = new String(cibArray, 12,
                    lNam - 12);
        }
        return name;
    }

    /**
     * obtain port from CIB (Client Identifier Block)
     * 
     * @returns CMN_PortNum service port number or null if the CIB has the
     *          wrong length
     * @param cibPacket takes byte[] CIB
     *          <p>
     *          principle: port number is in the last 4 bytes of the CIB
     */
    public static CMN_PortNum cibToPortNum(byte[] cibArray) {
        int i, portNum;
        CMN_PortNum port = null;
        // For a 116-byte block a port object is always returned, even when the four bytes are
        // zero.
        if (cibArray.length != 116) {
            return null; // safety
        }
        for (i = (116 - 4), portNum = 0; i < 116; i++)
        {
            // Bytes 112 to 115 are read high byte first: 00 00 1F 90 gives 0x1F90, port 8080. The
            // & 0xFF below stops a byte of 0x80 or more from sign-extending over the bits already
            // shifted in.
            portNum = (portNum << 8) & 0xFFFFFF00;
            portNum = portNum | ((int) cibArray[i] & 0xFF);
        }
        port = new CMN_PortNum(portNum);
        return port;
    }

    /**
     * Returns the log size as a string, or an "UNLIMITED" response if the size
     * is not positive.
     */
    public static Object printLogsize(int logSize) {
        // The two branches return different types, an RMI_Response or a String, so callers must
        // check which one they got.
        if (logSize <= 0)
            return new RMI_Response(2, "UNLIMITED");
        else
            return Integer.toString(logSize);
    }// printLogsize

    /**
     * This will run a script whose file name is passed in inScript. The script
     * must be in the nd scripts directory.
     * 
     * @param inScript
     * @param args arguments passed to the script
     * @return int The script return value or -1 if there is an error
     */
    public static int callScript(String inScript, String args) {
        // sScriptDir is joined with no separator, so it must end with one.
        String sTmp = SRV_ConfigServer.sScriptDir + inScript;
        String sScript = "";
        int iRet = -1;

        if (SRV_ConfigServer.sOsName.equals("AIX")) {
            // On the Unix branches both stdout and stderr are discarded.
            sScript = sTmp + " " + args + " 1>/dev/null 2>&1";
        } else if (SRV_ConfigServer.sOsName.equals("Solaris")
                || SRV_ConfigServer.sOsName.equals("SunOS"))
        {
            sScript = sTmp + " " + args + " 1>/dev/null 2>&1";
        } else if (SRV_ConfigServer.sOsName.equals("Linux")) {
            sScript = sTmp + " " + args + " 1>/dev/null 2>&1";
        } else if (SRV_ConfigServer.sOsName.equals("Windows NT")
                || SRV_ConfigServer.sOsName.equals("Windows 2000"))
        {
            // The .cmd suffix is part of the path checked for existence. Only stdout goes to nul
            // here.
            sTmp = sTmp + ".cmd";
            sScript = sTmp + " " + args + " > nul";
        } else {
            SRV_ConfigServer.Log.write(
                    1,
                    "CMNU: Error: Unknown operating system.\n\n  >>>"
                            + SRV_ConfigServer.sOsName + "<<<");
            return (iRet);
        }

        // Check if script (file) exist; if yes run the script
        File f = new File(sTmp);
        // A missing script returns -1 without a log entry, the same value as a failed run.
        if (f.exists()) {
            SRV_ConfigServer.Log.write(3,
                    "CMNU: Running script : \n" + sScript + "\n");
            iRet = SRV_ConfigServer.socketapi.systemCall(sScript);
            if (-1 == iRet) {
                SRV_ConfigServer.Log.write(1,
                        "CMNU: Error while running script :\n" + sScript + "\n");
            }
        }

        return (iRet);
    } // END OF callScript()

    /**
     * Validate that the String argument is in the range 1-65536.
     * 
     * @param sPort Port to be checked
     * @return boolean True if the port is in the 1-65536 range
     * @see acceptPort(int iPort)
     */
    public static boolean acceptPort(String sPort) {
        try {
            // Any exception, including one from a null or non-numeric string, gives false.
            return acceptPort(Integer.parseInt(sPort));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Validate that the int argument is in the range 1-65536.
     * 
     * @param iPort Port to be checked
     * @return boolean True if the port is in the 1-65536 range
     */
    public static boolean acceptPort(int iPort) {
        //Check if the target port is valid
        if ((iPort >= 1) && (iPort <= 65536)) {
            return true;
        }
        return false;
    }

    /**
     * Split Cluster:Port pairs around the first : (colon). Use :
     * (colon) as a place holder when a part is empty
     * 
     * @param clusterPort the string to parse
     * @return String[] String[0] contains cluster part of the pair String[1]
     *         contains port part of the pair, or null if there is no colon
     */
    public static String[] parseClusterPort(String clusterPort) {
        String[] splitSting = new String[2];
        // The split is at the first colon, so "a:b:c" gives "a" and "b:c". ":80" gives ":" and
        // "80", because an empty part is marked by ":".
        int colonPos1 = clusterPort.indexOf(':');

        //Error if the colon is not there
        if (colonPos1 == -1) {
            return null;
        }

        //Parse everything around the colon
        String clusterStr = clusterPort.substring(0, colonPos1);
        String portStr = clusterPort.substring(colonPos1 + 1);

        //if Cluster or Port is not in the string, then put a : (colon) as a
        // place holder
        //otherwise the cluster or port will have a length
        clusterStr = (clusterStr.length() == 0 ? ":" : clusterStr);
        portStr = (portStr.length() == 0 ? ":" : portStr);

        //package the results
        splitSting[0] = clusterStr;
        splitSting[1] = portStr;

        return splitSting;
    }

    /**
     * Split Cluster:Port:Server arguments around the first and last : (colon).
     * Use : (colon) as a place holder when a part is empty
     * 
     * @param clusterPortServer the string to parse
     * @return String[] String[0] contains cluster part of the pair String[1]
     *         contains port part of the pair String[2] contains server part of
     *         the pair, or null if there are not two distinct colons
     */
    public static String[] parseClusterPortServer(String clusterPortServer) {
        String[] splitSting = new String[3];

        //Find 2 colons
        int colonPos1 = clusterPortServer.indexOf(':');
        // The port part lies between the first and last colon and may itself hold colons:
        // "c:p:x:s" gives "c", "p:x" and "s". "::" gives three ":" parts.
        int colonPos2 = clusterPortServer.lastIndexOf(':');

        //Error if colonPos1 and colonPos2 are the same colon
        if ((colonPos1 == colonPos2) || (colonPos1 == -1)) {
            return null;
        }
        //Parse everything around the two colons
        String clusterStr = clusterPortServer.substring(0, colonPos1);
        String portStr = clusterPortServer.substring(colonPos1 + 1, colonPos2);
        String serverStr = clusterPortServer.substring(colonPos2 + 1);

        //if Cluster or Port or Server is not in the string, then put a : (colon)
        // as a place holder
        //otherwise the cluster or port or server will have a length
        clusterStr = (clusterStr.length() == 0 ? ":" : clusterStr);
        portStr = (portStr.length() == 0 ? ":" : portStr);
        serverStr = (serverStr.length() == 0 ? ":" : serverStr);

        //package the results
        splitSting[0] = clusterStr;
        splitSting[1] = portStr;
        splitSting[2] = serverStr;
        return splitSting;

    }

} //end CMN_Utilities object

/*
 * Each log* call prints one line to the writer opened by the latest initializeLogFile and flushes
 * it, so a block grows line by line in the hourly file. The block ends with an empty line when the
 * next cycle or disableLogging closes it. Every public method is synchronized on the writer, so a
 * setting change or a disable lands between two lines, never inside one. Status and errors go to
 * the common log, not to the weights file.
 */
package com.ibm.internet.nd.log;

import com.ibm.internet.nd.common.CMNCluster;
import com.ibm.internet.nd.common.CMNExecutor;
import com.ibm.internet.nd.common.CMNPort;
import com.ibm.internet.nd.common.CMNServer;
import com.ibm.internet.nd.common.CMN_Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The log server: while logging is enabled it records, at most once per interval, one block per
 * weight cycle (time stamp, executor, clusters, ports and each server's loads and weights) in an
 * hourly file "weights_yyyyMMddHH.log" of the log directory. Files older than the retention time
 * are deleted when a block is started.
 *
 * A cycle calls initializeLogFile first; the log* calls that follow write only when it opened a
 * block.
 */
public class LOG_Writer
{
    private static final String FILE_PREFIX = "weights_";
    private static final String FILE_SUFFIX = ".log";

    private String      sLogDir;
    private CMN_Log     oLog;
    private boolean     bIsLoggingActivated = false;
    private int         iInterval = 60;          // seconds between two blocks
    private int         iRetentionHours = 24;
    /**
     * 0 means no block has been written since enabling, so the next initializeLogFile starts one
     * at once.
     */
    private long        lLastBlock = 0;
    private PrintWriter pwOut = null;

    public LOG_Writer(String logDir, CMN_Log log)
    {
        // The directory is prefixed to the file name as it is, so a non-empty directory needs its
        // trailing separator; with "" the files land in the current directory.
        sLogDir = (null == logDir) ? "" : logDir;
        oLog = log;
    }

    public synchronized boolean getIsLoggingActivated() { return bIsLoggingActivated; }
    public synchronized int getInterval()               { return iInterval; }
    public synchronized int getRetentionHours()         { return iRetentionHours; }

    public synchronized void enableLogging()
    {
        bIsLoggingActivated = true;
        lLastBlock = 0;
        log("Log server enabled.\n");
    }

    public synchronized void disableLogging()
    {
        bIsLoggingActivated = false;
        // Closing here ends an open block with its empty line, and any later log* calls of the
        // same cycle write nothing.
        closeBlock();
        log("Log server disabled.\n");
    }

    public synchronized void setInterval(int seconds)
    {
        if (0 < seconds)
            iInterval = seconds;
    }

    public synchronized void setRetentionHours(int hours)
    {
        if (0 < hours)
            iRetentionHours = hours;
    }

    /**
     * Starts the block of this cycle if logging is enabled and the interval has passed since the
     * last block; the previous block is closed in any case.
     */
    public synchronized void initializeLogFile()
    {
        // Closing first ends the previous block even when this cycle starts none, so the log*
        // calls of a skipped cycle are no-ops.
        closeBlock();
        if (false == bIsLoggingActivated)
            return;
        long lNow = System.currentTimeMillis();
        // With a 60-second interval and the last block at 10:00:00, a call at 10:00:59 is skipped
        // (59000 < 60000) and one at 10:01:00 starts a block; the long cast keeps large intervals
        // from overflowing int.
        if ((0 != lLastBlock) && (lNow - lLastBlock < (long) iInterval * 1000))
            return;
        lLastBlock = lNow;

        removeOldFiles(lNow);
        // The hour comes from the default time zone, and blocks of the same hour append to one
        // file.
        String sFile = sLogDir + FILE_PREFIX +
                       new SimpleDateFormat("yyyyMMddHH").format(new Date(lNow)) + FILE_SUFFIX;
        try
        {
            pwOut = new PrintWriter(new FileWriter(sFile, true));
        }
        catch (IOException e)
        {
            // With no writer, the write calls of this cycle do nothing until a later block opens.
            pwOut = null;
            log("Error: cannot open " + sFile + ": " + e + "\n");
        }
    }

    public synchronized void logTimeStamp()
    {
        write("TIME " + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
    }

    public synchronized void logExecutorID(CMNExecutor executor)
    {
        if (null != executor)
            write("EXECUTOR " + executor.NFA);
    }

    public synchronized void logClusterID(CMNCluster cluster)
    {
        if (null != cluster)
            write(" CLUSTER " + cluster.Address);
    }

    public synchronized void logPortID(CMNPort port)
    {
        if (null != port)
            write("  PORT " + port.PortNumber);
    }

    public synchronized void logServerReport(CMNServer server)
    {
        if (null == server)
            return;
        write("   SERVER " + server.getServerKey() +
              " address=" + server.getServerAddress() +
              " weight=" + server.getWeight() +
              " newWeight=" + server.getNewWeight() +
              " activeConns=" + server.getActiveConns() +
              " newConns=" + server.getTotalConnsPresent() +
              " portLoad=" + server.getPortLoad() +
              " systemLoad=" + server.getSystemLoad() +
              " quiesced=" + server.getQuiesced());
    }

    //--------------------------------------------------------------------------

    private void write(String s)
    {
        if (null != pwOut)
        {
            pwOut.println(s);
            // Flushing each line keeps the file current while the block stays open.
            pwOut.flush();
        }
    }

    private void closeBlock()
    {
        if (null != pwOut)
        {
            pwOut.println();
            pwOut.close();
            pwOut = null;
        }
    }

    private void removeOldFiles(long lNow)
    {
        File dir = new File(sLogDir.length() == 0 ? "." : sLogDir);
        String[] names = dir.list();
        if (null == names)
            return;
        // With 24 hours, matching files last modified more than 86,400,000 ms before now are
        // deleted; a failed delete is not reported.
        long lOldest = lNow - (long) iRetentionHours * 3600 * 1000;
        for (int i = 0; i < names.length; i++)
        {
            if (names[i].startsWith(FILE_PREFIX) && names[i].endsWith(FILE_SUFFIX))
            {
                File f = new File(dir, names[i]);
                if (f.lastModified() < lOldest)
                {
                    if (f.delete())
                        log("Removed old log file " + f + "\n");
                }
            }
        }
    }

    private void log(String s)
    {
        if (null != oLog)
            oLog.write(3, "LOG: " + s);
    }
}

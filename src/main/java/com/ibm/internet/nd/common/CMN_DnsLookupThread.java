package com.ibm.internet.nd.common;

import java.net.InetAddress;
import java.util.Date;

/*!
 * \class CMN_DnsLookupThread
 * \brief Try to do lookup in another thread in order to join for specific time
 */

//----------------------------------------------------------------------
////////////////////////////////////////////////////////////////////////
//                        CMN_DnsLookupThread
//----------------------------------------------------------------------
////////////////////////////////////////////////////////////////////////

public class CMN_DnsLookupThread extends Thread implements CMN_Interface {
    String COPYRIGHT =
        "(C) Copyright IBM Corporation 1998, All Rights Reserved.\n";


    /*!
     * \brief
     * Static method to find the host address for the specified host
     *
     * \param addr The actual host to find
     * \param timeout The timeout in milliseconds for doing this task
     * \return the IP address
     */
    static public InetAddress getByName(String      addr,
                                        int         timeout)
        throws java.net.UnknownHostException
    {

        //
        // We start a thread in order to join for specific time
        // and if it's pass we check the thread status if is
        // is running than we stop waiting for a status change
        //

        CMN_DnsLookupThread dlt = new CMN_DnsLookupThread(addr);
        // The lookup runs on its own thread so the caller waits only about timeout milliseconds.
        // The lookup thread is not stopped and may keep running after a timeout.
        dlt.start();

        // Sleeps grow as 250, 500, 1000 and then stay at 1000 ms. With a timeout of 2000, checks
        // happen at about 250, 750, 1750 and 2750 ms.
        int sleepTime = 250;
        Date startTime = new Date();
        Date endTime = new Date(startTime.getTime() + timeout);

        // Poll until the lookup succeeded (0), failed (-1) or the
        // timeout passed, doubling the sleep time up to one second
        while ((dlt.getStatus() != 0) &&
               (dlt.getStatus() != -1) &&
               (startTime.before(endTime))) {
            // The deadline is checked only before each sleep, so the wait can overrun the timeout
            // by up to one second.
            CMN_Utilities.pSleep(sleepTime);
            startTime = new Date();
            sleepTime += sleepTime;
            if (sleepTime > 1000) {
                sleepTime = 1000;
            }
        }
        // A lookup that finishes during the last sleep still counts as success.
        if (dlt.getStatus() == 0) {
            return dlt.getInetAddress();
        } else {
            // A timeout is reported as an UnknownHostException too.
            throw new java.net.UnknownHostException();
        }
    }


    /*
     * __iDebugCntObjInst Statics
     */
    private static int __iDebugCntObjInst = 0;
    private static int __iDebugCntObjDone = 0;

    /*
     * Internal Data
     */
    private volatile InetAddress  _iaAddr;
    private String       _sAddr;
    private volatile int          _iStatus;

    /*!
     * \brief Constructor
     *
     * \param addr
     */
    public
        CMN_DnsLookupThread(
                            String      addr
                            )
    {
        _sAddr = addr;
        // status Init
        _iStatus = -4;

        // Counts instances created, while __iDebugCntObjDone counts finished runs. The difference
        // is the number of lookups not yet finished or never started.
        __iDebugCntObjInst++;
    }


    /*!
     *\brief Method accessor
     * \return The value of the InetAddress specified by the getByName
     */
    public InetAddress
        getInetAddress()
    {
        return _iaAddr;
    }

    public String
        getStringAddr() {
        return _sAddr;
    }

    /*!
     * \brief Method accessor
     *
     * \return
     * the Status value
     */
    public int
        getStatus()
    {
        return _iStatus;
    }

    /*!
     * \brief Method accessor
     *
     * \return
     * The string representation of the status.
     */
    public String
        getStatusString()
    {
        String ret = "";

        switch (_iStatus) {
        case -4:
            ret = "Init";
            break;
        case -3:
            ret = "Idle";
            break;
        case -2:
            ret = "Waiting";
            break;
        case -1:
            ret = "Fail";
            break;
        case 0:
            ret = "Success";
            break;
        default:
            ret = "Unknown (" + _iStatus + ")";
        }

        return ret;
    }


    /*!
     * \brief Method accessor
     */
    public static int
        getDebugCntObjInst()
    {
        return __iDebugCntObjInst;
    }

    /*!
     * \brief Method accessor
     */
    public static int
        getDebugCntObjDone()
    {
        return __iDebugCntObjDone;
    }

    public String
        toString()
    {
        String  eoln = "\n";

        return "CMN_DnsLookupThread:"
            + eoln
            + "  InetAddr _iaAddr ........ " + _iaAddr + eoln
            + "  String _sAddr ........... " + _sAddr + eoln
            + "  Status .................. " + getStatusString() + eoln
            + "  iDebugCntObjInst ........ " + __iDebugCntObjInst
            + eoln
            + "  iDebugCntObjDone ........ " + __iDebugCntObjDone
            + eoln;
    }


    /*
     *(non-Javadoc)
     * \see java.lang.Runnable#run()
     */
    public void
        run()
    {
        // status Waiting, then Success or Fail
        _iStatus = -2;
        // Any exception, not only UnknownHostException, marks the lookup as failed.
        try {
            _iaAddr = InetAddress.getByName(_sAddr);
            _iStatus = 0;
        } catch (Exception e) {
            _iStatus = -1;
        }

        synchronized (CMN_DnsLookupThread.class) {
            __iDebugCntObjDone++;
        }
    }

}

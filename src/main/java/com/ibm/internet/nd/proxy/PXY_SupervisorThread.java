package com.ibm.internet.nd.proxy;

import com.ibm.internet.nd.common.CMN_Log;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * SupervisorThread constructs,
 *                  launches,
 *                  supervises (kills,recovers,restarts),
 *                  and kills               the WorkerThreads,
 *                  creates and maintains         the HostRecord hashtable,
 *               launches and maintains        the HostRecord hashtable GC thread,
 *                  controls    assignment of    the QueuedConnections to the WorkerThreads, and
 *                  maintains the CurrentLocationStrings of     the WorkerThreads.
 */

public class PXY_SupervisorThread extends Thread implements PXY_ConstInterface {

	// the number of workerthreads
	private int iNumWorkers;
	private PXY_WorkerThread aWorkerThread[];

	private PXY_ConnectionQueue oConnectionQueue;
	private boolean bWorkerThreadsStarted = false;

	// to facilitate termination of this thread by others
	volatile boolean bStopNow = false;

	private PXY_Proxy oProxy;

	// the log
	CMN_Log oLog;

	// at different times the Supervisor needs to know
	// some important values
	private long lThreadsExamined;
	private long lThreadsKilled;
	private long lSupervisorSleepTime;
	private long lThreadBlockedTime;

	public PXY_SupervisorThread(
		int iNumWorkers_arg,
		PXY_ConnectionQueue oConnectionQueue_arg,
		PXY_Proxy oProxy_arg,
		CMN_Log oLog_arg) {

		// save pointers to some important objects
		iNumWorkers = iNumWorkers_arg;
		oConnectionQueue = oConnectionQueue_arg;
		oProxy = oProxy_arg;
		// Both timings are read once here, so later changes in the proxy are not seen by this
		// thread.
		lSupervisorSleepTime = oProxy.getSupervisorSleepTime();
		lThreadBlockedTime = oProxy.getThreadBlockedTime();
		oLog = oLog_arg;

		// create and init the empty hostRecord table
		// it will grow as needed
		hHostRecords = new Hashtable();

		// create the arrays for the worker threads
		aWorkerThread = new PXY_WorkerThread[iNumWorkers];

		// construct and start the host hash gc thread
		hostHashGarbageCollectionThread();

		log(2, " PXY_SupervisorThread (PST) constructed\n");

	} // end public PXY_SupervisorThread constructor

	/**************************************************************************************
	 * this thread ages out old records in the hosthashtable in the background
	 *
	 * it is built into the SupervisorThread to share
	 * the SupervisorThread's fields
	 **************************************************************************************/
	private void hostHashGarbageCollectionThread() {

		// Started from the constructor, so it runs even if the supervisor thread is never started.
		// It waits 30 minutes (1800000 ms), then sweeps every hour (3600000 ms). bStopNow is
		// checked only between sweeps, so it can take up to an hour to exit after cleanupAndStop.
		hostHashGarbageCollectThread = new Thread() {
			public void run() {
				// sleep for 30 minutes before starting cleanup
				try {
					sleep(1800000);
				}
				catch (InterruptedException exc) {
				}

				// run in a while loop only exiting if stopNow is true
				while (false == bStopNow) {
					// run the gc loop every hour or sleep every hour
					try {
						sleep(3600000);
					}
					catch (InterruptedException exc) {
					}
					long now = System.currentTimeMillis();
					// The level check avoids building the message when it would not be written.
					if (oLog.getLogLevel() >= 3)
						log(3, " PST.hostHashGarbageCollectThread, time to collect the garbage\n");

					// walk through the hash table and age out old records
					Enumeration hostRecords = hHostRecords.elements();
					while (hostRecords.hasMoreElements()) {
						PXY_HostRecord oHR = (PXY_HostRecord) (hostRecords.nextElement());
						if (oHR.isAgedOut(now)) {
							log(3, " PST removing PHR=" + oHR);
							hHostRecords.remove(oHR.getInetAddr());
							oHR = null;
						}
					}
				}
			}
		}; // end of hostHashGarbageCollectThread

		log(4, " PST starting hostHashGarbageCollectionThread\n");
		hostHashGarbageCollectThread.start();
		
	}

	//
	//----------------------------------------- data, constructor and thread related
	//
	public boolean stopNow() {
		return ( bStopNow );
	}

	public void cleanupAndStop() {
		log(2, " PST.cleanupAndStop\n");
		bStopNow = true;
	}

	private void killAllTheWorkers() {
		log(5, " PST.killAllTheWorkers\n");
		if (true == bWorkerThreadsStarted) {
			for (int i = 0; i < iNumWorkers; i++) {
				if (null != aWorkerThread[i]) {
					if (aWorkerThread[i].getThread().isAlive()) {
						aWorkerThread[i].cleanupAndStop();
					}
				}
			}
			// sleep for 2 seconds for all threads to exit
			try {
				// Workers get 2 seconds to exit. Only those that have died are nulled; threads
				// still running keep their slot.
				sleep(2000);
			}
			catch (InterruptedException exc) {
			}

			for (int i = 0; i < iNumWorkers; i++) {
				if (null != aWorkerThread[i]) {
					if (aWorkerThread[i].getThread().isAlive()) {
						log(5, " PST.killAllTheWorkers aWorkerThread[" + i + "] is still alive\n");
					} else {
						aWorkerThread[i] = null;
						log(5, " PST.killAllTheWorkers aWorkerThread[" + i + "] set to null\n");
					}
				}
			}
		}
	}

	public boolean workerThreadsStarted() {
		return bWorkerThreadsStarted;
	}

	//------------------------------------------ HostRecordHashTable and related
	Hashtable hHostRecords;

	public PXY_HostRecord getHostRecord(InetAddress addr_arg) {
		PXY_HostRecord oRC;

		oRC = (PXY_HostRecord) hHostRecords.get(addr_arg);
		if (null == oRC) {
			// Each record is sized to the worker count, one slot per worker index.
			oRC = new PXY_HostRecord(addr_arg, aWorkerThread.length, oProxy);

			// put the record in the hash table
			hHostRecords.put(addr_arg, oRC);
		}

		if (oLog.getLogLevel() >= 5)
			log(5, " PST.getHostRecord " + oRC.toString());
		return oRC;
	}

	private static int COW_FAILURE = 0;
	private static int COW_c_s = 1;
	private static int COW_C_s = 2;
	private static int COW_c_S = 3;
	private static int COW_C_S = 4;

	/**
	 * Returns which host slots it reserved for worker i_arg: COW_c_s means no client record and
	 * nothing reserved; COW_C_s means the client only; COW_C_S means client and server;
	 * COW_FAILURE means nothing is held. COW_c_S is never returned here. The caller must pass this
	 * exact code to checkInWork.
	 */
	public int checkOutWork(PXY_Connection oConnection_arg, int i_arg) {
		int iRC = COW_FAILURE;

		if (oLog.getLogLevel() >= 5)
			log(5, " PST.CheckOutWork1, WorkerThreadIndex=" + i_arg + "\n");

		PXY_HostRecord oCHR = oConnection_arg.getClientHostRecord();
		PXY_HostRecord oSHR = oConnection_arg.getServerHostRecord();

		// without a client host record nothing is reserved
		if (null == oCHR) {
			if (oLog.getLogLevel() >= 5)
				log(5, " PST.checkOutWork2, null==oConnection.getClientHostRecord(), iRC=" + iRC + "\n");
			iRC = COW_c_s;
			return iRC;
		}
		if (true == oCHR.hostIsAvailable(i_arg)) {
			iRC = COW_C_s;

			// exactly the same hostRecord would be checked out twice
			if (oSHR == oCHR) {
				if (oLog.getLogLevel() >= 5)
					log(5, " PST.checkOutWork4, oSHR==oCHR, iRC=" + iRC + "\n");
				return iRC;
			}

			// still possible for the second host record (oSHR) to be null
			if (null == oSHR) {
				if (oLog.getLogLevel() >= 5)
					log(5, " PST.checkOutWork5, null==oSHR, iRC=" + iRC + "\n");
				return iRC;
			}
			// but otherwise, it appears that the client host is OK
			else {
				// attempt to reserve the server host
				if (true == oSHR.hostIsAvailable(i_arg)) {
					iRC = COW_C_S;
				} else { // false == oSHR.hostIsAvailable(i_arg))
					// cant reserve the server, so release the client and let client requeue the connection
					oCHR.doneWithHost(i_arg);
					iRC = COW_FAILURE;
					if (oLog.getLogLevel() >= 5)
						log(5, " PST.checkOutWork6, false==oSHR.hostIsAvailable, returning " + iRC + "\n");
				}
				if (oLog.getLogLevel() >= 5)
					log(5, " PST.checkOutWork7, iRC=" + iRC + " oSHR=" + oSHR.toString() + " oCHR=" + oCHR.toString());
				return iRC;
			}

			// else clause was because oSHR was not null
		}
		// else clause was because of oCHR.hostIsAvailable(i)

		// couldnt reserve the client who originally sent the request
		if (oLog.getLogLevel() >= 5)
			log(5, " PST.checkOutWork3, false==oCHR.hostIsAvailable, returning " + iRC + " oCHR=" + oCHR.toString() + "\n");
		return iRC;
	}

	/**
	 * iRC_arg must be the code checkOutWork returned for the same connection and index; each
	 * record is released only if that code says it was reserved.
	 */
	public void checkInWork(PXY_Connection oConnection_arg, int i_arg, int iRC_arg) {

		if (oLog.getLogLevel() >= 5)
			log(5, " PST.checkInWork, WorkerThreadIndex=" + i_arg + " argCOWrc=" + iRC_arg + "\n");

		// release only the reservations that checkOutWork reported as made
		PXY_HostRecord oCHR = oConnection_arg.getClientHostRecord();
		PXY_HostRecord oSHR = oConnection_arg.getServerHostRecord();

		if (null != oSHR) {
			if (COW_c_S == iRC_arg || COW_C_S == iRC_arg) {
				oSHR.doneWithHost(i_arg);
			}
			if (oLog.getLogLevel() >= 5)
				log(5, " PST.checkInWork, oSHR=" + oSHR.toString());
		}

		if (null != oCHR) {
			if (COW_C_s == iRC_arg || COW_C_S == iRC_arg) {
				oCHR.doneWithHost(i_arg);
				if (oLog.getLogLevel() >= 5)
					log(5, " PST.checkInWork, oCHR=" + oCHR.toString());
			}
		}
	}

	private synchronized void prettyPrint(String sOut, Exception e_arg) {

		// nothing to print if both the string and the exception are null
		if (null == sOut && null == e_arg)
			return;

		if ((null != sOut) && (oLog.getLogLevel() >= 5)) {
			log(5, sOut);
		}

		if ((null != e_arg)) {
			e_arg.printStackTrace();
		}

	} // end prettyPrint

	/**
	 * Every slot must hold a worker, so this is only usable after run has constructed them. A null
	 * slot would throw.
	 */
	public String getCurrentLocationOfWorkers() {
		String sCS = "";
		for (int i = 0; i < aWorkerThread.length; ++i) {
			sCS = sCS + aWorkerThread[i].getCurrentLocation() + "\n";
		}
		return sCS;
	}

	public int getNumThreads() {
		return (aWorkerThread.length);
	}

	private void constructAndStartWorkerThreads() {

		// construct the worker threads
		for (int i = 0; i < iNumWorkers; ++i) {
			aWorkerThread[i] = new PXY_WorkerThread(oConnectionQueue, this, oProxy, i, oLog);
		}

		// start them all
		for (int i = 0; i < iNumWorkers; ++i) {
			aWorkerThread[i].getThread().start();
		}

		// remember that the workers were started
		bWorkerThreadsStarted = true;
	}

	// the core run method for the supervisor thread
	public void run() {
		// set the name for the supervisor thread
		Thread.currentThread().setName("ST");

		log(2, " PST.run\n");

		constructAndStartWorkerThreads();

		while (false == bStopNow) {

			try {
				if (bStopNow) {
					// stop all of the worker threads
					killAllTheWorkers();
				}

				// let the workers work for awhile
				try {
					this.sleep(lSupervisorSleepTime);
				}
				catch (InterruptedException iexc) {
				}

				if (false == bStopNow) {

					long now = System.currentTimeMillis();
					if (oLog.getLogLevel() >= 4)
						log(4, " PST running...\n");

					// check to see who isnt making
					// any progress and create a new one
					for (int i = 0; i < aWorkerThread.length; ++i) {
						++lThreadsExamined;
						// A worker counts as stuck when its last loop is older than
						// lThreadBlockedTime. Idle workers without a connection are left alone,
						// however stale.
						long deltatime = now - aWorkerThread[i].getTimeOfLastLoop();
						if (deltatime > lThreadBlockedTime) {
							PXY_Connection oCon = aWorkerThread[i].getConnection();
							if (null != oCon) {
								++lThreadsKilled;
								String curThreadName;
								curThreadName = aWorkerThread[i].getThread().getName();
								if (oLog.getLogLevel() >= 3)
									log(3, " PST killing " + curThreadName + " deltatime =" + deltatime + " currloc="
											+ aWorkerThread[i].getCurrentLocation() + "\n");
								// signal the thread to stop
								aWorkerThread[i].stopNow();

								// mark the connection as recovered
								oCon.recover();

								// tell the host records that there was a failure
								PXY_HostRecord oCHR = oCon.getClientHostRecord();
								PXY_HostRecord oSHR = oCon.getServerHostRecord();
								if (null != oCHR)
									oCHR.hostHadFailure(i);
								if (null != oSHR)
									oSHR.hostHadFailure(i);

								// create and start a new thread
								aWorkerThread[i] = new PXY_WorkerThread(oConnectionQueue, this, oProxy, i, oLog);
								aWorkerThread[i].getThread().start();
							}

						} // end if too long since last loop
					} // end for all the workerthreads
				}
			} catch (java.lang.OutOfMemoryError oome) {
				if (oLog.getLogLevel() >= 1)
					log(1, " PXY_SupervisorThread: ERROR-" + oome + " setting MaxSocketCnt\n");
				oProxy.setMaxSocketCnt();
			}

		} // end while not stopnow
		// stop all of the worker threads
		killAllTheWorkers();
	} // end public void run

	/**
	 * A null slot counts as not alive.
	 */
	private int numWorkersAlive() {
		int iRC = 0;
		for (int i = 0; i < aWorkerThread.length; ++i) {
			if (null != aWorkerThread[i]) {
				if (aWorkerThread[i].getThread().isAlive()) {
					++iRC;
				}
			}
		}
		return (iRC);
	}

	// toString
	public String toString() {

		String sRC = "  PST: examined=" + lThreadsExamined + " killed=" + lThreadsKilled + " threadsAlive=" + numWorkersAlive() +
				" lSupervisorSleepTime=" + lSupervisorSleepTime + " lThreadBlockedTime=" + lThreadBlockedTime +
				" HostRecordTableSize=" + hHostRecords.size() + "\n";
		sRC = sRC + PXY_HostRecord.staticToString();
		// O(n) detail only at the highest log level
		if (oLog.getLogLevel() >= 5) {

			// append all hostrecords
			Enumeration enumRecs = hHostRecords.elements();
			while (enumRecs.hasMoreElements()) {
				PXY_HostRecord oHR = (PXY_HostRecord) enumRecs.nextElement();
				sRC = sRC + oHR.toString();
			}

			// A filled first slot is taken to mean the workers have been constructed.
			if (null != aWorkerThread[0]) {
				sRC = sRC + PXY_WorkerThread.staticToString();
			}

		}
		return sRC;
	}

	final void log(int iLevel_arg, String sLogMsg_arg) {
		// Messages are prefixed with the calling thread's name, which is "ST" for the supervisor.
		oLog.write(iLevel_arg, Thread.currentThread().getName() + sLogMsg_arg);
	}

	private Thread hostHashGarbageCollectThread;
	
} // end public class PXY_SupervisorThread

/*
 * Runs SNMP polling cycles for a set of pollers that share one session and one interval. add and
 * remove change the poller set; while a cycle runs, those changes wait in addThese and removeThese
 * and are applied when the next wakeUp starts. After a change, each wakeUp rebuilds the get-next
 * requests from the wanted OIDs and packs them into PDUs. It then sends them, collects the answers
 * and retries missing OIDs with plain gets. It hands the values to each poller's prefilter, filter
 * and action, and reschedules itself on the timer. Table pollers share SMG_TableWalker instances,
 * whose polling flag is set during a cycle and cleared with a notify afterwards.
 */
package com.ibm.internet.nd.snmpmgr;

import com.ibm.internet.nd.manager.MGR_Utilities;

import java.io.Serializable;
import java.net.DatagramPacket;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class SMG_PollingDriver implements SMG_Wakeable {
	/**
	 * Set whenever the poller set, a table's rows or an error reply changes what must be
	 * requested; it makes wakeUp rebuild mibvar and the PDU arrays, and it is cleared right after
	 * the build step.
	 */
	protected boolean anyChanges;
	/**
	 * SMG_TableWalker instances, one for each distinct table OID and index pair; add reuses a
	 * matching walker instead of creating a second one.
	 */
	protected Vector tables;
	/**
	 * pollers is the active list that wakeUp walks; addThese and removeThese hold changes made
	 * while inProgress is true, so pollers is not edited during a cycle.
	 */
	private Vector pollers, addThese, removeThese;
	/**
	 * mibvar maps each wanted OID to the OID actually sent in a get-next, and wantedOidBySentOid
	 * maps it back; responses holds the returned values of the current round and is cleared before
	 * each round.
	 */
	private Hashtable mibvar, wantedOidBySentOid, responses;	// for getting vbs from
													// manager
	private SMG_SnmpSession session;
	private SMG_SnmpPDU[] getPDU;		// array of pdus
	private DatagramPacket [] getPDUber;	// array of ber-encoded pdus
	/**
	 * lastRow[k][j] is true when varbind j of PDU k is the end-of-table probe, whose answer is
	 * checked for new rows instead of being stored.
	 */
	private boolean [][] lastRow;
	/**
	 * inProgress is true while wakeUp runs a cycle; stopping asks that cycle to drop this driver
	 * from the session instead of rescheduling.
	 */
	private boolean inProgress, stopping;
	private SMG_Timer timer;
	private int interval;
	/**
	 * Absolute time in ms of the scheduled wake-up; wakeUp advances it by one interval on entry,
	 * so the schedule stays anchored even when a cycle runs long.
	 */
	private long nextWakeUpTime;
	/**
	 * When false, no timer is scheduled or cancelled, and wakeUp skips the pending-change handling
	 * and always runs the cycle.
	 */
	private boolean viaTimerPop;
	
	/**
	 * Largest number of varbinds packed into one get-next PDU; it is also the second dimension of
	 * lastRow.
	 */
	private static final int VARBINDS_PER_PDU = 20;
	
	// Constructor
	public SMG_PollingDriver (SMG_SnmpSession s, int interval) {
		
		this.session = s;
		this.interval = interval;
		inProgress = false;
		pollers = new Vector();
		addThese = new Vector();
		removeThese = new Vector();
		tables = new Vector();
		mibvar = new Hashtable();
		wantedOidBySentOid = new Hashtable();
		responses = new Hashtable();
		anyChanges = false;
		stopping = false;
		viaTimerPop = true;
	}
	
	/**
	 * Affects only later startSampling, stopSampling and wakeUp calls, so a timer already
	 * scheduled by an earlier add stays in place.
	 */
	public void notByTimerPop () {
		
		this.viaTimerPop = false;
	}
	
	/**
	 * The instanceof checks run in order, so a poller matching several types gets the info for the
	 * first type that matches.
	 */
	public synchronized void add (SMG_AbstractSnmpPoller poller, Object cookie) {
		
		SMG_AbstractPollingInfo pi = null;

		if (poller instanceof SMG_ShortcutPoller) {
			pi = new SMG_ShortcutInfo((SMG_ShortcutPoller)poller, cookie, this.session);
		} else if (poller instanceof SMG_SnmpPoller) {
			pi = new SMG_PollingInfo((SMG_SnmpPoller)poller, cookie);
		} else if (poller instanceof SMG_TablePoller) {
			SMG_TablePoller tblpl = (SMG_TablePoller) poller;
			
			// Get a table walker for this table.  If we don't already have one,
			// instantiate one.
		
			long[] arr = new long [tblpl.oids[0].value.length - 2];
			for (int i=0 ; i < arr.length ; i++) {
				arr[i] = tblpl.oids[0].value[i];
			}
			// The table OID is the first column OID minus its last two components, so that OID
			// must have at least two; for example, column 1.3.6.1.2.1.2.2.1.2 gives table
			// 1.3.6.1.2.1.2.2.
			SMG_OID toid = new SMG_OID(arr, true);	// table oid

			SMG_TableWalker tblwlkr = null;
			
			// A walker is reused only when both the table OID and the index match element by
			// element; two null indexes count as equal, but a single null never matches.
			for (int i=0 ; tblwlkr == null && i < this.tables.size() ; i++) {
				SMG_TableWalker tw = (SMG_TableWalker) this.tables.elementAt(i);
				if (tw.tableoid.equals(toid)) {
					boolean indicesMatch = false;		//hope for best
					if (tblpl.index == null  &&  tw.index == null) {
						indicesMatch = true;		//no index for either
					} else if (tblpl.index == null  ||  tw.index == null) {
						//do nothing - match remains false
					} else if (tblpl.index.length != tw.index.length) {
						//do nothing - match remains false
					} else {
						indicesMatch = true;		//innocent until proven guilty
						for (int i2 = 0;  indicesMatch  &&  i2 < tblpl.index.length;  i2++) {
							indicesMatch = (tblpl.index[i2] == tw.index[i2]);
						}
					}
					if (indicesMatch) {
						tblwlkr = tw;	// already know
					}
				}
			}
			// A new walker takes this driver's interval and session and is kept in tables so that
			// later table pollers for the same table share it.
			if (tblwlkr == null) {
				tblwlkr = new SMG_TableWalker(
					toid,
					tblpl.oids[0],
					tblpl.index,
					this.interval,
					this,
					this.session
					);
				this.tables.addElement(tblwlkr);
			}
		
			pi = new SMG_TablePollingInfo(tblpl, cookie, tblwlkr);
		
			tblwlkr.addPoller((SMG_TablePollingInfo) pi);
				
		} else {
			pi = new SMG_AbstractPollingInfo (poller, cookie);
		}
		// During a cycle the new info waits in addThese until the next wakeUp; otherwise it joins
		// pollers at once, and anyChanges forces the request maps to be rebuilt.
		if (inProgress) {
			addThese.addElement(pi);
		} else {
			pollers.addElement(pi);
			anyChanges = true;
		}
		
		// The timer starts only when the first poller enters an idle driver; later adds use the
		// schedule that is already running.
		if (inProgress == false  &&  pollers.size() == 1) {
			startSampling();
		}
	}

	/**
	 * Matches by identity, first in the active list and then in addThese, and stops at the first
	 * match, so a poller added twice loses only one entry per call; an empty active list stops
	 * sampling.
	 */
	public synchronized void remove (SMG_AbstractSnmpPoller poller) {
		
		boolean found = false;
		
		for (Enumeration e = pollers.elements() ;  found == false  &&  e.hasMoreElements() ;  ) {
			SMG_AbstractPollingInfo pi = (SMG_AbstractPollingInfo) e.nextElement();
			if (pi.poller == poller) {
				found = true;
				// A removal queued here is applied when the next wakeUp starts, and until then the
				// delivery loop skips this info.
				if (inProgress) {
					// Don't manipulate Vector while it's being used
					removeThese.addElement(pi);
				} else {
					pollers.removeElement(pi);
					anyChanges = true;
				}
				
				if (pi instanceof SMG_TablePollingInfo) {
					SMG_TablePollingInfo tpi = (SMG_TablePollingInfo) pi;
					tpi.removed = true;		// flag the removal
					
					boolean found2 = false;
					// Every walker whose poller list holds this info is told to drop it.
					for (int i=0 ; found2 == false  &&  i < this.tables.size() ; i++) {
						SMG_TableWalker tw = (SMG_TableWalker) this.tables.elementAt(i);
						if (tw.pollers.contains(tpi)) {
							tw.removePoller(tpi);
						}
					}
				}
			}
		}
		if (found == false) {
			for (Enumeration e = addThese.elements() ;  found == false  &&  e.hasMoreElements() ;  ) {
				SMG_AbstractPollingInfo pi = (SMG_AbstractPollingInfo) e.nextElement();
				if (pi.poller == poller) {
					found = true;
					addThese.removeElement(pi);
					if (pi instanceof SMG_TablePollingInfo) {
						((SMG_TablePollingInfo) pi).removed = true;		// flag the removal
					}
				}
			}
		}
		
		if (pollers.size() == 0) {
			stopSampling();
		}
	}
	
	/**
	 * Counts pollers as they will stand after the pending changes apply; for example, 3 active, 1
	 * queued add and 1 queued removal give 3.
	 */
	public synchronized int count () {
		return pollers.size() + addThese.size() - removeThese.size();
	}
		
	/**
	 * Aligns the first wake-up to the next multiple of the interval since the epoch, then adds a
	 * random delay of less than one interval.
	 */
	protected synchronized void startSampling () {
		if (viaTimerPop) {
			long now = System.currentTimeMillis();
			// For interval 60000 and now 125000: (184999)/60000 = 3, so waitMs = 180000 - 125000 =
			// 55000 before the random part; if now is an exact multiple, waitMs is 0.
			long newiv = (now + this.interval - 1) / this.interval; //rounds up
			long waitMs = newiv * this.interval - now;
		
			// Randomize the wait by up to one interval
			waitMs = waitMs + (int) (this.interval * Math.random());
		
			this.timer = SMG_TimerService.scheduleWakeUp((int)waitMs, this);
			this.nextWakeUpTime = waitMs + now;
		}
   }
			
	/**
	 * During a cycle only the stopping flag is set, and wakeUp then ends the cycle and deregisters
	 * the driver; otherwise the timer is cancelled at once.
	 */
	protected synchronized void stopSampling () {
		if (inProgress) {
			stopping = true;
		} else {
			if (viaTimerPop) {
				SMG_TimerService.cancelWakeUp(this.timer);
				this.timer = null;
			}
		}
	}
	
	/**
	 * Runs one full cycle: apply queued changes, move pollers whose interval differs, rebuild
	 * requests if needed, send and parse, flag tables for rescan, retry missing OIDs, deliver
	 * values, walk flagged tables and reschedule.
	 */
	public void wakeUp (Object cookie) {
		
		// wakeUpTime keeps the scheduled time for the timing report; the field moves ahead one
		// interval now, so the reschedule at the end aims at the following slot.
		long wakeUpTime = this.nextWakeUpTime;
		this.nextWakeUpTime += this.interval;
		
		long start = System.currentTimeMillis();
		
		if (viaTimerPop) {
			Vector relocate = new Vector();
			
			// Queued changes are applied under the lock while inProgress is true, so concurrent
			// add and remove calls queue instead of editing pollers.
			synchronized (this) {
				inProgress = true;
				
				// Add pollers from the addThese list to the list of active pollers
				for (int i=0, max=addThese.size() ; i < max ; i++) {
					SMG_AbstractPollingInfo pi = (SMG_AbstractPollingInfo) addThese.elementAt(i);
					
					pollers.addElement(pi);
					anyChanges = true;
					
				}
				addThese.removeAllElements();
				
				// Delete pollers from the removeThese list from the list of active pollers
				for (int i=0, max=removeThese.size() ; i < max ; i++) {
					SMG_AbstractPollingInfo pi = (SMG_AbstractPollingInfo) removeThese.elementAt(i);
					pollers.removeElement(pi);
					anyChanges = true;
				}
				removeThese.removeAllElements();
				
				// Move any non-matching interval to their correct calendar
				for (int i=0 ; i < pollers.size() ; ) {
					SMG_AbstractPollingInfo pi = (SMG_AbstractPollingInfo) pollers.elementAt(i);
					if (pi.poller.interval.interval != interval) {
						// not populating the right calendar
						pollers.removeElementAt(i);
						relocate.addElement(pi);
						anyChanges = true;
					} else {
						if (pi instanceof SMG_TablePollingInfo) {
							SMG_TablePollingInfo tpi = (SMG_TablePollingInfo) pi;
						
							// Synchronized to prevent race conditions
							synchronized (tpi.walker) {
								tpi.walker.polling = true;
								if (tpi.anyChanges) {
									anyChanges = true;
								}
							}
						}
						i++;
					}
				}
				// With no pollers left, the cycle ends without sending anything and without
				// rescheduling.
				if (pollers.size() == 0) {
					timer = null;
					
					inProgress = false;
				}
			}
			// Moved pollers go back through session.add after the lock on this driver is released.
			for (int i=0, max=relocate.size() ; i < max ; i++) {
				SMG_AbstractPollingInfo pi = (SMG_AbstractPollingInfo) relocate.elementAt(i);
			
				this.session.add(pi.poller, pi.cookie);
			}
			relocate.removeAllElements();

		} else {
			inProgress = true;
		}

		// No pollers remain, so the method returns here and no new timer is set.
		if ( ! inProgress) {
			for (int i=0, max=pollers.size() ; i < max ; i++) {
				if (pollers.elementAt(i) instanceof SMG_TablePollingInfo) {
					SMG_TablePollingInfo pi = (SMG_TablePollingInfo) pollers.elementAt(i);
					
					synchronized(pi) {
						pi.walker.polling = false;
						pi.walker.notify();
					}
				}
			}
			
			
			return;
		}
				
		// The request maps are rebuilt only after a change. mibvar maps each wanted OID to the OID
		// sent in a get-next, which is the OID just before it, so the get-next returns the wanted
		// one; wantedOidBySentOid maps the sent OID back to the wanted OID.
		if (anyChanges == true) {
			
			mibvar.clear();
			wantedOidBySentOid.clear();		// Maps request OIDs back to the wanted OIDs
			// loop through the polling infos, adding the oids
			for (int i=0, pmax=pollers.size() ; i < pmax ; i++) {
				SMG_AbstractPollingInfo pi = (SMG_AbstractPollingInfo) pollers.elementAt(i);
				
				// Each scalar OID is requested as a get-next of its predecessor from
				// getPreviousOID, so the agent answers with the wanted OID itself.
				if (pi instanceof SMG_PollingInfo) {
					SMG_SnmpPoller pr = (SMG_SnmpPoller) ((SMG_PollingInfo) pi).poller;
				
					for (int j=0, m2=pr.oids.length ; j < m2 ; j++) {
						SMG_OID lastoid = SMG_SnmpMetaPDU.getPreviousOID(pr.oids[j]);
						mibvar.put(pr.oids[j], lastoid);
						wantedOidBySentOid.put(lastoid, pr.oids[j]);
					}
					
				} else if (pi instanceof SMG_TablePollingInfo) {
					SMG_TablePollingInfo tpi = (SMG_TablePollingInfo) pi;
					SMG_TablePoller tpl = (SMG_TablePoller) tpi.poller;
					
					// m2 is the column OID length, and the components of a row OID after position
					// m2 are that row's index.
					int m2 = tpl.oids[0].value.length;
					int tbmax = tpi.walker.rows.size();
					int maxRows = tpl.getMaxRows();
					
					// Check if max_rows is set, and if it is, only build pdus for
					// number of rows that's allowed at any given time.
					if (tbmax > maxRows) {
						tbmax = maxRows;
					}
					
					// Rows form a chain: the first row is sent as a get-next of the first column
					// plus the table index, and each later row as a get-next of the row before it.
					// The containsKey checks keep the first mapping when tables share OIDs.
					for (int j=0 ; j < tbmax ; j++) {
						
						SMG_OID rowoid = (SMG_OID) tpi.walker.rows.elementAt(j);
						// For example, a column 1.3.6.1.2.1.2.2.1.1 (m2 = 10) and row
						// 1.3.6.1.2.1.2.2.1.1.5 give rlen 1 and index {5}.
						int rlen = rowoid.value.length - m2;
						long [] index = new long [rlen];
						for (int k=0 ; k < rlen ; k++) {
							index[k] = rowoid.value [m2 + k];
						}
						if (j >= 1) {
							SMG_OID lastrow = (SMG_OID) tpi.walker.rows.elementAt(j-1);
							SMG_OID rowie = (SMG_OID) tpi.walker.rows.elementAt(j);
							if (mibvar.containsKey(rowie) == false) {
								mibvar.put(rowie, lastrow);
							}
							if (wantedOidBySentOid.containsKey(lastrow) == false) {
								wantedOidBySentOid.put(lastrow, rowie);
							}
						} else {		// first row
							SMG_OID newOID = tpl.oids[0].concatenate(tpl.index);
							SMG_OID rowie = (SMG_OID) tpi.walker.rows.elementAt(0);
							if (mibvar.containsKey(rowie) == false) {
								mibvar.put(rowie, newOID);
							}
							if (wantedOidBySentOid.containsKey(newOID) == false) {
								wantedOidBySentOid.put(newOID, rowie);
							}
						}

						// Each column cell of the row is requested as a get-next of its
						// predecessor.
						for (int k=0, kmax=tpl.oids.length ; k < kmax ; k++) {
							SMG_OID om = tpl.oids[k].concatenate(index);
							SMG_OID lastoid = SMG_SnmpMetaPDU.getPreviousOID(om);
							if (mibvar.containsKey(om) == false) {
								mibvar.put(om, lastoid);
							}
							if (wantedOidBySentOid.containsKey(lastoid) == false) {
								wantedOidBySentOid.put(lastoid, om);
							}
						}						
					}
					if (tbmax > 0) {
						// Only tables without a row limit get the end probe: the first column plus
						// index plus -1, with the component at table OID length + 1 copied from
						// the last row, sent as a get-next of the last row.
						if (maxRows == Integer.MAX_VALUE) {
							// Need an extra entry to get a "last" and thus
							// detect end of table and restart.
							int [] nextWell = new int [1];
							nextWell[0] = -1;
							SMG_OID lastRowName = (SMG_OID) tpi.walker.rows.elementAt(tpi.walker.rows.size()-1);
							SMG_OID nextIndexName = tpl.oids[0].concatenate(tpl.index).concatenate(nextWell);
							int indexAt = tpi.walker.tableoid.value.length + 1;
							nextIndexName.value [ indexAt ] = lastRowName.value [ indexAt ];
							if (mibvar.containsKey(nextIndexName) == false) {
								mibvar.put(nextIndexName, lastRowName);
							}
							if (wantedOidBySentOid.containsKey(lastRowName) == false) {
								wantedOidBySentOid.put(lastRowName, nextIndexName);
							}
						}
					}
					// Cleared once this table's rows are mapped, so the next cycle rebuilds only
					// after further row changes.
					tpi.anyChanges = false;
				}
			}
			
			// Pack the get-next OIDs into PDUs of VARBINDS_PER_PDU each
			int ceil = 1 + (mibvar.size() - 1) / VARBINDS_PER_PDU;
			getPDU = new SMG_SnmpPDU [ ceil ];
			getPDUber = new DatagramPacket [ ceil ];
			lastRow = new boolean [ ceil ][ VARBINDS_PER_PDU ];
			
			// j starts full so the first OID opens PDU 0; the correlator equals the PDU index,
			// which is how a reply finds its lastRow row and its sent PDU.
			int j = VARBINDS_PER_PDU;
			int k = -1;
			for (Enumeration e = mibvar.elements() ;  e.hasMoreElements() ;  ) {
				SMG_OID metaOid = (SMG_OID) e.nextElement();
				if (j == VARBINDS_PER_PDU) {
					k++;		// advance to the next PDU
					getPDU[k] = this.session.makePDU();
					getPDU [k].operation = 1;		// get-next
					getPDU [k].correlator = k;
					j = 0;
				}
				getPDU [k].addVarBind(metaOid);
				SMG_OID lastOid = (SMG_OID) wantedOidBySentOid.get(metaOid);
				// A wanted OID ending in -1 marks the end-of-table probe.
				if (lastOid.value[lastOid.value.length -1] == -1) {
					this.lastRow [k] [j] = true;
				}
				j++;
			}
		}
				
		// Send PDUs
		long pdusBuiltTime = System.currentTimeMillis();
		int numOIDs = mibvar.size();
		int numPDUs;
		int numDeviants = 0;

		// Cleared before sending so that error replies in this cycle can set it again and force a
		// rebuild next time.
		this.anyChanges = false;
		int ntosend = 0;
		// One reply is expected on lq for each non-null PDU; a resent PDU keeps ntorcv unchanged
		// because it brings one more reply.
		for (int i=0 ; i < this.getPDU.length ; i++) {
			if (this.getPDU[i] != null) {
				ntosend++;
			}
		}
		int ntorcv = ntosend;
		numPDUs = ntosend;

		this.responses.clear();
		SMG_Queue lq = new SMG_Queue(true);	// Local Queue, wait for pdu's to be enqueued
		SMG_SnmpPDU response = null;				
		this.session.send(this.getPDU, lq);

		// First round responses
		Vector tp = new Vector();					// list of table pollers
		for (int i=0, pmax=pollers.size() ; i < pmax ; i++) {
			SMG_AbstractPollingInfo pi = (SMG_AbstractPollingInfo) pollers.elementAt(i);
			if (pi instanceof SMG_TablePollingInfo) {
				tp.addElement(pi);
			}
		}
		Vector mustRescan = new Vector();		// list of oids found past the last known row
		while (ntorcv > 0) {
			response = (SMG_SnmpPDU) lq.dequeue();
			if (response.errorStatus == 0) {
				
				// Process the message as needed.
				int vbllen = response.varBindListSize();

				for (int i=0 ; i < vbllen ; i++) {
					int pcorr = response.correlator;
					// Ordinary varbinds are stored under the OID the agent returned, which is the
					// wanted OID whenever the predecessor chain still holds.
					if (this.lastRow [ pcorr ] [ i ] == false) {
						SMG_SnmpVarBind vb = response.varBindAt(i);
						SMG_OID retOid = vb.get_oid();
						Object value = vb.get_value();
						
						responses.put(retOid, value);
					} else {
						// For probe 1.3.6.1.2.1.2.2.1.1.-1 (oidsize 10), a reply
						// 1.3.6.1.2.1.2.2.1.1.7 matches the first 10 components and is recorded as
						// a row past the last known one, while 1.3.6.1.2.1.2.2.1.2.1 differs at
						// component 9 and marks the table end.
						SMG_OID obtainedOid = this.getPDU[pcorr].varBindAt(i).get_oid();
						SMG_OID sentOid = (SMG_OID) wantedOidBySentOid.get(obtainedOid);
						SMG_OID receivedOid = response.varBindAt(i).get_oid();
						
						// See if the receivedOid is in the subtree
						int oidsize = sentOid.value.length - 1;		// not the -1
							// because there may have been a deletion
						
						if (receivedOid.value.length >= oidsize) {
							boolean same = true;
							for (int j=oidsize-1; same == true  &&  j >= 0 ; j--) {
								same = (receivedOid.value[j] == sentOid.value[j]);
							}
							if (same) {
								mustRescan.addElement(receivedOid);
							}
						}
					}
				}
				
				ntorcv--;
			} else if (response.errorStatus != 100  &&  response.errorStatus != 102) {
				// Any error other than a timeout (100) or a down device (102)
				if (this.stopping) {
					// While stopping, an error reply is only counted, and nothing is resent.
					ntorcv--;
					continue;
				}
				// The varbind at errorIndex (counted from 1) gets NotSupported under its sent OID,
				// the PDU is changed and resent, and the lastRow flags after that varbind move
				// left one place.
				this.anyChanges = true;
				
				// Search starting oid.  Replace it with NSI in responses
				SMG_SnmpPDU sentpdu = this.getPDU[response.correlator];
				SMG_OID key = sentpdu.varBindAt(response.errorIndex - 1).get_oid();
				
				this.responses.put(key, SMG_SingleInstanceFactory.getInstance("com.ibm.internet.nd.snmpmgr.SMG_NotSupported"));
				sentpdu.errorStatus = response.errorStatus;
				sentpdu.errorIndex = response.errorIndex;
				sentpdu.fix();
				
				// Shift the lastRow array - only the index works here, since
				// column entities are different for each row.
				int pdunum = response.correlator;
				int limit = VARBINDS_PER_PDU-1;
				for (int jj = response.errorIndex - 1 ; jj < limit ; jj++) {
					lastRow  [pdunum] [jj] = lastRow [pdunum] [jj + 1];
				}
				
				this.session.send(sentpdu, lq);
			} else {
				// Timeout (100) or device down (102)
				SMG_SnmpPDU sentpdu = this.getPDU[response.correlator];
				SMG_OID svbOid, mapOid;
				
				Object siob = SMG_SingleInstanceFactory.getInstance("com.ibm.internet.nd.snmpmgr.SMG_Timeout");
				// A timeout or down device marks every wanted OID of the PDU, found through
				// wantedOidBySentOid, with the Timeout instance.
				for (int i=0, vbllen=sentpdu.varBindListSize() ; i < vbllen ; i++) {
					svbOid = sentpdu.varBindAt(i).get_oid();
					mapOid = (SMG_OID) wantedOidBySentOid.get(svbOid);
					responses.put(mapOid, siob);
				}
				
				ntorcv--;
				
				// A down device stops sampling unless the session has just switched destination;
				// that flag is reset after the loop, so it applies to this cycle only.
				if (response.errorStatus == 102  &&  session.switchedDestination == false) {
					this.stopSampling();
				}
			}

		}
		
		this.session.switchedDestination = false;
		
		// Now, scan the set of table pollers for change, setting their rescan flags.
		// Check the pollers for row deletion.
		long tableDefParsed = System.currentTimeMillis();
		long newVals = tableDefParsed;
		// A table is flagged for rescan when a known row got no reply, when its poller reports
		// changed, or when a new-row OID starts with the first column plus its index.
		for (int i=0, tpmax=tp.size() ; i < tpmax ; i++) {
			SMG_TablePollingInfo tppi = (SMG_TablePollingInfo) tp.elementAt(i);
			SMG_TablePoller tpr = (SMG_TablePoller) tppi.poller;
			boolean rescan = false;
			
			int tblen = tppi.walker.rows.size();
			for (int j=0 ; j < tblen ; j++) {
				if (responses.get(tppi.walker.rows.elementAt(j)) == null) {
					rescan = true;		// row is missing
				}
			}
			if (tpr.changed) {
				rescan = true;
				tpr.changed = false;
			}
			if (rescan == false) {
				SMG_OID tsoid = tpr.oids[0].concatenate(tpr.index);
				for (int i2=0 ; rescan == false  &&  i2 < mustRescan.size() ; i2++) {
					SMG_OID mroid = (SMG_OID) mustRescan.elementAt(i2);
					// A matching new-row OID is removed once it flags a table, so each one
					// triggers at most one table.
					if (mroid.startsWith(tsoid)) {
						rescan = true;
						mustRescan.removeElementAt(i2);
					}
				}
			}
			if (rescan) {
				tppi.walker.rescan = true;
			}
		}
				
		// A stop requested during the first round deregisters this interval's driver from the
		// session and returns before any values are delivered or a timer is set.
		if (this.stopping) {
			if (this.viaTimerPop  &&  this.session.pollDrivers != null) {
				this.session.pollDrivers.remove(new Integer(this.interval));
			}
			pollers.removeAllElements();
			return;
		}

		// Go through the rest of the pollers, extracting the data from the mib
		Object NotSupported = SMG_SingleInstanceFactory.getInstance("com.ibm.internet.nd.snmpmgr.SMG_NotSupported");
		Vector scratch = null;

		for (int i=0, pollerSize=pollers.size() ; i < pollerSize ; i++) {
			SMG_AbstractPollingInfo pi = (SMG_AbstractPollingInfo) pollers.elementAt(i);
			if (pi instanceof SMG_PollingInfo) {
				SMG_PollingInfo spi = (SMG_PollingInfo) pi;
				SMG_SnmpPoller sprl = (SMG_SnmpPoller) spi.poller;
				for (int j=0, oidsLen=sprl.oids.length ; j < oidsLen ; j++) {
					// With keepOldValues set, the previous value moves to oldValues before being
					// replaced; otherwise oldValues is left as it was.
					if (sprl.keepOldValues) {
						spi.oldValues[j] = spi.newValues[j];
					}
					Object obj = responses.get(sprl.oids[j]);
					// An OID with no first-round reply gets NotSupported for now and is listed in
					// scratch for a plain get in the second round.
					if (obj == null) {
						obj = NotSupported;

						if (scratch == null) {
							scratch = new Vector();
						}
						scratch.addElement(sprl.oids[j]);
						
					}
					spi.newValues[j] = obj;
				}
			} else if (pi instanceof SMG_TablePollingInfo) {
				SMG_TablePollingInfo tpi = (SMG_TablePollingInfo) pi;
				SMG_TablePoller tpr = (SMG_TablePoller) tpi.poller;
				
				int m2 = tpr.oids[0].value.length;
				for (int j=0, twmax=tpi.walker.rows.size() ; j < twmax ; j++) {
					Serializable [] newobjary = (Serializable []) tpi.newValues.elementAt(j);
					Serializable [] oldobjary = (Serializable []) tpi.oldValues.elementAt(j);
					
					SMG_OID lastoid = (SMG_OID) tpi.walker.rows.elementAt(j);
					int rlen = lastoid.value.length - m2;
					long [] k = new long [rlen];
					for (int kk=0 ; kk < rlen ; kk++) {
						k [kk] = lastoid.value [m2 + kk];
					}
					for (int i2=0, max2=tpr.oids.length ; i2 < max2 ; i2++) {
						if (tpr.keepOldValues) {
							oldobjary[i2] =  newobjary[i2];
						}
						// A cell OID is the column OID followed by the row index taken from the
						// row OID.
						SMG_OID obtainoid = tpr.oids[i2].concatenate(k);
						Serializable obj = (Serializable) responses.get(obtainoid);
						if (obj == null) {
							obj = (Serializable) NotSupported;
							
							if (scratch == null) {
								scratch = new Vector();
							}
							scratch.addElement(obtainoid);
														
						}
						newobjary[i2] = obj;
					}
				}
			}
		}
			
		long newValsBEld = System.currentTimeMillis();
		Enumeration e2;

		// The second round sends one get PDU per missing OID, all before any dequeue, then
		// dequeues once per OID; error replies leave NotSupported in place.
		if (scratch != null) {
			numDeviants = scratch.size();
		
			// This section runs through the PollingInfo's, finds out the missing OIDs, and
			// Sends for those, importing the results and having them affect the non-existing
			// object replacement.
		
			this.responses.clear();
			for (e2 = scratch.elements() ;  e2.hasMoreElements() ;  ) {
				SMG_OID obtainOID = (SMG_OID) e2.nextElement();
		
				SMG_SnmpPDU request = this.session.makePDU();
				request.operation = 0;		// get
				request.addVarBind(obtainOID);
				
				this.session.send (request, lq);
			}
			
			// Send them.  Wait for them.
			for (e2 = scratch.elements() ;  e2.hasMoreElements() ;  ) {
				e2.nextElement();
				// Dequeue, process, looping for timeout.
				response = (SMG_SnmpPDU) lq.dequeue();
				
				if (response.errorStatus == 0) {
					SMG_SnmpVarBind vb = response.varBindAt(0);
					SMG_OID retOid = vb.get_oid();
					Object value = vb.get_value();

					responses.put(retOid, value);
				}
			}
			
			// Parse the entries in the responses table into the buffers, substituting specially for NSI.
			newVals = System.currentTimeMillis();
			
			// Only slots that still hold the NotSupported instance are replaced, and only when the
			// second round returned a value.
			for (int i=0, pollerSize=pollers.size() ; i < pollerSize ; i++) {
				SMG_AbstractPollingInfo pi = (SMG_AbstractPollingInfo) pollers.elementAt(i);
				if (pi instanceof SMG_PollingInfo) {
					SMG_PollingInfo spi = (SMG_PollingInfo) pi;
					SMG_SnmpPoller sprl = (SMG_SnmpPoller) spi.poller;
					for (int j=0, oidsLen=sprl.oids.length ; j < oidsLen ; j++) {
						if (spi.newValues[j] == NotSupported) {
							Object obj = responses.get(sprl.oids[j]);
							if (obj != null) {
								spi.newValues[j] = obj;
							}
						}
					}
				} else if (pi instanceof SMG_TablePollingInfo) {
					SMG_TablePollingInfo tpi = (SMG_TablePollingInfo) pi;
					SMG_TablePoller tpr = (SMG_TablePoller) tpi.poller;
					
					int m2 = tpr.oids[0].value.length;
					for (int j=0, twmax=tpi.walker.rows.size() ; j < twmax ; j++) {
						Serializable [] newobjary = (Serializable []) tpi.newValues.elementAt(j);
						
						SMG_OID lastoid = (SMG_OID) tpi.walker.rows.elementAt(j);
						int rlen = lastoid.value.length - m2;
						long [] k = new long [rlen];
						for (int kk=0 ; kk < rlen ; kk++) {
							k [kk] = lastoid.value [m2 + kk];
						}
						for (int i2=0, max2=tpr.oids.length ; i2 < max2 ; i2++) {
							if (newobjary[i2] == NotSupported) {
								SMG_OID obtainoid = tpr.oids[i2].concatenate(k);
								Object obj = responses.get(obtainoid);
								if (obj != null) {
									newobjary[i2] = (Serializable) obj;
								}
							}
						}
					}
				}
			}
		}
			
		long inSecondRoundSet = System.currentTimeMillis();
			
		long pollersDone;
		Vector shortCut = new Vector();
		long pseudosDone;
			
		// Same shutdown as above, and the session's driver table is set to null under the session
		// lock once it is empty.
		if (this.stopping) {
			if (this.viaTimerPop  &&  this.session.pollDrivers != null) {
				this.session.pollDrivers.remove(new Integer(this.interval));
			}
			this.pollers.removeAllElements();
			if (this.viaTimerPop) {
				synchronized (this.session) {
					if (this.session.pollDrivers != null  &&  this.session.pollDrivers.size() == 0) {
						this.session.pollDrivers = null;
					}
				}
			}
			return;
		}
		
		// Now hand the values to the pollers' filters and actions, and
		// collect the pseudo pollers.
		for (int j=0, max=pollers.size() ; j < max ; j++) {
			SMG_AbstractPollingInfo pi = (SMG_AbstractPollingInfo) pollers.elementAt(j);
			
			if (removeThese.contains(pi)) {
				continue;			// don't bother, just wait for the deletion
			}
			
			if (pi instanceof SMG_PollingInfo) {
				SMG_PollingInfo spi = (SMG_PollingInfo) pi;
				SMG_SnmpPoller sprl = (SMG_SnmpPoller) spi.poller;
				
				try {
					if (sprl.prefilter != null) {
						sprl.prefilter.preHandle(spi.cookie, spi.newValues, spi.oldValues, newVals);
					}
					boolean filterSays = true;
					if (sprl.filter != null) {
						filterSays = sprl.filter.evaluate(spi.cookie, spi.newValues, spi.oldValues, newVals);
					}
					if (filterSays  &&  sprl.action != null) {
						sprl.action.handle(spi.cookie, spi.newValues, spi.oldValues, newVals);
					}
				} catch (Exception exception) {
					MGR_Utilities.LOGMSG(1, "SMG: ", "Recovered from the following exception:");
					exception.printStackTrace();
				}
			} else if (pi instanceof SMG_TablePollingInfo) {
				SMG_TablePollingInfo tpi = (SMG_TablePollingInfo) pi;
				SMG_TablePoller tpr = (SMG_TablePoller) tpi.poller;
				
				try {
					if (tpr.prefilter != null) {
						tpr.prefilter.preHandle(tpi.cookie, tpi.rowCookie, tpi.newValues, tpi.oldValues, newVals);
					}
					boolean filterSays = true;
					if (tpr.filter != null) {
						filterSays = tpr.filter.evaluate(tpi.cookie, tpi.rowCookie, tpi.newValues, tpi.oldValues, newVals);
					}
					if (filterSays  &&  tpr.action != null) {
						tpr.action.handle(tpi.cookie, tpi.rowCookie, tpi.newValues, tpi.oldValues, newVals);
					}
				} catch (Exception exception) {
					MGR_Utilities.LOGMSG(1, "SMG: ", "Recovered from the following exception:");
					exception.printStackTrace();
				}
				// Cleared only after the table's action has run, and notify wakes a thread waiting
				// on the walker; the lock is needed for notify.
				synchronized (tpi.walker) {
					tpi.walker.polling = false;
					tpi.walker.notify();
				}
			} else {
				// Infos of any other type are treated as pseudo pollers and are run after all the
				// data pollers.
				shortCut.addElement(pi);
			}
		}
		
		pollersDone = System.currentTimeMillis();
		Vector broken = new Vector();
		
		for (int j=0, jmax=shortCut.size() ; j < jmax ; j++) {
			SMG_AbstractPollingInfo pi = (SMG_AbstractPollingInfo) shortCut.elementAt(j);
						
			SMG_PseudoPoller ppl = (SMG_PseudoPoller) pi.poller;
			// SMG_SwadeohPoller instances are held back until the other pseudo pollers finish, so
			// their report can include pseudosDone.
			if (ppl instanceof SMG_SwadeohPoller) {
				broken.addElement(pi);
			} else {
				ppl.action.intervalCompleted(pi.cookie, newVals);
			}
		}
			
		pseudosDone = System.currentTimeMillis();
			
		for (int j=0, jmax=broken.size() ; j < jmax ; j++) {
			SMG_AbstractPollingInfo pi = (SMG_AbstractPollingInfo) broken.elementAt(j);
			SMG_SwadeohPoller ppl = (SMG_SwadeohPoller) pi.poller;

			// Each stage timestamp and count from this cycle is copied into the poller before its
			// action is called with pseudosDone.
			ppl.scheduledStartTime = wakeUpTime;
			ppl.actualStartTime = start;
			ppl.pdusBuiltTime = pdusBuiltTime;
			ppl.pdusReceivedTime = tableDefParsed;
			ppl.dataExtractedTime = newValsBEld;
			ppl.secondRoundTime = inSecondRoundSet;
			ppl.pollersDoneTime = pollersDone;
			ppl.pseudosDoneTime = pseudosDone;
			ppl.numOIDs = numOIDs;
			ppl.numPDUs = numPDUs;
			ppl.numDeviants = numDeviants;
				
			ppl.action.intervalCompleted(pi.cookie, pseudosDone);
				
		}
		// Tables flagged above are walked only after every value has been delivered.
		for (int i=0, max=tables.size() ; i < max ; i++) {
			SMG_TableWalker tw = (SMG_TableWalker) tables.elementAt(i);
			
			if (tw.rescan) {
				// do this in this thread to ensure tw.rescan is false
				// as we exit.
				tw.rescan = false;
				tw.walkTheTable ();
			}
		}
		
		if (this.viaTimerPop) {
			// The wait is measured from the anchored slot, not from now; a cycle that took 8000 ms
			// of a 60000 ms interval waits about 52000 ms.
			int waitMs = (int) (this.nextWakeUpTime - System.currentTimeMillis());
			if (waitMs < 0) {
				// If late, whole missed intervals are skipped and the next run starts at once. For
				// interval 60000 and 150000 ms late, nextWakeUpTime advances twice and waitMs
				// becomes 0.
				for (waitMs = -waitMs ; waitMs > this.interval ; waitMs -= this.interval) {
					this.nextWakeUpTime = this.nextWakeUpTime + this.interval;
				}
				waitMs = 0;
			}
			
			// Reschedule
			this.timer = SMG_TimerService.scheduleWakeUp(waitMs, this);
		}

	}	// wakeUp
}

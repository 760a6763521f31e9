package com.ibm.internet.nd.rmi;

import com.ibm.internet.nd.server.SRVHaInfo;

/**
 * Subclass of an Executor to hold high availability information
 * for both primary and backup.
 */
public class RMI_HighAvail extends RMI_Executor implements RMI_Update {
	/**
	 * Both stay null until assigned.
	 */
	public SRVHaInfo oHaInfoPri;
	public SRVHaInfo oHaInfoBkp;
	/**
	 * There is no own action field. The Executor constructor stores the action that getAction()
	 * returns.
	 */
	public RMI_HighAvail(int iAction) {
		super(iAction);
	}
	/**
	 * Get Action id.
	 */
	public int getAction(){
		return iActionId;
	}
	/**
	 * Get Structure id.
	 */
	public int getId(){
		return 9;
	}
	
}

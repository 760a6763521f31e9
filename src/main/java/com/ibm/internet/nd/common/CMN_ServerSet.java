package com.ibm.internet.nd.common;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This object contains a set of CMNServer objects.
 */
public class CMN_ServerSet implements CMN_Interface
{
	String  COPYRIGHT =
        "(C) Copyright IBM Corporation 1998.  All Rights Reserved.\n";

	/**
	 * _iNextLoginNodeIndex is the next index to try. It is -1 when the set is empty, or after the
	 * cursor passed the last server and the next pass begins.
	 */
	private CMNRule _myRule;
	private int _iNumNodesDown;
	private boolean _bAllZero;
	private int _iMaxWeight;
	private int _iNextLoginNodeIndex;
	private int _iLoopCount;
	private Vector _vServerVector;
	public int getNumServers()
	{
		return (_vServerVector.size());
	}

	public CMN_ServerSet(CMNRule rule)
	{
		_myRule = rule;
		_iNumNodesDown = 0;
		_iNextLoginNodeIndex = -1;
		_bAllZero = true;
		_iMaxWeight = 0;
		// _iMaxWeight was just set to 0, so it always becomes 1 and the loop count starts at 1.
		if (0 == _iMaxWeight)
		{
			_iMaxWeight = 1;
		}
		_iLoopCount = _iMaxWeight;

		_vServerVector = new Vector();

	}

	public Enumeration elements()
	{
		return(_vServerVector.elements());
	}

	public boolean isEmpty()
	{
		return(_vServerVector.isEmpty());
	}

	public CMNServer elementAt(int index)
	{
		return( (CMNServer)_vServerVector.elementAt(index) );
	}

	public int indexOf(CMNServer server)
	{
		return(_vServerVector.indexOf(server));
	}

	public Vector getServerVector()
	{
		return( (Vector)_vServerVector.clone() );
	}

	public CMNServer findServer(String ServerKey)
	{
		for (int i = 0; i < _vServerVector.size(); i++)
		{
			CMNServer ServerLookFor = (CMNServer)_vServerVector.elementAt(i);
			if ( ServerKey.equals(ServerLookFor.getServerKey()) )
			{
				return(ServerLookFor);
			}
		}
		return((CMNServer) null);
	}

    public void insertServer(CMNServer serverEntry)
    {
    	if (0 == _vServerVector.size())
    	{
    		_iNextLoginNodeIndex = 0;
		}
		// setMaxWeight below recomputes this flag from the actual weights.
		_bAllZero = false;
        _vServerVector.addElement(serverEntry);
		setMaxWeight();
    }

	public int deleteServer(CMNServer serverEntry)
	{
		int iError = -1;
		if ( (true == _vServerVector.contains(serverEntry)) )
		{
			int iIndex = _vServerVector.indexOf(serverEntry);
			// If the server under the cursor is removed, the cursor keeps its index, which then holds
			// the next server, or wraps to 0. It becomes -1 when the last server goes.
			if (iIndex == _iNextLoginNodeIndex)
			{
				if ((iIndex + 1) == _vServerVector.size())
				{
					//current server is last in the list
					if (_vServerVector.size() == 1)
					{
						_iNextLoginNodeIndex = -1;
					}
					else
					{
						//wrap around to the first server
						_iNextLoginNodeIndex = 0;
					}
				}
				else
				{
					//the current entry isn't last; the next server shifts down into this index
					_iNextLoginNodeIndex = iIndex;
				}
			}
			else if (iIndex < _iNextLoginNodeIndex)
			{
				//a server before the cursor is removed, so the entries after it shift down
				_iNextLoginNodeIndex -= 1;
			}
			_vServerVector.removeElement(serverEntry);
			setMaxWeight();
			iError = 0;
		}
		return(iError);
	}

	public int deleteServer(String ServerKey)
	{
		int iError = -1;
		CMNServer serverTmp = findServer(ServerKey);
		if (null != serverTmp)
		{
			iError = deleteServer(serverTmp);
		}
		return(iError);
	}

	/**
	 * Cached counts read by chooseServerRoundRobin. Call again after any server weight changes.
	 */
	public void setMaxWeight()
	{
		int i;
		CMNServer tmpServer;

		_iMaxWeight = 0;
		_iNumNodesDown = 0;
		for (i = 0; i < _vServerVector.size(); i++)
		{
			tmpServer = (CMNServer)_vServerVector.elementAt(i);
			// A weight of zero or less counts as a down node.
			if (0 >= tmpServer.getWeight())
			{
				_iNumNodesDown++;
			}
			if (tmpServer.getWeight() > _iMaxWeight)
			{
				_iMaxWeight = tmpServer.getWeight();
			}
		}

		if (0 == _iMaxWeight)
		{
			// With no positive weight, for example a WeightBound of 20 gives 10, and never less
			// than 1. The set is then flagged all-zero so no server is chosen.
			_iMaxWeight = _myRule.getMyPort().WeightBound / 2;
			if (0 == _iMaxWeight)
			{
				_iMaxWeight = 1;
			}
			_bAllZero = true;
		}
		else
		{
			_bAllZero = false;
		}
	}

	/**
	 * Always returns false and selects nothing.
	 */
	public boolean chooseServerPassiveCookie(CMN_HtmlInfo htmlinfo)
	{
		boolean bMadeSelection = false;
	
		return (bMadeSelection);
	}
	/**
	 * Weighted round robin. _iLoopCount is the minimum weight for the current pass, and each wrap
	 * to the top lowers it by one until it resets to _iMaxWeight. With weights 3 and 1, a full
	 * cycle picks the first server three times and the second once.
	 */
	public boolean chooseServerRoundRobin(CMN_HtmlInfo htmlinfo)
	{
		boolean bMadeSelection = false;
	
		// This guard lets the loop end, since the heaviest server qualifies once the threshold is
		// at or below _iMaxWeight.
		if ((true == _bAllZero) ||
		    (_iNumNodesDown == _vServerVector.size()) )
		{
			return (bMadeSelection);
		}
		else
		{

			while(true)

		    {

		    	//are we are at the top of the list?
		        if (-1 == _iNextLoginNodeIndex)
		        {
		        	//yes
		            _iNextLoginNodeIndex = 0;
		            _iLoopCount -= 1;
					if (0 >= _iLoopCount)
					{

						//Since we were at the top of the list
						//and now we have decremented to zero, the loop
						//count has to be reset to the max weight
						_iLoopCount = _iMaxWeight;
						if ( (_iNumNodesDown == _vServerVector.size()) || (true == _bAllZero) )
				        {
							return(bMadeSelection);
						}
					}
		        }

		        CMNServer tmpServer = (CMNServer)_vServerVector.elementAt(_iNextLoginNodeIndex);
				if (tmpServer.getWeight() >= _iLoopCount)
				{
					//found one
					bMadeSelection = true;

					// return the ServerKey
					htmlinfo.setServer(tmpServer.getServerKey());

					if ( (_vServerVector.size() - 1) == _iNextLoginNodeIndex)
					{
						_iNextLoginNodeIndex = -1;
					}
					else
					{
						_iNextLoginNodeIndex = _iNextLoginNodeIndex + 1;
					}
					break;
				}
				else
				{
					if ( (_vServerVector.size() - 1) == _iNextLoginNodeIndex)
					{
						_iNextLoginNodeIndex = -1;
					}
					else
					{
						_iNextLoginNodeIndex = _iNextLoginNodeIndex + 1;
					}
				}
			}
		}


		return(bMadeSelection);
	}
}

/*
 * Tree node that groups RPE servers, each child being a host node built from a host name, a port
 * and this node's modality. addAllChildren looks up an RPE server port for the local machine and
 * adds a host node when it connects. getConfiguration and restoreConfiguration round-trip the
 * children as text: an <RPE> line, one "host port" line per child, then </RPE>.
 */
package com.ibm.internet.nd.gui.rpe;

import com.ibm.internet.nd.framework.FWK_Framework;
import com.ibm.internet.nd.framework.FWK_Node;
import com.ibm.internet.nd.gui.GUI_NdHostNode;
import com.ibm.internet.nd.gui.GUI_NdRootNode;
import com.ibm.internet.nd.rmi.RMI_KeyManager;

import java.io.BufferedReader;
import java.io.StringReader;

import javax.swing.tree.TreePath;

/**
 * The root node for RPE.
 */
public class GUI_RPERootNode
extends GUI_NdRootNode
{
  String COPYRIGHT = "(C) Copyright Example Corporation 2001, All Rights Reserved.\n";

/*------------------------------------------------------------------*/
  public GUI_RPERootNode()
/*------------------------------------------------------------------*/
{
    super("RPE.gif",4);
}	

public void restoreConfiguration(String sCfg)
{
  BufferedReader srIn = new BufferedReader(new StringReader(sCfg));

  // Remove all the old servers.
  if (null != children)
  {
    // Counts down from the end, so each index read stays within the vector even as removals shrink
    // it.
    for (int i = children.size(); i > 0; --i)
    {
      ((FWK_Node)children.elementAt(i-1)).removeNodeFromParent();
    }
  }

  try
  {
    String sNext = srIn.readLine();
    while ((null != sNext) && (!sNext.equals("<RPE>")))
    {
      sNext = srIn.readLine();
    }
    while (null != sNext)
    {
      sNext = srIn.readLine();
      // If the input ends before </RPE>, readLine returns null and this call throws; the catch
      // below then ends parsing and keeps the hosts already added.
      if (sNext.equals("</RPE>"))
      {
	return;
      }
      // The host is the text before the first space and the port the text after the last space, so
      // "alpha 10099" gives host "alpha" and port "10099"; a line with no space throws and ends
      // parsing.
      GUI_NdHostNode host = new GUI_NdHostNode(sNext.substring(0, sNext.indexOf(' ')), sNext.substring(sNext.lastIndexOf(' ')+1), _iModality);
      if (host.getConnected())
      {
	addChildNode(host);
      }
    }
  }
  catch (Exception e) {}
}

public String getConfiguration()
{
  StringBuffer sCfg = new StringBuffer();
  sCfg.append("<RPE>\n");
  if (null != children)
  {
    for (int i = 0; i < children.size(); ++i)
    {
      sCfg.append(((GUI_NdHostNode) children.elementAt(i)).getHostName());
      sCfg.append(" ");
      sCfg.append(((GUI_NdHostNode) children.elementAt(i)).getRmiPort());
      sCfg.append("\n");
    }
  }
  sCfg.append("</RPE>\n");
  return sCfg.toString();
}

/*----------------------------------------------------------------------------*/
/* 
* If an RPE server port is found in the client keys directory, add the local host node
*/
public void addAllChildren()
/*----------------------------------------------------------------------------*/
{
    try
    {
      String sHost = java.net.InetAddress.getLocalHost().getHostName();
      // A null port means no RPE server key was found for this host, so no child is added; any
      // exception from the lookup or the connection is swallowed.
      String sPort = RMI_KeyManager.getPort("RPEServer", System.getProperty("ND_CLIENT_KEYS_DIRECTORY"), sHost);
      if(null != sPort)
      {
        GUI_NdHostNode rpe = new GUI_NdHostNode(java.net.InetAddress.getLocalHost().getHostName(), sPort, _iModality);
	if (rpe.getConnected())
	{
	  addChildNode(rpe);
	  FWK_Framework.getTree().setSelectionPath(new TreePath(rpe.getPath()));
	}
      }
    }
    catch(Exception e) 
    {
    }
}

}
